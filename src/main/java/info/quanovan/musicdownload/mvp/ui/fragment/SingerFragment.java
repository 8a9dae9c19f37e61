/*
 * Lists singers of one type in a 3-column grid, with load-more and pull-to-refresh paging driven
 * by an injected presenter, plus optional banner and interstitial ads. setupFragmentComponent
 * injects the adapter and presenter. initView reads the "type" argument, and initData wires the
 * layout manager, span rule, paging, refresh, item clicks and banner. The presenter drives the
 * refresh spinner through showLoading and hideLoading. loadData asks it for singers of the
 * fragment's type, and refresh resets its page first. onDestroy releases both ads.
 */
package info.quanovan.musicdownload.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.di.component.DaggerSingerComponent;
import info.quanovan.musicdownload.di.module.SingerModule;
import info.quanovan.musicdownload.mvp.contract.SingerContract;
import info.quanovan.musicdownload.mvp.model.entity.SingerItem;
import info.quanovan.musicdownload.mvp.presenter.SingerPresenter;
import info.quanovan.musicdownload.mvp.ui.adapter.SingerAdapter;
import info.quanovan.musicdownload.mvp.ui.base.BaseMvpFragment;
import info.quanovan.musicdownload.mvp.ui.view.NpaGridLayoutManager;
import info.quanovan.musicdownload.util.LinkHelper;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.ad.AdSwitch;

import java.util.Locale;
import java.util.Random;

import javax.inject.Inject;

public class SingerFragment extends BaseMvpFragment<SingerPresenter> implements SingerContract.SingerView {

    /**
     * A public static field, so a change affects every instance. With 4, nextInt(4) returns 0 to
     * 3, and a click shows an ad when the value is 1, which is a one-in-four chance.
     */
    public static int adChance = 4;

    /**
     * Read from the "type" argument; Bundle.getInt returns 0 when the key is absent.
     */
    int fragmentType;

    @Inject
    SingerAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.bannerContainer)
    FrameLayout bannerContainer;


    /**
     * Used only to decide whether an item click also loads an interstitial.
     */
    Random random = new Random();
    private UnifiedInterstitialAD interstitialAd;
    UnifiedBannerView bannerAd;

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Builds the component with a module that receives this view; adapter and mPresenter are
        // usable only after this inject call.
        DaggerSingerComponent.builder()
                .appComponent(appComponent)
                .singerModule(new SingerModule(this))
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentType = getArguments().getInt("type");
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A 3-column grid, so the span lookup below can fit three type-1 items per row.
        NpaGridLayoutManager layoutManager = new NpaGridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // 类型为1的条目占一列, 其余占满一行
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            MultiItemEntity multiItemEntity = (MultiItemEntity) adapter.getItem(position);
            int type = multiItemEntity.getItemType();
            // For example, with two singers and then a header, the singers share row one and the
            // header fills row two.
            if (type == 1) {
                return 1;
            }
            return 3;
        });
        adapter.setEnableLoadMore(true);
        // Reaching the end calls loadData with the presenter's current page state.
        adapter.setOnLoadMoreListener(() -> loadData(), recyclerView);

        recyclerView.setAdapter(adapter);
        // resetPage runs before loadData so that a pull-to-refresh fetches from the first page
        // again.
        refreshLayout.setOnRefreshListener(() -> {
            mPresenter.resetPage();
            loadData();
        });

        // The ad chance is checked before the item type, so tapping a type-0 item can still load
        // an interstitial.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // 按一定概率展示插屏广告
            if (AdSwitch.isEnabled()
                    && random.nextInt(adChance) == 1) {
                loadInterstitialAd().loadAD();
            }

            MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);
            // Type-0 items are not singers and open nothing.
            if (item == null || item.getItemType() == 0) {
                return;
            }

            // Any item type other than 0 is assumed to be a SingerItem.
            SingerItem singer = (SingerItem) item;
            if (item == null) {
                return;
            }
            LinkHelper.openLink(getContext(), singer.getLink(), singer.getName());
        });

        // The banner is created only when ads are enabled; otherwise its container is hidden so it
        // takes no space.
        if (AdSwitch.isEnabled()) {
            loadBannerAd().loadAD();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLoading() {
        // Called by the presenter; the refresh spinner doubles as the loading indicator.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void loadData() {
        // Re-reads the type on every load instead of relying on the value set in initView.
        fragmentType = getArguments().getInt("type");
        mPresenter.loadSingers(fragmentType);
    }


    /**
     * Creates a new banner view and adds it to the container. initData calls it once, and the
     * caller starts loading with loadAD.
     */
    private UnifiedBannerView loadBannerAd() {
        bannerAd = new UnifiedBannerView(getActivity(), "YOUR_APP_ID", "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.debugInfo(String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                // Null checks are needed because unbind sets bannerContainer to null, and a
                // callback may arrive after that.
                if (bannerContainer != null) {
                    bannerContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
                if (bannerContainer != null) {
                    bannerContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        bannerAd.setLayoutParams(bannerLayoutParams());
        bannerContainer.addView(bannerAd);

        return bannerAd;
    }

    private FrameLayout.LayoutParams bannerLayoutParams() {

        // Full screen width with a 6.4:1 ratio; a 1080 px width gives round(168.75) = 169 px of
        // height.
        return new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(), Math.round(ScreenUtils.getScreenWidth() / 6.4f));
    }

    /**
     * Closes and destroys any earlier interstitial, then creates a fresh one; the caller starts it
     * with loadAD.
     */
    private UnifiedInterstitialAD loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD(getActivity(), "YOUR_APP_ID", "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    // Shows the ad as soon as it arrives. The check covers onDestroy, which may
                    // null the field first.
                    if (interstitialAd != null) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                        LogUtils.debugInfo(String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg()));
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADOpened() {
                }

                @Override
                public void onVideoCached() {
                }
            });
        }
        return interstitialAd;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the interstitial and then the banner, and nulls both so that a late callback
        // finds nothing to show.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

    }


}
