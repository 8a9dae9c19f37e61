/*
 * Binds RankingActivity's four view fields by looking up required views by id in the source view,
 * casting three of them to their widget types. unbind nulls those same fields and clears the
 * stored target. Because of that, the bindings can be released only once, and a second call
 * throws.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;

public class RankingActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and set to null by unbind; null therefore means the bindings are
     * already cleared.
     */
    private RankingActivity target;

    @UiThread
    public RankingActivity_ViewBinding(RankingActivity target, View source) {
        this.target = target;

        //init views
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tab_segment, "field 'mTabSegment'", QMUITabSegment.class);
        target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'mViewPage'", ViewPager.class);
        // view_space is looked up as a plain View, so no cast is needed.
        target.view_space = Utils.findRequiredView(source, R.id.view_space, "field 'view_space'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RankingActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        //clear views
        target.toolbar = null;
        // Nulling the fields lets the activity drop its view references; code that runs afterwards
        // must check them for null.
        target.mTabSegment = null;
        target.mViewPage = null;
        target.view_space = null;
    }
}
