/*
 * Shows a pull-to-refresh list of comments for the "type" argument, loaded through HistoryService.
 * Tapping a comment opens its target. On the "SELF" tab, a long press asks for confirmation and
 * then deletes the comment on the server and removes it from the list. This fragment creates its
 * adapter itself in initData, because setupFragmentComponent injects nothing. loadData reads
 * getArguments(), so instances must come from newInstance.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IView;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.adapter.CommentManageAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommentManageFragment extends LazyFragment {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in initData with no data. loadData fills it with setNewData.
     */
    CommentManageAdapter mAdapter;
    /**
     * Built on the first long press and reused after that. It is dismissed in onDestroy.
     */
    MaterialDialog delDialog;
    /**
     * Holds the comment from the latest long press, and delComment() reads it when the dialog is
     * confirmed.
     */
    Comment delComment;

    private void delComment(){
        // Copies the field into a final local, so that the response removes the comment that was
        // confirmed even if another long press changes delComment meanwhile.
        final Comment comment = delComment;
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .deleteComment(comment.getId())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult response) {
                        // Looks the comment up by indexOf rather than by its old position, because
                        // a refresh may have replaced or reordered the list. If the comment is not
                        // found, nothing is removed.
                        int index = mAdapter.getData().indexOf(comment);
                        if (index >= 0) {
                            mAdapter.remove(index);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int errorType) {
                        super.onError(e, errorType);
                        // Clears the spinner in case a refresh is running when the delete fails.
                        refreshLayout.setRefreshing(false);
                        // Only errorType 0 shows a toast here. For other types, this override adds
                        // nothing after super.onError.
                        if (errorType == 0){
                            ToastUtils.showError("操作失败, 请稍后重试");
                        }
                    }
                });
    }


    @Override
    public void fetchData() {
        refreshLayout.setRefreshing(true);
        loadData();
    }

    /**
     * "ALL" requests the comments directly. Any other type first waits for UserManager.checkLoadAd(null) and
     * fetches once for each item it emits.
     */
    private void loadData(){
        // "ALL" is fetched directly. Every other type is fetched inside flatMap, so it issues one
        // request for each item that UserManager.checkLoadAd emits.
        String type = getArguments().getString("type");
        Observable<List<Comment>> observable;
        if ("ALL".equals(type)){
            observable = RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                    .getComments(type);
        }else {
            observable =  UserManager.checkLoadAd((IView) null)
                    .flatMap(info -> RetrofitHelper
                            .getInstance().obtainRetrofitService(HistoryService.class)
                            .getComments(type));
        }
        // A request that gets no answer within 6 seconds errors with a timeout, and retryWhen then
        // hands the error to RetryWithDelay(1, 100 ms).
        observable.timeout(6, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 100, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Comment>>() {
                    @Override
                    public void onNext(List<Comment> data) {
                        // refreshLayout is null once the views are unbound, and then the result is
                        // dropped.
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // An empty or null result only shows a toast and keeps the rows that are
                        // already shown, because the adapter is not cleared.
                        if (StringUtils.isEmpty(data)){
                            ToastUtils.showInfo("别拉啦~ 啥都木有~");
                        }else {
                            mAdapter.setNewData(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int errorType) {
                        super.onError(e, errorType);
                        // The null check guards against results that arrive after the views are
                        // unbound, the same as in onNext.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (errorType == 0){
                            ToastUtils.showError("数据拉取失败，请稍后重试!");
                        }
                    }
                });
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(RefreshColors.getColorRes());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with null data. The list stays empty until the first load succeeds.
        mAdapter = new CommentManageAdapter(null);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Comment entity = mAdapter.getItem(position);
            // isDetail returns a nullable Boolean, so a comment without that flag ignores taps.
            // true opens the item with openAnime, and false opens it with openPage.
            if (entity == null || entity.isDetail() == null) return;
            if (entity.isDetail()){
                ClipboardUtils.openAnime(getActivity(), entity.getTitle(), entity.getLink());
            }else {
                ClipboardUtils.openPage(getActivity(), entity.getTitle(), entity.getLink());
            }
        });

        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            Comment entity = mAdapter.getItem(position);
            // Outside the "SELF" tab, returning false leaves the long press unconsumed.
            if (entity == null || !"SELF".equals(getArguments().getString("type")))
                return false;
            delComment = entity;
            // The positive button calls delComment(), which reads the delComment field when the
            // tap happens. So a dialog built once still deletes the latest long-pressed comment.
            if (delDialog == null){
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.content("确定要删除这条宝贵评论吗？")
                        .positiveText("删除")
                        .negativeText("点错了")
                        .onPositive((dialog, which) -> delComment());
                delDialog = builder.build();
            }
            delDialog.show();


            // Returning true consumes the long press so it does not also fire as a normal click.
            return true;
        });

        // Calls loadData directly instead of fetchData, because SwipeRefreshLayout already shows
        // its own spinner when the user pulls.
        refreshLayout.setOnRefreshListener(this::loadData);
    }


    /**
     * Stores the list type, such as "ALL" or "SELF", that loadData and the long-press check read
     * later.
     */
    public static CommentManageFragment newInstance(String type) {

        Bundle args = new Bundle();
        args.putString("type", type);
        CommentManageFragment fragment = new CommentManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // delDialog is still null here if the user never long-pressed a comment.
        DialogUtils.dismiss(delDialog);
    }
}
