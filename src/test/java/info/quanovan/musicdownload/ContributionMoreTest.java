package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;

import info.privenix.cartoon.mvp.presenter.ContributionMorePresenter;
import info.quanovan.musicdownload.mvp.contract.ContributionMoreContract;
import info.quanovan.musicdownload.mvp.model.ContributionMoreModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.ui.adapter.ContributionMoreAdapter;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The other version's presenter of a contribution module's full list (no screen shows it), in a
 * plain fragment view: it reads the module's link and hands the anime to the adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ContributionMoreTest {
    private LoopbackServer server;
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    @Test
    public void theModuleLinkFillsTheList() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Host host = new Host();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();

        // the second plate's module link: 经典完结
        host.presenter.loadData("http://203.0.113.10/contribution/list?plate=1");
        assertTrue(StartTest.waitFor(() -> host.loaded && host.adapter.getData().size() == 3));
        List<String> titles = new ArrayList<>();
        for (AnimeItem item : host.adapter.getData()) titles.add(item.getTitle());
        assertEquals(Arrays.asList("山海奇谭", "夏日物语", "校园侦探"), titles);
    }

    /** A plain view of the presenter: a list with the presenter's adapter. */
    public static class Host extends BaseFragment<ContributionMorePresenter> implements ContributionMoreContract.View {
        ContributionMorePresenter presenter;
        ContributionMoreAdapter adapter = new ContributionMoreAdapter() {
        };
        boolean loaded;

        @Override
        public void setupFragmentComponent(@NonNull AppComponent appComponent) {
            presenter = new ContributionMorePresenter(new ContributionMoreModel(RetrofitHelper.getRepositoryManager()), this);
            try {
                Field field = ContributionMorePresenter.class.getDeclaredField("mAdapter");
                field.setAccessible(true);
                field.set(presenter, adapter);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            RecyclerView list = new RecyclerView(inflater.getContext());
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            list.setAdapter(adapter);
            return list;
        }

        @Override
        public void initData(@Nullable Bundle savedInstanceState) {
        }

        @Override
        public void setData(@Nullable Object data) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
            loaded = true;
        }

        @Override
        public void launchActivity(@NonNull Intent intent) {
        }

        @Override
        public void killMyself() {
        }

        @Override
        public void showMessage(@NonNull String message) {
        }
    }
}
