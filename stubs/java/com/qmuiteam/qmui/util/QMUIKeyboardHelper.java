// Stand-in for QMUI 1.x QMUIKeyboardHelper (com.qmuiteam:qmui, not served): soft keyboard helpers.
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class QMUIKeyboardHelper {

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
