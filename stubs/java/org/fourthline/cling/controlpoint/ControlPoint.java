// Stand-in for Cling (org.fourthline.cling:cling-core, not served): searches find nothing here,
// and a subscription runs on the caller's request.
package org.fourthline.cling.controlpoint;

public class ControlPoint {
    public void search() {
    }

    /**
     * Runs the callback on the calling thread, whereas Cling hands it to an executor.
     */
    public void execute(SubscriptionCallback callback) {
        callback.run();
    }
}
