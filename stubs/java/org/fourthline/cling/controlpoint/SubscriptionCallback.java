// Stand-in for Cling (org.fourthline.cling:cling-core, not served): a subscription to a device's
// events; with no device found there is nothing to establish or to end.
package org.fourthline.cling.controlpoint;

/**
 * Cling's class takes the service to watch and declares abstract callbacks such as established and
 * eventReceived; this one declares none.
 */
public abstract class SubscriptionCallback implements Runnable {

    @Override
    public void run() {
    }

    public void end() {
    }
}
