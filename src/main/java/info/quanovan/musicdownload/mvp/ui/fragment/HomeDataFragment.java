/*
 * Shows a paged song list for either a category number or a search key, and opens the download
 * dialog when a song is tapped. The fragment's arguments hold that choice: newInstance stores it,
 * initView and loadData read it back, and search swaps in a new bundle. Refresh and search call
 * the presenter's resetPage before loading. When AdSwitch is on, a banner sits under the list, and
 * some taps load an interstitial that shows itself once received. onDestroy releases both ads.
 */
package info.quanovan.musicdownload.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import info.quanovan.musicdownload.di.component.DaggerHomeComponent;
import info.quanovan.musicdownload.di.module.HomeModule;
import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.entity.MusicItem;
import info.quanovan.musicdownload.mvp.presenter.HomePresenter;
import info.quanovan.musicdownload.mvp.ui.adapter.MusicAdapter;
import info.quanovan.musicdownload.mvp.ui.base.BaseMvpFragment;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ad.AdSwitch;

import java.util.Locale;
import java.util.Random;

import javax.inject.Inject;

public class HomeDataFragment extends BaseMvpFragment<HomePresenter>
        implements HomeContract.View {
    private static final String INTE_POS_ID = "YOUR_INTERSTITIAL_POS_ID";
    private static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    private static final String APP_ID = "YOUR_GDT_APP_ID";

    /**
     * A tap fires the interstitial only when random.nextInt(adChance) returns 2, so 4 gives 1 in
     * 4. A value of 1 or 2 never fires, and a value below 1 makes nextInt throw.
     */
    public static int adChance = 4;// 概率 1/adChance

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @Inject
    MusicAdapter musicAdapter;
    @BindView(R.id.bannerContainer)
    FrameLayout bannerContainer;
    private UnifiedInterstitialAD interstitialAd;
    UnifiedBannerView bannerView;
    /**
     * -1 marks search mode, where loadData uses the "searchKey" argument instead of the category.
     */
    int type = -1;
    Random random = new Random();

    /**
     * Only "type" is stored, so passing -1 here would reach the search branch with no key and load
     * nothing.
     */
    public static HomeDataFragment newInstance(int type) {
        HomeDataFragment fragment = new HomeDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HomeDataFragment newInstance(String searchKey) {
        HomeDataFragment fragment = new HomeDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", searchKey);
        // Type -1 sends loadData down the search branch.
        bundle.putInt("type", -1);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        DaggerHomeComponent.builder()
            .appComponent(appComponent)
            .homeModule(new HomeModule(this))
            .build()
            .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initView reads type before initData runs, because initData uses it to decide on
        // load-more and the first load.
        type = getArguments().getInt("type");
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Every type but 1 loads its first page at once and the next ones through load-more.
        if (type != 1) {
            musicAdapter.setEnableLoadMore(true);
            // Load-more reuses loadData; only refresh and search call resetPage first.
            musicAdapter.setOnLoadMoreListener(() -> loadData(), recyclerView);
            loadData();
        }

        recyclerView.setAdapter(musicAdapter);
        refreshLayout.setOnRefreshListener(()->{
            // resetPage runs before loadData, in the same order search uses.
            mPresenter.resetPage();
            loadData();
        });
        musicAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The ad roll happens before the item is checked, so tapping a title row can still
            // bring up an interstitial.
            if (AdSwitch.isEnabled()) {
                if (random.nextInt(adChance) == 2) {
                    createInterstitialAd().loadAD();
                }
            }
            MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);
            // Type 1 rows are MusicAdapter's title rows, which have no link to download.
            if (item == null || item.getItemType() == 1) {
                return;
            }
            MusicItem musicItem = (MusicItem) item;
            if (item == null) {
                return;
            }
            // The dialog receives only the song's link.
            MusicDownloadFragment dialogFragment = MusicDownloadFragment.newInstance(musicItem.getLink());
            dialogFragment.show(getActivity());

        });
        // With ads off, the container is hidden at once; with ads on, onADReceive is what makes it
        // visible.
        if (AdSwitch.isEnabled()) {
            createBannerView().loadAD();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void loadData() {
        // type is read from the arguments on every call, so a bundle swapped in by search takes
        // effect.
        type = getArguments().getInt("type");
        if (type != -1) {
            mPresenter.loadByType(type);
        } else {
            String searchKey = getArguments().getString("searchKey");
            // In search mode, an empty key loads nothing and leaves the list as it is.
            if(StringUtils.isEmpty(searchKey)){
                return;
            }
            mPresenter.loadBySearch(searchKey);
        }
    }


    public void search(String key) {
        mPresenter.resetPage();

        Bundle bundle = new Bundle();
        bundle.putString("searchKey", key);
        bundle.putInt("type", -1);
        // The new bundle also forces type -1, so a category fragment that gets a search stays in
        // search mode for later loads, including load-more and refresh.
        setArguments(bundle);
        loadData();
    }

    /**
     * 创建 Banner 广告
     */
    private UnifiedBannerView createBannerView() {
        // Each call builds a new banner and adds it to bannerContainer; initData calls loadAD on
        // the returned view.
        bannerView = new UnifiedBannerView(getActivity(),
                APP_ID,
                BANNER_POS_ID,
                new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        LogUtils.debugInfo(String.format(Locale.getDefault(),
                                "onNoAD, error code: %d, error msg: %s",
                                error.getErrorCode(),
                                error.getErrorMsg()));
                    }

                    @Override
                    public void onADReceive() {
                        // bannerContainer can be null here, because unbind clears the view fields
                        // and an ad callback can arrive after that.
                        if(bannerContainer != null) {
                            bannerContainer.setVisibility(View.VISIBLE);//加载成功后显示
                        }
                    }

                    @Override
                    public void onADClosed() {
                        if(bannerContainer != null) {
                            bannerContainer.setVisibility(View.GONE);//关闭时隐藏
                        }
                    }

                    @Override
                    public void onADExposure() {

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

                    @Override
                    public void onADClicked() {

                    }
                });
        bannerView.setLayoutParams(createBannerLayoutParams());
        bannerContainer.addView(bannerView);

        return bannerView;
    }

    private FrameLayout.LayoutParams createBannerLayoutParams() {
        // The banner spans the full width with a height of width / 6.4, so a 1080px screen gives
        // round(168.75) = 169px.
        int height = Math.round((float)ScreenUtils.getScreenWidth()/6.4f);
        return new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(), height);
    }

    private UnifiedInterstitialAD createInterstitialAd() {
        // Any earlier interstitial is closed and destroyed first, so each tap that wins the roll
        // works with one fresh ad object.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD(getActivity(), APP_ID, INTE_POS_ID,
                    new UnifiedInterstitialADListener() {
                        @Override
                        public void onNoAD(AdError error) {
                            LogUtils.debugInfo(String.format(Locale.getDefault(),
                                    "onNoAD, error code: %d, error msg: %s",
                                    error.getErrorCode(),
                                    error.getErrorMsg()));
                        }

                        @Override
                        public void onADReceive() {
                            // The ad shows as soon as it is received, and the null check covers a
                            // callback that arrives after onDestroy has cleared the field.
                            if (interstitialAd != null) {
                                interstitialAd.show();
                            }
                        }

                        @Override
                        public void onVideoCached() {

                        }

                        @Override
                        public void onADExposure() {

                        }

                        @Override
                        public void onADClicked() {

                        }

                        @Override
                        public void onADLeftApplication() {

                        }

                        @Override
                        public void onADClosed() {
                        }

                        @Override
                        public void onADOpened() {

                        }
                    });

        }
        return interstitialAd;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both ads are released and their fields set to null, so a late interstitial callback
        // finds nothing to show.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
