package info.quanovan.musicdownload.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.contract.UserContributionContract;
import info.quanovan.musicdownload.mvp.model.UserContributionModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.Banner;
import info.quanovan.musicdownload.mvp.model.entity.ContributionModuleTitle;
import info.quanovan.musicdownload.ui.adapter.UserContributionAdapter;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The contribution modules (no screen of the program shows them): the presenter, started by its
 * view's lifecycle, loads them from the loopback API and lays them out as one list, each module's
 * title row before its anime, which the adapter binds with a layout per row type.
 */
@RunWith(RobolectricTestRunner.class)
public class UserContributionTest {
    private LoopbackServer server;
    private ActivityController<Host> controller;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    @Test
    public void modulesAreFlattenedUnderTheirTitles() throws InterruptedException {
        controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        assertTrue(waitFor(() -> host.banners != null && !host.loading));

        List<MultiItemEntity> rows = host.presenter.data;
        // 本季热播 (4 anime), then 经典完结 (3)
        assertEquals(9, rows.size());
        assertEquals("本季热播", ((ContributionModuleTitle) rows.get(0)).getTitle());
        assertTrue(rows.get(4) instanceof AnimeItem);
        assertEquals("经典完结", ((ContributionModuleTitle) rows.get(5)).getTitle());
        assertEquals(2, host.banners.size());

        // both row types bind through their layouts
        RecyclerView list = host.list;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View title = list.getLayoutManager().findViewByPosition(0);
        assertEquals("更多", ((TextView) title.findViewById(R.id.tv_contribution_module_more)).getText().toString());
        View anime = list.getLayoutManager().findViewByPosition(1);
        assertEquals(((AnimeItem) rows.get(1)).getTitle(),
                ((TextView) anime.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("up1", ((TextView) anime.findViewById(R.id.tv_updateTime)).getText().toString());
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** A plain view of the presenter: a list with the presenter's adapter. */
    public static class Host extends BaseActivity<UserContributionPresenter> implements UserContributionContract.View {
        UserContributionPresenter presenter;
        RecyclerView list;
        List<Banner> banners;
        boolean loading;

        @Override
        public void setupActivityComponent(@NonNull AppComponent appComponent) {
            presenter = new UserContributionPresenter(new UserContributionModel(RetrofitHelper.getRepositoryManager()), this);
            presenter.mAdapter = new UserContributionAdapter() {
            };
            presenter.data = new ArrayList<>();
        }

        @Override
        public int initView(@Nullable Bundle savedInstanceState) {
            return 0;
        }

        @Override
        public void initData(@Nullable Bundle savedInstanceState) {
            list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(presenter.mAdapter);
            setContentView(list);
        }

        @Override
        public void bindBanner(List<Banner> banner) {
            banners = banner;
        }

        @Override
        public RxPermissions getRxPermissions() {
            return new RxPermissions(this);
        }

        @Override
        public Activity getActivity() {
            return this;
        }

        @Override
        public void killMyself() {
            finish();
        }

        @Override
        public void showLoading() {
            loading = true;
        }

        @Override
        public void hideLoading() {
            loading = false;
        }

        @Override
        public void showMessage(@NonNull String message) {
        }

        @Override
        public void launchActivity(@NonNull Intent intent) {
            startActivity(intent);
        }
    }
}
