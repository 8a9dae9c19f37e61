// Stand-in for the MVPArms library (me.jessyan:arms, not served): a static int that the app's
// AppLifecyclesImpl sets to 0 at start. Its meaning is unknown (no plain twin), so it stays under
// the name the caller uses, and nothing reads it.
package com.jess.arms.utils;

public final class u92fu942u928u93fu92fu928 {
    public static int जोरसेकहो;

    private u92fu942u928u93fu92fu928() {
    }
}
