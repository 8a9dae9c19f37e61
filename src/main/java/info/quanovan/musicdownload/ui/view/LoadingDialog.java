package info.quanovan.musicdownload.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A small modal spinner shown while a request runs; hide() keeps it for the next show().
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
