// Stand-in for Cling (org.fourthline.cling:cling-core, not served): a subscription to a device's
// events; with no device it has nothing to establish and ends when asked.
package org.fourthline.cling.controlpoint;

public abstract class SubscriptionCallback implements Runnable {
    private boolean ended;

    @Override
    public synchronized void run() {
        ended = false;
    }

    public synchronized void end() {
        ended = true;
    }
}
