// Stand-in for the AndroidEventBus library (org.simple:androideventbus, not served): the thread a
// subscriber method is called on.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main thread: directly when posted there, else through a main-looper Handler. */
    MAIN,
    /** On the posting thread. */
    POST,
    /** On a background thread. */
    ASYNC
}
