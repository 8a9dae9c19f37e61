/*
 * Shows the user protocol layout under a toolbar whose navigation arrow acts as back. initView
 * supplies the layout id, and initData installs the bound toolbar as the action bar and routes its
 * navigation click to onBackPressed.
 */
package info.quanovan.musicdownload.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;

public class UserProtocolActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_user_protocol;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran on the
        // previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener((view) -> {
            onBackPressed();
        });
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
