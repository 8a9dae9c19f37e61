/*
 * Keeps one process-wide counter in an AtomicInteger so that records from several threads are all
 * counted; it starts at 0 each time the process starts and is never persisted.
 */
package info.quanovan.musicdownload.util.helper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the one-shot requests sent in this run, so a caller that checks for 0 sends its
 * request once per start of the app.
 */
public class RequestThrottle {
    private static final AtomicInteger count = new AtomicInteger();

    public static int getRequestCount() {
        return count.get();
    }

    public static void record() {
        count.incrementAndGet();
    }
}
