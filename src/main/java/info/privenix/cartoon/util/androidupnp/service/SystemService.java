/*
 * Bound service that may hold a UPnP subscription callback; on destruction it runs and then ends
 * that callback before the parent shuts the service down. Its binder exposes no methods.
 */
package info.privenix.cartoon.util.androidupnp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import info.privenix.cartoon.util.androidupnp.service.callback.UpnpSubscriptionCallback;

import org.fourthline.cling.controlpoint.SubscriptionCallback;

public class SystemService extends Service {


    private Binder binder = new SystemBinder();

    private UpnpSubscriptionCallback subscriptionCallback;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        SubscriptionCallback callback = subscriptionCallback;
        // With no callback set, nothing is run or ended and only the parent's onDestroy runs.
        if (callback != null) {
            callback.run();
            subscriptionCallback.end();
        }
        super.onDestroy();
    }

    public class SystemBinder extends Binder {

    }
}
