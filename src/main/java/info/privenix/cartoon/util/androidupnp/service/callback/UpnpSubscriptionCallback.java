package info.privenix.cartoon.util.androidupnp.service.callback;

import org.fourthline.cling.controlpoint.SubscriptionCallback;

/**
 * The subscription SystemService holds to a casting device's events; it is run and ended when
 * the service stops.
 */
public abstract class UpnpSubscriptionCallback extends SubscriptionCallback {
}
