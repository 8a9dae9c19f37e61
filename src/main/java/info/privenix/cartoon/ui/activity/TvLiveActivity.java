/*
 * Shows the live tab in a screen of its own: the layout supplies a container, and on a first start
 * the screen adds a LiveFragment to it.
 */
package info.privenix.cartoon.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.ui.fragment.LiveFragment;

/**
 * The live TV screen (the coupon grid's tv_live entry): hosts the live tab.
 */
public class TvLiveActivity extends BaseActivity {

    /**
     * No injection is needed, so nothing is set up here.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_tv_live;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // a recreated screen gets its fragment back from the manager
        if (savedInstanceState == null) {
            // Adding again after a restore would stack a second LiveFragment over the one the
            // manager brings back.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new LiveFragment())
                    .commit();
        }
    }
}
