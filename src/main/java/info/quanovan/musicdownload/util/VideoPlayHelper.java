package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays a video that a web page handed over, in a video player app of the device.
 */
public class VideoPlayHelper {
    private static final Pattern VIDEO = Pattern.compile("(https?:)?//[^\"'\\s<>]+?\\.(m3u8|mp4)[^\"'\\s<>]*");

    /**
     * The page's play button was clicked: plays the first m3u8 or mp4 link in its HTML.
     */
    public static void startPlay(Activity activity, String html) {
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
}
