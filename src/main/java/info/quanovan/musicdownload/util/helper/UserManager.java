/*
 * Keeps the signed-in user as one Gson JSON string under "user" in the "user" preferences, which
 * LoginTimeStore shares. Every query decodes that string afresh through readUser, so each reflects
 * the latest saveUser, and membership checks compare the user's expire text with the device clock
 * through isExpired. The Observable methods do their reads only when subscribed.
 */
package info.quanovan.musicdownload.util.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.jess.arms.mvp.IView;

import info.privenix.cartoon.util.excep.LoginException;

import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ad.AdSwitch;

import io.reactivex.Observable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import android.app.Activity;

/**
 * The signed-in user, kept as JSON in the "user" preferences by saveUser; no user stored means
 * signed out. The user's membership runs until its expire time ("yyyy-MM-dd HH:mm:ss").
 */
public class UserManager {
    private static final String PREFS = "user";
    private static final String KEY_USER = "user";

    public static boolean isLogin() {
        // Any non-empty stored JSON counts as signed in, whatever its membership state.
        return readUser() != null;
    }

    /**
     * True unless a user is signed in whose membership has an end time that is still ahead. A
     * membership never activated (no expire) or one that can't be read counts as expired.
     */
    public static boolean isLoginExpired() {
        UserInfo user = readUser();
        return user == null || isExpired(user.getExpire());
    }

    /**
     * Emits whether the view may show ads: the ad switch is on and no member in force is signed
     * in. Both are read from this device, so the view is not needed for the check.
     */
    public static Observable<Boolean> checkLoadAd(IView view) {
        // The check reduces to: ads on and not (a user stored whose membership is in force);
        // fromCallable runs it on subscribe, so a user saved after this call but before
        // subscription is seen.
        return Observable.fromCallable(() -> AdSwitch.isEnabled() && !(isLogin() && !isLoginExpired()));
    }

    private static UserInfo readUser() {
        String json = RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_USER, null);
        // An empty string is treated like a missing key, so both mean signed out.
        if (json == null || json.isEmpty()) {
            return null;
        }
        // A new Gson per call; the JSON is decoded on every read rather than cached.
        return new Gson().fromJson(json, UserInfo.class);
    }

    /**
     * True when a membership ending at expire has ended, or was never activated (null).
     */
    public static boolean isExpired(String expire) {
        if (expire == null) {
            return true;
        }
        // a date without a time ends at its start, e.g. "2100-01-01"
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // Parsed in the device's default time zone; e.g. "2100-01-01" fails the first
                // pattern, then parses as the midnight starting that day, far ahead of now, so it
                // is not expired.
                long end = new SimpleDateFormat(pattern, Locale.CHINA).parse(expire).getTime();
                // An end exactly equal to now already counts as expired.
                return end <= System.currentTimeMillis();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return true;
    }

    /**
     * Stores the signed-in user; null signs out.
     */
    public static void saveUser(UserInfo user) {
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER, user == null ? null : new Gson().toJson(user)).apply();
    }

    /**
     * The signed-in user, or null when signed out.
     */
    public static UserInfo getUserInfo() {
        return readUser();
    }

    /**
     * How many animes the signed-in user may collect; 0 when signed out.
     */
    public static int getMaxCollection() {
        UserInfo user = readUser();
        return user == null ? 0 : user.getCollectionMax();
    }

    public static void clearUserInfo() {
        saveUser(null);
    }

    /**
     * Whether the signed-in user's membership is in force.
     */
    public static boolean isVip() {
        // Signed out also returns false here, since isLoginExpired is true when no user is stored.
        return !isLoginExpired();
    }

    /**
     * Emits the signed-in user; fails with LoginException when nobody is signed in.
     */
    public static Observable<UserInfo> observeLogin() {
        return Observable.fromCallable(() -> {
            UserInfo user = readUser();
            if (user == null) {
                // Thrown inside the callable, so it reaches the subscriber as onError rather than
                // the caller of observeLogin.
                throw new LoginException();
            }
            return user;
        });
    }

    /**
     * The code a signed-in user invites others with: their UID.
     */
    public static String getInviteCode() {
        // Signed out yields "0".
        return String.valueOf(getUid());
    }

    /**
     * The signed-in user's UID, or 0 when signed out.
     */
    public static int getUid() {
        UserInfo user = readUser();
        return user == null ? 0 : user.getUid();
    }

    /**
     * The same check for a screen that is no MVP view.
     */
    public static Observable<Boolean> checkLoadAd(Activity activity) {
        // Same logic as the IView overload; neither argument is read.
        return Observable.fromCallable(() -> AdSwitch.isEnabled() && !(isLogin() && !isLoginExpired()));
    }

    private static final String KEY_BG = "bg_url";

    /**
     * The picture the user chose for the header of the mine page, or null for the default.
     */
    public static String getBgUrl() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_BG, null);
    }

    public static void setBgUrl(String path) {
        // Storing null removes the key, so getBgUrl returns null and the default header comes
        // back.
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_BG, path).apply();
    }
}
