/*
 * Builds its own view in code, a SwipeRefreshLayout holding one RecyclerView, and shows through
 * CommentAdapter the first page of comments for the link passed in the arguments. initData wires
 * the pull gesture to refresh, which fetches on the io scheduler and delivers on the main thread,
 * bound to the fragment's lifecycle. Posting goes from the dialog to addComment and then to
 * refresh, so a successful post reloads the list. Both arguments must have been set through
 * newInstance, because getArguments is read without a null check.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.helper.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment tab of an anime: its comments from the app API (pulled down to refresh), and the
 * dialog of the screen's comment button, which adds one for the signed-in user.
 */
public class CommentFragment extends BaseFragment<IPresenter> {
    /**
     * Bundle keys: newInstance writes them and refresh and addComment read them back, so the names
     * must match.
     */
    private static final String ARG_LINK = "link";
    private static final String ARG_TITLE = "title";

    private SwipeRefreshLayout refreshLayout;
    private CommentAdapter adapter;
    private MaterialDialog commentDialog;

    public static CommentFragment newInstance(String link, String title) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LINK, link);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty because this fragment takes nothing from AppComponent and creates its own adapter and
     * requests.
     */
    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // SwipeRefreshLayout drives the pull gesture from its one scrolling child, so the
        // RecyclerView is its only child.
        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        // The id lets initData find the list again under refreshLayout.
        recyclerView.setId(R.id.recyclerView);
        refreshLayout.addView(recyclerView);
        return refreshLayout;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = refreshLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty and the first refresh fills it through setNewData. bindToRecyclerView also
        // attaches the adapter to the list.
        adapter = new CommentAdapter(new ArrayList<>());
        adapter.bindToRecyclerView(recyclerView);
        refreshLayout.setOnRefreshListener(this::refresh);
        // Loads once on first display, without waiting for a pull.
        refresh();
    }

    /**
     * Reads the first page of comments again.
     */
    public void refresh() {
        // Always asks for page "1", and setNewData replaces the whole list, so later pages are
        // never appended here.
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .getComments(getArguments().getString(ARG_LINK), "1")
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Comment>>() {
                    @Override
                    public void onNext(List<Comment> comments) {
                        // Both outcomes stop the spinner, so a failed pull doesn't leave it
                        // running.
                        refreshLayout.setRefreshing(false);
                        adapter.setNewData(comments);
                    }

                    @Override
                    public void onError(Throwable t) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * The comment button's dialog; without a signed-in user it opens the login screen instead.
     */
    public void showCommentDialogByFab() {
        // Without a signed-in user this opens LoginActivity and builds no dialog, so the user must
        // tap again after logging in.
        if (!UserManager.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // The dialog is built once and reused. Its field is cleared after each post instead of
        // being rebuilt.
        if (commentDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title("添加评论");
            // The input callback is empty because the text is read in onPositive. The false
            // argument disallows empty input.
            builder.input("评论违规可能会使账号被封哦~", "", false, (dialog, input) -> {
            });
            // Caps the comment at 100 characters.
            builder.inputRange(0, 100);
            builder.positiveText("发射");
            builder.onPositive((dialog, which) -> {
                // The text is read before the field is cleared. addComment still checks for empty
                // text itself.
                addComment(dialog.getInputEditText().getText().toString());
                dialog.getInputEditText().setText("");
            });
            commentDialog = builder.build();
        }
        commentDialog.show();
    }

    private void addComment(String content) {
        // When ListUtils.isEmpty is true, only a toast shows and no request is sent.
        if (ListUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入评论内容!");
            return;
        }
        // The link and title come from the arguments set in newInstance. The remaining arguments
        // are fixed values.
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .addComment(getArguments().getString(ARG_LINK), content, null, null, false, getArguments().getString(ARG_TITLE))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        ToastUtils.showShort("评论成功!");
                        // Reloads page one so the new comment shows up in the list.
                        refresh();
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showShort("操作失败!");
                    }
                });
    }
}
