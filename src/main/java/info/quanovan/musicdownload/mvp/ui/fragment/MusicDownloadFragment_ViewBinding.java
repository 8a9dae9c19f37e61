/*
 * Connects MusicDownloadFragment's annotated fields and click handler to the views of an inflated
 * layout, and later undoes that connection. The constructor looks up each id in the source view
 * and throws if one is missing. It assigns the typed views to the fragment's fields. On the five
 * clickable views it installs DebouncingOnClickListeners that all forward to the fragment's
 * onClick. The clickable views are kept in fields only so that unbind can detach their listeners.
 * unbind nulls the fragment's view fields and listeners, and can run once.
 */
package info.quanovan.musicdownload.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class MusicDownloadFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private MusicDownloadFragment target;

    /**
     * Each of these five references exists only so unbind can remove the listener it installed.
     */
    private View viewIvCover;

    private View viewTvAuthor;

    private View viewTvDownload;

    private View viewTvClose;

    private View viewTvFeedback;

    @UiThread
    public MusicDownloadFragment_ViewBinding(final MusicDownloadFragment target, View source) {
        this.target = target;

        View view;
        // iv_cover is both a bound field and a click source, so it is found once and then cast;
        // the description names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.iv_cover, "field 'iv_cover' and method 'onClick'");
        target.iv_cover = Utils.castView(view, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        viewIvCover = view;
        // Butterknife's debouncing listener filters rapid repeated clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound as a field only; tv_name gets no click listener.
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_author, "field 'tv_author' and method 'onClick'");
        target.tv_author = Utils.castView(view, R.id.tv_author, "field 'tv_author'", TextView.class);
        viewTvAuthor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // Download, close and feedback are click sources only and have no matching field in the
        // fragment.
        view = Utils.findRequiredView(source, R.id.tv_download, "method 'onClick'");
        viewTvDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClick'");
        viewTvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onClick'");
        viewTvFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicDownloadFragment target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to the destroyed view hierarchy.
        target.iv_cover = null;
        target.tv_name = null;
        target.tv_author = null;
        target.tv_size = null;
        target.tv_time = null;
        target.tv_desc = null;
        target.progressBar = null;

        // Removing the listeners breaks the link from the views back to the fragment through the
        // anonymous classes.
        viewIvCover.setOnClickListener(null);
        viewIvCover = null;
        viewTvAuthor.setOnClickListener(null);
        viewTvAuthor = null;
        viewTvDownload.setOnClickListener(null);
        viewTvDownload = null;
        viewTvClose.setOnClickListener(null);
        viewTvClose = null;
        viewTvFeedback.setOnClickListener(null);
        viewTvFeedback = null;
    }
}
