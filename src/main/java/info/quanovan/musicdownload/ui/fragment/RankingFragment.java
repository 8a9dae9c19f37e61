/*
 * Shows one ranking, chosen by the type string passed to newInstance, in a list built in code.
 * initData builds a RankingAdapter for that type and makes a tapped RankItem open its link through
 * ClipboardUtils. It then requests the ranking on the io scheduler, bound to the fragment's
 * lifecycle, and fills the adapter on the main thread. No onError is given here, so a failed
 * request leaves the list empty.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.ActorService;
import info.quanovan.musicdownload.mvp.model.entity.RankItem;
import info.quanovan.musicdownload.ui.adapter.RankingAdapter;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * One ranking (plays, collections, ...): its rows from the API, a tap opens the anime.
 */
public class RankingFragment extends BaseFragment<IPresenter> {
    /**
     * Bundle key shared by newInstance and initData.
     */
    private static final String ARG_TYPE = "type";

    private RankingAdapter adapter;

    public static RankingFragment newInstance(String type) {
        RankingFragment fragment = new RankingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The RecyclerView is the whole view, which is why initData can cast getView() to it.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(R.id.recyclerView);
        return recyclerView;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Read once and used for both the adapter and the request, so the rows and the data are of
        // the same type.
        String type = getArguments().getString(ARG_TYPE);
        RecyclerView recyclerView = (RecyclerView) getView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankingAdapter(new ArrayList<>(), type);
        // The instanceof check skips rows that are not RankItem, since the adapter holds
        // MultiItemEntity rows.
        adapter.setOnItemClickListener((a, view, position) -> {
            Object item = a.getItem(position);
            if (item instanceof RankItem) {
                RankItem rankItem = (RankItem) item;
                ClipboardUtils.openLink(getActivity(), rankItem.getTitle(), rankItem.getUrl());
            }
        });
        recyclerView.setAdapter(adapter);
        // The rows are set once, after this request. There is no refresh path.
        RetrofitHelper.getInstance().obtainRetrofitService(ActorService.class)
                .getRanking(type)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<RankItem>>() {
                    @Override
                    public void onNext(List<RankItem> rankItems) {
                        // Copied into a list of MultiItemEntity because that is the adapter's
                        // element type.
                        adapter.setNewData(new ArrayList<MultiItemEntity>(rankItems));
                    }
                });
    }
}
