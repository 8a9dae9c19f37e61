/*
 * Finds a video address in HTML or script text, or takes one given directly, and hands it to a
 * player app with a VIEW intent. The catch and lines handlers all funnel into startPlay or play.
 * resolveEddDMUrl first fetches a script page off the main thread and then calls play with the
 * address it finds. When no player is installed, the address is copied to the clipboard instead.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import info.quanovan.musicdownload.init.BaseSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays a video that a web page handed over, in a video player app of the device.
 */
public class VideoPlayHelper {
    /**
     * Matches an optional http or https scheme and "//", then the shortest run without quotes,
     * spaces or angle brackets up to .m3u8 or .mp4, plus any rest such as a query.
     */
    private static final Pattern VIDEO = Pattern.compile("(https?:)?//[^\"'\\s<>]+?\\.(m3u8|mp4)[^\"'\\s<>]*");

    /**
     * The page's play button was clicked: plays the first m3u8 or mp4 link in its HTML.
     */
    public static void startPlay(Activity activity, String html) {
        // Null HTML is searched as empty text and ends in the not-found toast.
        Matcher m = VIDEO.matcher(html == null ? "" : html);
        if (m.find()) {
            String url = m.group();
            play(activity, url.startsWith("//") ? "https:" + url : url);
        } else {
            ToastUtils.showError("未找到视频地址");
        }
    }

    public static void play(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ClipboardUtils.copy(url);
            ToastUtils.showError("没有可用的播放器, 视频地址已复制");
        }
    }

    /** A page's script found the video itself: plays it. */
    public static void catchVideo(Activity activity, String url) {
        play(activity, url);
    }

    /** A page's script handed over an iframe: plays the first video link in it. */
    public static void catchIframe(Activity activity, String html) {
        startPlay(activity, html);
    }

    /** A page's script handed over its lines: plays the first video link among them. */
    public static void getLinesByWebView(Activity activity, String json) {
        startPlay(activity, json);
    }

    /** A share page's extraction code: copied for the user; "-1" means there is none. */
    public static void password(Activity activity, String psw) {
        if ("-1".equals(psw)) {
            // A code of "-1" closes the screen; the toast still shows because it uses the
            // application context.
            activity.finish();
            ToastUtils.showError("抱歉，当前动漫还未上传百度云资源!");
        } else {
            ToastUtils.showInfo("提取码: " + psw + " 已复制");
            ClipboardUtils.copy(psw);
        }
    }

    /** A page's script asks to close the screen. */
    public static void callFinish(Activity activity) {
        activity.finish();
    }

    /**
     * A page handed over the address of its edd player script: plays the video the script names
     * (eddnew('<video>', ...)).
     */
    public static void resolveEddDMUrl(Activity activity, String url) {
        HtmlFetcher.fetch(url)
                .map(document -> {
                    String[] split = document.select("script").first().data().split("eddnew\\('");
                    return split[split.length - 1].split("',")[0];
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String videoUrl) {
                        // Without eddnew in the script, the piece is other script text, so only
                        // values that start with http are played.
                        if (videoUrl.startsWith("http")) {
                            play(activity, videoUrl);
                        } else {
                            ToastUtils.showError("未找到视频地址");
                        }
                    }
                });
    }
}
