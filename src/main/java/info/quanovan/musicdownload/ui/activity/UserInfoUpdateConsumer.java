/*
 * RxJava consumer that receives a UserInfo result and passes it to
 * UserInfoActivity.updateUserInfo, together with the MaterialDialog captured at construction. The
 * constructor stores both references and then runs the seed-checked print loop. accept walks a
 * state machine keyed by strings. Each case copies one value into a local and sets the next state
 * string, and the call case uses all three locals.
 */
package info.quanovan.musicdownload.ui.activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.uf40ufb1uf72u938u947u915._u6dfu6e3u6dfu6e2u6e4;
import com.qq.e.ads.nativ._u6dfu6e0u6e1u6df;

import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.ui.activity.logo.LogoTextDecoder;

import io.reactivex.functions.Consumer;

public final class UserInfoUpdateConsumer implements Consumer {
    public final UserInfoActivity activity;

    /**
     * Passed through unchanged to updateUserInfo with each result.
     */
    public final MaterialDialog dialog;

    public UserInfoUpdateConsumer(UserInfoActivity activity, MaterialDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
        int seed = _u6dfu6e3u6dfu6e2u6e4._۟۟ۤۡۦ();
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
                    float value = Float.parseFloat(LogoTextDecoder.decode("w6yokvFBSf"));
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
        String state = "\u06e4\u06e8\u06e7";
        UserInfo userInfo = null;
        MaterialDialog dialog = null;
        UserInfoActivity activity = null;
        for (; ; ) {
            // On each pass, the state string is turned into an int by _u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3,
            // and that int picks the case. The only exit is default, reached when the computed int
            // matches no listed case.
            switch (_u6dfu6e0u6e1u6df._ۣ۟ۤ۟ۨ_3(state)) {
                case 1751779:
                    activity = this.activity;
                    state = "\u06e5\u06df\u06e1";
                    break;
                case 1752455:
                    dialog = this.dialog;
                    state = "\u06e6\u06e6\u06e4";
                    break;
                case 1753636:
                    state = "\u06e3\u06e3\u06e4";
                    // The cast throws ClassCastException if the emitted item is not a UserInfo.
                    userInfo = (UserInfo) o;
                    break;
                case 1750660:
                    String str = "\u06df\u06e4\u06e2";
                    // The three locals start null, so this call depends on the other cases having
                    // already run to fill them.
                    activity.updateUserInfo(dialog, userInfo);
                    state = str;
                    break;
                default:
                    return;
            }
        }
    }
}
