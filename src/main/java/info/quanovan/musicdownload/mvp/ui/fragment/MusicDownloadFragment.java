/*
 * Shows a centered dialog that scrapes a song's download page and lets the user open the download
 * address with the extraction password copied to the clipboard. newInstance stores the page link
 * in the arguments. initView sizes and styles the dialog window, and initData starts
 * loadMusicInfo. That method fetches and parses the page off the main thread into a MusicInfo,
 * then fills the views on the main thread. Filling the views also stores the result in the
 * musicInfo field, which every click branch except close reads. Clicks that arrive before that
 * either show a toast or do nothing.
 */
package info.quanovan.musicdownload.mvp.ui.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.MusicInfo;
import info.quanovan.musicdownload.mvp.ui.base.BaseDialogFragment;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.LinkHelper;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ResourceUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.SpannableBuilder;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Element;
import org.simple.eventbus.EventBus;

public class MusicDownloadFragment extends BaseDialogFragment {

    /**
     * Stays null until loadMusicInfo delivers a result, so onClick must check it before using it.
     */
    MusicInfo musicInfo;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_author)
    TextView tv_author;
    @BindView(R.id.tv_size)
    TextView tv_size;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;


    /**
     * The link is stored under the "link" key, and loadMusicInfo reads it back with getString;
     * this works because the stored value is a String.
     */
    public static MusicDownloadFragment newInstance(String link) {
        MusicDownloadFragment fragment = new MusicDownloadFragment();
        Bundle args = new Bundle();
        args.putSerializable("link", link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    // 解析下载页面中的歌曲信息并显示
    private void loadMusicInfo() {
        // Every selector except div.local is required: when one matches nothing, selectFirst
        // returns null, and the resulting exception fails the stream into onError. The whole
        // fetch-and-parse must finish within 5 seconds, is retried through RetryWithDelay with 1
        // and 200 milliseconds, runs on the io scheduler, is disposed with the fragment's
        // lifecycle and delivers on the main thread.
        HtmlFetcher.fetch(getArguments().getString("link"))
                .flatMap(document -> {
                    Element div = document.selectFirst("div.main");
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setCover( div.selectFirst("div.singer").selectFirst("img").attr("src"));
                    // The author block is optional; when it is absent, author and authorLink are
                    // simply not set.
                    Element localDiv = div.selectFirst("div.local");
                    if (localDiv != null) {
                        Element a = localDiv.select("a").first();
                        musicInfo.setAuthor(a.text());
                        // The href is relative, so the site host is prefixed to make a link that
                        // openLink can use.
                        musicInfo.setAuthorLink("https://m.ape8.cn" + a.attr("href"));
                    }
                    musicInfo.setName(div.selectFirst("h1").text());
                    musicInfo.setSize(div.selectFirst("span.geshi").text());
                    musicInfo.setTime(div.selectFirst("span.gxtime").text());
                    musicInfo.setDownloadAddress(div.selectFirst("input#path").attr("value"));
                    musicInfo.setDownloadPassword(div.selectFirst("button#openurl").attr("data-clipboard-text"));
                    // Wrapped in an Observable only so that the parsed result continues down the
                    // same chain.
                    return Observable.just(musicInfo);
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1 , 200, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MusicInfo>() {
                    @Override
                    public void onNext(MusicInfo musicInfo) {

                        // Hidden only on success; onError leaves the spinner showing.
                        progressBar.setVisibility(View.GONE);

                        // jsoup's attr returns an empty string when the img has no src. In that
                        // case the cover and author are both hidden, even if an author was parsed,
                        // and tv_desc gets a 15dp left margin so it keeps an inset once the cover
                        // is gone.
                        if (StringUtils.isEmpty(musicInfo.getCover())) {
                            iv_cover.setVisibility(View.GONE);
                            tv_author.setVisibility(View.GONE);
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_desc.getLayoutParams();
                            layoutParams.leftMargin = DensityUtils.dp2px(15f);
                            tv_desc.setLayoutParams(layoutParams);
                        } else {
                            // Loads the cover as a circle, with resource 0 for both placeholder
                            // and error.
                            RetrofitHelper.getImageLoader().loadImage(getContext(),
                                    ImageOptionsBuilder.builder()
                                            .imageView(iv_cover)
                                            .circle(true)
                                            .placeholder(0)
                                            .error(0)
                                            .url(musicInfo.getCover())
                                            .build());
                            tv_author.setText(musicInfo.getAuthor());
                        }
                        // Stored only after a successful parse; this is what enables the download,
                        // cover, author and feedback clicks.
                        MusicDownloadFragment.this.musicInfo = musicInfo;
                        tv_name.setText(musicInfo.getName());
                        tv_size.setText(musicInfo.getSize());
                        // Keeps at most the first 15 characters of the time; a 20-character value
                        // is cut to 15, and an 8-character value stays whole because of the min.
                        tv_time.setText(musicInfo.getTime().substring(0, Math.min(15, musicInfo.getTime().length())));

                        // An empty password, or the literal "无", shows a lost-resource message.
                        // Any other value is shown after the "提取码：" label in blue, 20sp, bold
                        // italic.
                        if (StringUtils.isEmpty(musicInfo.getDownloadPassword())
                        ||"无".equals(musicInfo.getDownloadPassword())) {
                            tv_desc.setText("该资源可能已丢失!");
                        } else {
                            SpannableBuilder spannableBuilder = new SpannableBuilder("提取码：")
                                    .append(musicInfo.getDownloadPassword(),
                                            new ForegroundColorSpan(ResourceUtils.getColor(R.color.blue)),
                                            new AbsoluteSizeSpan(DensityUtils.sp2px(20f)),
                                            new StyleSpan(Typeface.BOLD_ITALIC));
                            tv_desc.setText(spannableBuilder);
                        }

                    }
                    @Override
                    public void onError(Throwable t, int errorCode) {
                        super.onError(t, errorCode);
                        // super.onError runs for every code, but the load-failure toast is shown
                        // here only when errorCode is 0.
                        if (errorCode == 0) {
                            ToastUtils.showShort("加载失败, 请稍后重试!");
                        }
                    }
                });

    }

    /**
     * One handler serves five views; the binding class forwards each of their clicks here.
     */
    @OnClick(value = {R.id.tv_close, R.id.iv_cover, R.id.tv_author, R.id.tv_feedback, R.id.tv_download})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_download:
                // Guards against tapping download before loadMusicInfo has succeeded.
                if (musicInfo == null) {
                    ToastUtils.showShort("数据未加载成功, 请稍后再试");
                    return;
                }
                // Opens the download address and puts the password on the clipboard, so the user
                // can paste it on the opened page.
                LinkHelper.openLink(musicInfo.getDownloadAddress(), "打开失败");
                LinkHelper.copy(musicInfo.getDownloadPassword());
                ToastUtils.showLong("密码已复制");
                break;
            case R.id.tv_close:
                dismiss();
                break;
            // The cover and the author name share one action: open the author's page, titled with
            // the author's name.
            case R.id.iv_cover:
            case R.id.tv_author:
                if (musicInfo == null) {
                    return;
                }
                LinkHelper.openLink(getContext(), musicInfo.getAuthorLink(), musicInfo.getAuthor());
                break;
            case R.id.tv_feedback:
                // The thank-you toast is shown even when no data has loaded; only the re-search
                // below needs musicInfo.
                ToastUtils.showMessage("已通知管理员, 感谢反馈!");
                if (musicInfo == null) {
                    return;
                }
                // 重新搜索一遍

                dismiss();
                // Derives a search key from the song name. For "Artist - Title (Live)", split
                // gives " Title (Live)", substring gives " Title " and trim gives "Title". A name
                // with no "-" or no "(" throws, and the catch falls back to the full name. Hyphens
                // after the first are ignored.
                String key;
                try {
                    key = musicInfo.getName().split("-")[1];
                    key = key.substring(0, key.indexOf("("));
                    key = key.trim();
                } catch (Exception e) {
                    e.printStackTrace();
                    key = musicInfo.getName();
                }
                // Posted after dismiss under the "SEARCH" tag, so whichever subscriber listens for
                // that tag runs the new search.
                EventBus.getDefault().post(key, "SEARCH");
                break;
            default:
                break;
        }
    }

    /**
     * Empty because this dialog uses no injected dependencies.
     */
    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Sets the dialog window to 70% of the screen width (1080 px gives 756), wrap-content height
     * and centered, with no title and zero decor padding. The empty ColorDrawable replaces the
     * default dialog background so only the layout's own background shows.
     */
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();
        //设置边距
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.7);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        // Inflated with no parent, so the size comes from the window attributes set above.
        return inflater.inflate(R.layout.fragment_doanload , null);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Loading starts once, when data is initialized; nothing here reloads it later.
        loadMusicInfo();
    }

    /**
     * Shows the dialog with a fixed fragment tag through the activity's support fragment manager.
     */
    public void show(FragmentActivity fragmentActivity) {
        show(fragmentActivity.getSupportFragmentManager(), "MusicDownloadFragment");
    }
}
