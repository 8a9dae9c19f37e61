/*
 * Collects a message and an optional action on a fresh object for each with call, then builds and
 * shows a long Snackbar on view.
 */
package info.quanovan.musicdownload.util;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * A Snackbar built step by step: message, one action, then show.
 */
public class SnackbarUtil {
    private final View view;
    /**
     * Starts as "", so calling show without setMessage gives an empty bar.
     */
    private String message = "";
    private String actionText;
    private View.OnClickListener action;

    private SnackbarUtil(View view) {
        this.view = view;
    }

    /**
     * Each call starts from empty settings.
     */
    public static SnackbarUtil with(View view) {
        return new SnackbarUtil(view);
    }

    public SnackbarUtil setMessage(String message) {
        this.message = message;
        return this;
    }

    public SnackbarUtil setAction(String text, View.OnClickListener listener) {
        actionText = text;
        action = listener;
        return this;
    }

    /**
     * 0 is the default (dark) bar, the only one drawn.
     */
    public SnackbarUtil setTheme(int theme) {
        return this;
    }

    public void show() {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // The action is added only when its text was set; its listener may be null.
        if (actionText != null) {
            snackbar.setAction(actionText, action);
        }
        snackbar.show();
    }
}
