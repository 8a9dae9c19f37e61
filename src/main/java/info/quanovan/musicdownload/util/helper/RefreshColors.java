/*
 * Returns colour resource ids for the spinners and highlights, reads the system night mode from a
 * Context, and keeps the chosen theme as an index into two parallel arrays of colours and names
 * under "theme_index" in the shared "settings" preferences. It also stores the member flag "vip"
 * there.
 */
package info.quanovan.musicdownload.util.helper;

import info.quanovan.musicdownload.R;
import android.content.Context;
import android.content.res.Configuration;
import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The colours of the pull-to-refresh spinners and of what is new.
 */
public class RefreshColors {

    public static int[] colors() {
        // A new array on each call, so a caller may change it without affecting others.
        return new int[]{R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark};
    }

    public static int[] getColors() {
        return colors();
    }

    /**
     * The colour of what is new (a chapter updated today).
     */
    public static int getRefreshColor() {
        return R.color.colorPrimary;
    }

    /** The theme's primary colour resource. */
    public static int getPrimaryColor() {
        return R.color.colorPrimary;
    }

    /**
     * Whether the screen shows in the dark (night) mode.
     */
    public static boolean isNightMode(Context context) {
        // uiMode packs several flags; masking keeps only the night bits before the comparison.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getSelectedColor() {
        return R.color.colorPrimary;
    }
    // the themes of the settings screen, in its order
    private static final int[] COLORS = {R.color.color_425ae0, R.color.color_FF7DAA, R.color.color_28ca2a,
            R.color.theme_red, R.color.color_0E700D, R.color.color_FF429F, R.color.color_F03F8E,
            R.color.color_BE9045, R.color.color_344655, R.color.color_29354b};
    /**
     * Parallel to COLORS: entry i names the colour at COLORS[i]; both hold ten entries, so one
     * index from getCurrentTheme is valid in both.
     */
    private static final String[] NAMES = {"默认蓝", "哔哩粉", "酷安绿", "姨妈红", "水鸭青", "伊藤诚", "基佬紫",
            "古铜棕", "低调灰", "炫酷黑"};

    public static int getCurrentTheme() {
        int index = RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getInt("theme_index", 0);
        // An out-of-range stored index, e.g. 12 or -1, reads as 0, the first theme, so NAMES and
        // COLORS are never indexed out of bounds.
        return index >= 0 && index < COLORS.length ? index : 0;
    }

    public static void setThemeIndex(int index) {
        // Stores the index as given; the range check happens only when getCurrentTheme reads it
        // back.
        RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("theme_index", index).apply();
    }

    public static String getThemeName() {
        return NAMES[getCurrentTheme()];
    }

    /**
     * The colour resource of the chosen theme.
     */
    public static int getThemeColor() {
        return COLORS[getCurrentTheme()];
    }

    public static int getColorRes() {
        return getThemeColor();
    }

    /**
     * Records whether the user is a member (1) or not (0), as the Donate screen learns it.
     */
    public static void setVip(int vip) {
        RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("vip", vip).apply();
    }

    /**
     * Whether the system shows the app in night mode.
     */
    public static boolean isDark(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
