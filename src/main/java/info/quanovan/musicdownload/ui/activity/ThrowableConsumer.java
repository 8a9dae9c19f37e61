/*
 * RxJava consumer that casts each item it receives to Throwable and hands it to
 * SplashActivity.handleError, using one shared instance. Both the constructor and accept end in a
 * seed-checked print loop. The constructor prints for a zero or positive seed, and accept prints
 * for a zero or negative one.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.v4.text.util._u6dfu6e7u6e3u6dfu6df;

import com.jess.arms.u91cu94bu930u938u947.u91au940u928u940._u6dfu6e7u6e7u6e7u6e4;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.fuseable._u6dfu6dfu6e3u6e2u6df;

import org.apache.commons.io._u6dfu6dfu6dfu6e7;

public final class ThrowableConsumer implements Consumer {
    public static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer() {
        super();
        int seed = _u6dfu6e7u6e7u6e7u6e4._۟۠۟ۢ();
        int state = 1616;
        // Padding loop: prints a decoded value when the seed is not negative.
        while (true) {
            state ^= 1633;
            switch (state) {
                case 14:
                    break;
                case 49:
                    // This test is the reverse of the one in accept. A zero or positive seed takes
                    // the 1709 path, which XORs to 204 and prints. A negative seed breaks to 1678,
                    // which XORs to 239 and returns.
                    if (seed >= 0) {
                        state = 1709;
                        continue;
                    }
                    break;
                case 204:
                    double value = Double.parseDouble(_u6dfu6dfu6e3u6e2u6df._۟ۧ۟۟ۦ("1S807u4K"));
                    System.out.println(value);
                case 239:
                    return;
                default:
                    continue;
            }
            state = 1678;
        }
    }

    @Override
    public final void accept(Object o) throws Exception {
        // Items must be Throwables; any other type makes the cast throw ClassCastException before
        // handleError runs.
        SplashActivity.handleError((Throwable) o);
        int seed = _u6dfu6dfu6dfu6e7._۟۟ۨۥۨ();
        int state = 1616;
        // Padding loop: prints a decoded value when the seed is not positive.
        while (true) {
            state ^= 1633;
            switch (state) {
                case 14:
                    break;
                case 49:
                    if (seed <= 0) {
                        state = 1709;
                        continue;
                    }
                    break;
                case 204:
                    String value = _u6dfu6e7u6e3u6dfu6df._۟ۥۣۤۨ("LgL");
                    System.out.println(value);
                case 239:
                    return;
                default:
                    continue;
            }
            state = 1678;
        }
    }
}
