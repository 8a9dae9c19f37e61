/*
 * Builds a dialog around a lone progress bar; neither the back key nor an outside tap can close
 * it, so the caller must dismiss it.
 */
package info.quanovan.musicdownload.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A small modal dialog with a spinning progress bar, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
