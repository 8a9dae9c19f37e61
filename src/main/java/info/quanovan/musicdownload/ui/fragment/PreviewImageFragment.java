/*
 * Shows one image full-screen in a dialog fragment, sizing the image view from known or decoded
 * dimensions and showing resolution and file size in a text line. initView reads the ImageData
 * argument, registers with the event bus and makes the window full-screen, then initData fills the
 * text and calls saveToLocal. saveToLocal picks the loading path: a bundled resource, a Glide
 * download when the width is 0, a scraped detail page that yields the full URL and size, or a
 * plain load. load retries failed URLs with other extensions before offering a reload. The
 * hand_move click downloads the original, names it from its decoded MIME type, copies it into the
 * save directory and asks the media scanner to index it.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.QMUILoadingView;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.ui.base.BaseDialogFragment;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.FileSizeUtil;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class PreviewImageFragment extends BaseDialogFragment {

    private static final String TAG = "PreviewImageFragment";

    @BindView(R.id.cl_parent)
    ConstraintLayout cl_parent;
    @BindView(R.id.tv_resolution)
    TextView tv_resolution;
    ImageView iv_content;
    @BindView(R.id.loadingView)
    QMUILoadingView loadingView;

    /**
     * Created lazily by createVideoRootDirectory; once set, later calls return without touching
     * the disk.
     */
    private File rootDirectory;
    /**
     * Read back from the arguments in initView and read by every loading path; load's retry and
     * the detail-page fetch overwrite its URL.
     */
    ImageData imageEntity;
    /**
     * Set by the hand_move save just before copy; shareFile sends whatever this holds, so a save
     * must have run first.
     */
    File targetFile = null;
    boolean isSave = false;
    boolean isScroll = false;
    /**
     * Holds only the width-0 download target so onDestroy can notify it.
     */
    SimpleTarget<File> simpleTarget = null;

    /**
     * Makes the save directory and any missing parents; the result of mkdirs is not checked.
     */
    private void createVideoRootDirectory() {
        if(rootDirectory != null ){
            return;
        }
        rootDirectory = new File(SiteUrls.IMAGE_SAVE_PATH);
        if (!rootDirectory.exists())
            rootDirectory.mkdirs();
    }

    /**
     * From API 24 on this returns a content URI whose authority is the package name plus
     * ".fileprovider", which must match a provider declared for the app; older releases get a
     * plain file URI.
     */
    public static Uri getUriFromFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(RetrofitHelper.getContext(), RetrofitHelper.getContext().getPackageName() + ".fileprovider", file);
        }
        else{
            return Uri.fromFile(file);
        }

    }

    /**
     * Screen height less 130dp in pixels, e.g. a 1920px screen at density 3 gives 1920 - 90 - 300
     * = 1530.
     */
    private final int IMAGE_MAX_HEIGHT = ScreenUtils.getScreenHeight() - DensityUtils.dp2px(30) - DensityUtils.dp2px(100);
    /**
     * Extensions tried in order by load's failure handler; entries are removed as they are used,
     * so the list only shrinks and each is tried at most once per fragment.
     */
    List<String> suffixList = new ArrayList<String>(){{add("jpg");add("png");add("jpeg");}};

    /**
     * Loads the current URL into iv_content, adding the small URL as a thumbnail only when the
     * main URL is non-empty; the listener only hides the spinner or handles failure.
     */
    private void load(){
        ImageLoader imageLoader = RetrofitHelper.getImageLoader();
        imageLoader.loadImage(iv_content.getContext(), ImageOptionsBuilder.builder()
                .imageView(iv_content)
                .priority(Priority.HIGH)
                .requestListener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // A null spinner means the views are gone, so there is nothing to update.
                        if(loadingView == null ){
                            return false;
                        }
                        // Extension retries happen only when the temp resource id is -1.
                        if(imageEntity.getTempImageRes() == -1){
                            // retry the url with the next known image extension
                            String url = (String) imageEntity.getUrl();
                            String[] strings = url.split("\\?");
                            String[] split = strings[0].split("/");
                            String[] nameParts = split[split.length - 1].split("\\.");
                            String suffix = nameParts.length > 1 ? nameParts[1] : null;
                            // With [jpg, png, jpeg] and suffix png, the URL becomes .jpg and jpg
                            // is dropped; the next failure turns jpg into png, then png into jpeg,
                            // and a failure with the list empty falls through to the snackbar.
                            if(suffix != null && suffixList.size() > 0){
                                if(suffix.equals(suffixList.get(0))){
                                    suffixList.remove(0);
                                }
                                if(suffixList.size() > 0){
                                    // String.replace swaps every occurrence of the suffix text in
                                    // the whole URL, not just the extension.
                                    imageEntity.setUrl(url.replace(suffix, suffixList.get(0)));
                                    suffixList.remove(0);
                                    // Posting defers the retry to a later main-thread pass instead
                                    // of starting a new request from inside Glide's callback.
                                    loadingView.post(() -> load());
                                    return false;
                                }
                            }
                        }
                        loadingView.setVisibility(View.GONE);
                        Snackbar snackbar = Snackbar.make(cl_parent, "原图加载失败, 请稍后重试!", Snackbar.LENGTH_LONG);
                        snackbar.setAction("重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The empty strings are not read; saveToLocal works only from
                                // imageEntity, so this reruns the whole loading choice.
                                saveToLocal("", "");
                            }
                        });
                        snackbar.show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if(loadingView == null ){
                            return false;
                        }
                        loadingView.setVisibility(View.GONE);
                        // Returning false lets Glide still place the resource into the view.
                        return false;
                    }
                })
                .thumbnailUrl(StringUtils.isEmpty((String) imageEntity.getUrl()) ? null : imageEntity.getSmallUrl())
                .url(imageEntity.getUrl())
                .build());
    }


    /**
     * The entity travels in the arguments under "image", the key initView reads, so ImageData must
     * be Serializable.
     */
    public static PreviewImageFragment newInstance(ImageData entity) {
        PreviewImageFragment fragment = new PreviewImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("image", entity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends two scan broadcasts, one with getUriFromFile's URI and one with a plain file URI; any
     * exception is printed and swallowed.
     */
    public static void refreshAlbum(Activity activity,String path){//刷新系统相册
        try{
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    getUriFromFile(new File(path))));
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Starts loading rather than saving; neither parameter is read. The resource branch and the
     * width branch are independent, so a positive resource id with width 0 runs both downloads.
     */
    private void saveToLocal(String url, String fileName) {
        if(imageEntity.getTempImageRes() > 0 ){
            // Glide copies the bundled resource to a file so its bounds can be read like any
            // download.
            Glide.with(getContext()).downloadOnly().load(imageEntity.getTempImageRes()).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    if(iv_content == null ){
                        return;
                    }
                    if(loadingView == null ){
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes only the header, filling outWidth and outHeight without allocating
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resource.getPath(), options);
                    tv_resolution.setText(options.outWidth + " x " + options.outHeight);

                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) iv_content.getLayoutParams();
                    lp.width = ScreenUtils.getScreenWidth();
                    // Keeps the aspect ratio at full screen width, e.g. an 800 x 600 image on a
                    // 1080px screen gets height 600 / 800 * 1080 = 810.
                    lp.height = (int) ((float) options.outHeight / options.outWidth * lp.width);
                    iv_content.setLayoutParams(lp);
                    ImageLoader imageLoader = RetrofitHelper.getImageLoader();
                    imageLoader.loadImage(iv_content.getContext(), ImageOptionsBuilder.builder()
                            .imageView(iv_content)
                            .priority(Priority.HIGH)
                            .url(resource.getAbsolutePath())
                            .build());
                }
            });
        }else{
            // With no bundled resource the spinner runs until a load callback hides it.
            loadingView.start();
        }
        // A width of 0 means the size is unknown, so the original is downloaded first to measure
        // it.
        if(imageEntity.getW() == 0){
            simpleTarget = Glide.with(getContext()).downloadOnly().load(imageEntity.getUrl()).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    if(iv_content == null ){
                        return;
                    }
                    if(loadingView == null ){
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resource.getPath(), options);
                    // Replaces the "0 x 0" that initData wrote with the measured size.
                    tv_resolution.setText(options.outWidth + " x " + options.outHeight);

                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) iv_content.getLayoutParams();
                    lp.width = ScreenUtils.getScreenWidth();
                    lp.height = (int) ((float) options.outHeight / options.outWidth * lp.width);
                    iv_content.setLayoutParams(lp);
                    ImageLoader imageLoader = RetrofitHelper.getImageLoader();
                    imageLoader.loadImage(iv_content.getContext(), ImageOptionsBuilder.builder()
                            .imageView(iv_content)
                            .priority(Priority.HIGH)
                            .crossFade(true)
                            .fitCenter(true)
                            .url(resource.getAbsolutePath())
                            .build());
                }
            });
        }else{
            // A detail page exists: the thumbnail shows at once while the page is scraped for the
            // full URL and size.
            if(StringUtils.isNotEmpty(imageEntity.getDetailUrl())){
                ImageLoader imageLoader = RetrofitHelper.getImageLoader();
                imageLoader.loadImage(iv_content.getContext(), ImageOptionsBuilder.builder()
                        .imageView(iv_content)
                        .priority(Priority.HIGH)
                        .thumbnailUrl(imageEntity.getSmallUrl())
                        .build());
                HtmlFetcher.fetch(imageEntity.getDetailUrl())
                        .map(document -> {
                            // Runs on the io thread: the first a.download_icon href becomes the
                            // full URL, then the text after the first span.light containing "Size"
                            // is returned, or "" if none matches; jsoup's selectFirst returns null
                            // when nothing matches, which ends in onError.
                            imageEntity.setUrl(document.selectFirst("a.download_icon").attr("href"));
                            for (Element element : document.selectFirst("div.post_content").select("span.light")) {
                                if (element.text().contains("Size")) {
                                    return element.nextElementSibling().text();
                                }
                            }
                            return "";
                        })
                        .subscribeOn(Schedulers.io())
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<String>(){
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if(iv_content == null ){
                                    return;
                                }
                                // Falls back to load with whatever URL imageEntity holds, possibly
                                // already replaced by the scrape.
                                iv_content.post(() -> load());

                            }

                            @Override
                            public void onNext(String value) {
                                if(tv_resolution == null ){
                                    return;
                                }
                                // Appends the scraped size after the resolution, then loads the
                                // scraped URL.
                                tv_resolution.append("   " + value);
                                load();
                            }
                        });

            }else{
                // No detail page, so the stored URL is loaded directly.
                load();
            }
        }


    }

    /**
     * Streams src into tar in 1 KB chunks, then scans tar and shows its path; errors are printed,
     * and the finally block closes both streams and deletes src whether or not the copy worked.
     */
    public void copy( File src ,  File tar ) {
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(tar);
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) > 0) {
                os.write(buff, 0, len);
            }
            refreshAlbum(getActivity(), tar.getPath());
            ToastUtils.showSuccess("已保存: " + tar.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
                // src is the file Glide handed to the hand_move target, so it is deleted after
                // copying.
                src.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Event bus handler on the main thread for the "GET_IMAGE_SIZE" tag, active between the
     * register in initView and the unregister in onDestroy.
     */
    @Subscriber(mode=ThreadMode.MAIN, tag = "GET_IMAGE_SIZE")
    public void getImageSize(String size){
        if(tv_resolution == null ){
            return;
        }
        tv_resolution.append("   " + size);
    }

    public void setData(@Nullable Object data) {

    }

    /**
     * Writes "W x H" such as "1920 x 1080", adds the formatted size when non-zero, starts loading,
     * and makes a tap on the image close the dialog.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        createVideoRootDirectory();
        // When width and height are 0 this shows "0 x 0" until the width-0 download overwrites it.
        tv_resolution.setText(imageEntity.getW() + " x " + imageEntity.getH());
        if(imageEntity.getSize() != 0 ){
            tv_resolution.append("   " + FileSizeUtil.formatSize(imageEntity.getSize()));
        }
        LogUtils.debugInfo(imageEntity.getSmallUrl());
        saveToLocal(imageEntity.getSmallUrl(), "f"+System.currentTimeMillis());
        iv_content.setOnClickListener(v -> dismiss());
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_image, null);
        // iv_content has no @BindView, so it is looked up by hand here before sizing.
        iv_content = view.findViewById(R.id.iv_content);
        imageEntity = (ImageData) getArguments().getSerializable("image");

        // Must run before the dialog content is added, or Android rejects the window feature.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Pre-sizes the view when both dimensions are known, e.g. a 1000 x 500 image on a 1080px
        // screen gets 1080 x 540.
        if(imageEntity.getH() != 0 && imageEntity.getW() != 0){
            ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) iv_content.getLayoutParams();
            lp1.width = ScreenUtils.getScreenWidth();
            lp1.height = (int) ((float) imageEntity.getH() / imageEntity.getW() * lp1.width);
            iv_content.setLayoutParams(lp1);
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(lp);
        // A ColorDrawable with no color is transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        return view;
    }

    /**
     * Tapping the background outside the image closes the dialog.
     */
    @OnClick(R.id.cl_parent)
    void onClick(View view){
        if(view.getId() == R.id.cl_parent){
            dismiss();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the width-0 download target is tracked; the other Glide targets are not notified
        // here.
        if(simpleTarget != null ){
            simpleTarget.onDestroy();
        }
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shares targetFile through a chooser with read and write URI grants; the grants matter for
     * the content URI used from API 24 on.
     */
    public void shareFile(){
        Intent intent = new Intent();
        //设置标志位
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        //设置action
        intent.setAction(Intent.ACTION_SEND);
        //传递数据

        intent.putExtra(Intent.EXTRA_STREAM, getUriFromFile(targetFile));
        //设置type
        intent.setType("image/*");
        //启动Actvitity
        startActivity(Intent.createChooser(intent, "分享到"));

    }

    /**
     * Saves the original image: Glide fetches it as a file, the toast appears when loading starts,
     * and the result is copied into the save directory.
     */
    @OnClick(R.id.hand_move)
    void onClick(){
        Glide.with(this).asFile().load(imageEntity.getUrl()).into(new SimpleTarget<File>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                ToastUtils.showInfo("加载中, 请稍后");
            }

            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                final String path = resource.getPath();
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                String format = options.outMimeType;
                // The name is the entity id, or the current time in milliseconds when the id is
                // null, under IMAGE_SAVE_PATH, e.g. id "42" with "image/png" gives "42.png"; an
                // empty MIME type adds no extension and unknown types get ".jpg".
                String path2 = SiteUrls.IMAGE_SAVE_PATH + (imageEntity.getId() == null ? System.currentTimeMillis() : imageEntity.getId());
                if(StringUtils.isNotEmpty(format)){
                    switch (format){
                        case "image/png":
                            path2 += ".png";
                            break;
                        case "image/jpeg":
                            path2 += ".jpg";
                            break;
                        case "image/gif":
                            path2 += ".gif";
                            break;
                        default:
                            path2 += ".jpg";
                            break;
                    }
                }
                targetFile = new File(path2);
                // An older file at the same path is deleted first so copy writes a new one.
                if(targetFile.exists()){
                    targetFile.delete();
                }
                copy(resource, targetFile);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ToastUtils.showError("保存失败, 请重试");
            }
        });


    }

    /**
     * Shows the dialog under TAG; any exception from the fragment manager is printed and
     * swallowed.
     */
    public void show(FragmentActivity context){
        try {
            show(context.getSupportFragmentManager(), TAG);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
