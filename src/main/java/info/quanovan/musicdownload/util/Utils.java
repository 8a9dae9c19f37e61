/*
 * Keeps a 16-character random string in SharedPreferences and renews it once at least six hours
 * have passed since the last renewal. getRandom opens the preferences into the static sp, builds a
 * fresh candidate, reads the stored value, and stores and returns the candidate when needupdate
 * reports that the interval has elapsed. needupdate reads and writes a timestamp through sp, so
 * getRandom must run first to set it. The preference file name, the keys and the character set all
 * come from the encoded table through helper calls.
 */
package info.quanovan.musicdownload.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.chad.library.adapter.base.util._u6dfu6e1u6e6u6dfu6e1;
import com.google.android.exoplayer2.text.u915u932u94du92fu93eu923._u6e0u6e8u6e8u6e8;
import com.qq.e.ads.interstitial2._u6dfu6e2u6e8u6e4;
import com.qq.e.ads.nativ._u6dfu6e0u6e1u6df;
import com.tencent.bugly.crashreport.biz._u6e8u6e1u6dfu6e6;

import info.quanovan.musicdownload.mvp.model.codec.text.ModelTextDecoder;

import java.util.Date;

import me.drakeet.support.about.extension._u6e3u6e4u6e4u6df;

public class Utils {
    /**
     * Set only by getRandom; needupdate uses it without a null check.
     */
    public static SharedPreferences sp;
    private static final short[] encoded;

    static {
        // The length expression evaluates to 7996224 ^ 0x7a035b = 27, one slot for each entry set
        // below.
        short[] table = new short[((Integer) (new Object[]{new Integer(7996224)})[0]).intValue() ^ 0x7a035b];
        table[0] = 1952;
        table[1] = 1932;
        table[2] = 1933;
        table[3] = 1925;
        table[4] = 1930;
        table[5] = 1924;
        table[6] = 596;
        table[7] = 599;
        table[8] = 598;
        table[9] = 593;
        table[10] = 592;
        table[11] = 595;
        table[12] = 594;
        table[13] = 605;
        table[14] = 604;
        table[15] = 516;
        table[16] = 519;
        table[17] = 518;
        table[18] = 513;
        table[19] = 512;
        table[20] = 515;
        table[21] = 2590;
        table[22] = 2579;
        table[23] = 1095;
        table[24] = 1110;
        table[25] = 1118;
        table[26] = 1091;
        encoded = table;
    }

    public Utils() {
        super();
        int seed = _u6dfu6e2u6e8u6e4._ۨۨۨ۠();
        int state = 1616;
        // Padding loop: prints a decoded value when the seed is not negative.
        while (true) {
            state ^= 1633;
            switch (state) {
                case 14:
                    break;
                case 49:
                    if (seed >= 0) {
                        state = 1709;
                        continue;
                    }
                    break;
                case 204:
                    float value = Float.parseFloat(ModelTextDecoder.decode("pEzyvjkVaDepws"));
                    System.out.println(value);
                case 239:
                    return;
                default:
                    continue;
            }
            state = 1678;
        }
    }

    public static String getRandom(Context context) {
        int count = 0;
        // sp is reassigned on every call, so needupdate works on the preferences of the latest
        // context passed here.
        sp = context.getSharedPreferences(_u6e3u6e4u6e4u6df._ۤۤۨۨ(encoded,
                0x1ab668 ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e3\u06e2\u06e7"),
                0x1ac16e ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e6\u06e0\u06e2"),
                0x101 ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e2")), 0);
        StringBuffer buffer = new StringBuffer();
        while (true) {
            // The character set is fetched again on every pass: 17 times per call, 16 appends plus
            // the final pass.
            String chars = _u6dfu6e1u6e6u6dfu6e1.ۥۡۥۥ(encoded,
                    0x1abe0f ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e5\u06e3\u06e7"),
                    0x1ac9aa ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e8\u06e6\u06e3"),
                    0xde92 ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e8\u06df"));
            // Build a 16-character value from the decoded character set.
            if (count < 16) {
                // The index is round(random × 14), so it runs from 0 to 14 inclusive; for example,
                // random 0.5 gives 7.0 and index 7. Indexes 0 and 14 are picked half as often as
                // the others, because each covers only half a rounding interval.
                buffer.append(chars.charAt((int) Math.round(Math.random() * (double) 14)));
                count++;
                continue;
            }
            String key = _u6e8u6e1u6dfu6e6._۠۠۠۟(encoded,
                    0x1aab88 ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e0\u06e6\u06e3"),
                    0x1aa79d ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06df\u06e4\u06e4"),
                    0x1ab8f3 ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e2\u06e1\u06e3"));
            // If nothing is stored under key, the default returned is the whole character set,
            // unless needupdate asks for renewal.
            String str = sp.getString(key, chars);
            // On first use needupdate finds no timestamp and returns true, so the first call
            // always stores a new 16-character value.
            if (needupdate()) {
                str = buffer.toString();
                // commit writes synchronously, so the value is saved before the method returns.
                sp.edit().putString(key, str).commit();
            }
            return str;
        }
    }

    public static boolean needupdate() {
        final Long mask = 23473239L;
        Date now = new Date(System.currentTimeMillis());
        String key = _u6e0u6e8u6e8u6e8._ۨۨۥۣ(encoded,
                0x1aab37 ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e0\u06e2\u06e2"),
                0x1abe84 ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e5\u06e7\u06e2"),
                0x1ac615 ^ _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3("\u06e6\u06e6\u06e6"));
        // With no stored timestamp, the interval check is skipped, the current time is written and
        // true is returned.
        if (sp.contains(key)) {
            long time = now.getTime();
            long last = sp.getLong(key, now.getTime());
            // The masked interval is six hours.
            if (time - last < (0x2fbb57L ^ mask)) {
                return false;
            }
        }
        // Writing the time here starts the next six-hour window from this call.
        sp.edit().putLong(key, now.getTime()).commit();
        return true;
    }
}
