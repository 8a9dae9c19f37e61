/*
 * Hosts the home screen: a toolbar, a tab strip tied to a ViewPager of four list fragments, a
 * user-agreement dialog and a toolbar menu. initData registers with the EventBus as a sticky
 * subscriber and onDestroy unregisters. While registered, the activity handles two tagged events.
 * On "SEARCH" it opens SearchActivity with the keyword, but only when it is the current activity.
 * On "UPDATE" it shows an update dialog and then removes that sticky event. Both dialogs are
 * dismissed when the activity is destroyed.
 */
package info.quanovan.musicdownload.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.ui.adapter.TabPagerAdapter;
import info.quanovan.musicdownload.mvp.ui.fragment.HomeDataFragment;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.LinkHelper;
import info.quanovan.musicdownload.util.ResourceUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ad.AdSwitch;
import info.quanovan.musicdownload.util.config.ProtocolHelper;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;

    TabPagerAdapter pagerAdapter;
    /**
     * Fragments are paired with tabs by position, so the order here must match the order of addTab
     * calls.
     */
    List<BaseFragment> fragments = new ArrayList<>();

    MaterialDialog protocolDialog;
    MaterialDialog updateDialog;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A sticky registration also delivers events that were posted before this activity
        // registered, such as an UPDATE sent earlier.
        EventBus.getDefault()
                .registerSticky(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(null);

        // 15 dp is converted to pixels once and used both for the spacing between tabs and for the
        // strip's left padding.
        final int interval = QMUIDisplayHelper.dp2px(RetrofitHelper.getContext(), 15);
        mTabSegment.setDefaultNormalColor(ResourceUtils.getColor(R.color.colorPrimary));
        mTabSegment.setDefaultSelectedColor(ResourceUtils.getColor(R.color.white));
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(0);
        mTabSegment.setItemSpaceInScrollMode(interval);
        mTabSegment.setupWithViewPager(mViewPage, false);

        mTabSegment.setPadding(interval, 0, 0, 0);

        // The four tabs are added by hand, and their order must line up with the four fragments
        // added below.
        mTabSegment.addTab(new QMUITabSegment.Tab("首页"));
        mTabSegment.addTab(new QMUITabSegment.Tab("APE格式"));
        mTabSegment.addTab(new QMUITabSegment.Tab("FLAC格式"));
        mTabSegment.addTab(new QMUITabSegment.Tab("WAV格式"));
        mTabSegment.notifyDataChanged();
        mTabSegment.selectTab(0);

        // Each page is a HomeDataFragment built with its own int argument, 3 to 6, in tab order.
        fragments.add(HomeDataFragment.newInstance(3));
        fragments.add(HomeDataFragment.newInstance(4));
        fragments.add(HomeDataFragment.newInstance(5));
        fragments.add(HomeDataFragment.newInstance(6));

        pagerAdapter = new TabPagerAdapter<>(getSupportFragmentManager(), fragments);
        mViewPage.setAdapter(pagerAdapter);

        // The agreement dialog appears on every launch until agreement is recorded. Because it is
        // non-cancelable and autoDismiss is off, it stays on screen until one of its buttons is
        // pressed.
        if(!ProtocolHelper.isAgreed()) {
            protocolDialog = new MaterialDialog.Builder(this)
                    .title("用户协议")
                    .content(R.string.user_protocol)
                    .positiveText("同意")
                    .negativeText("退出应用")
                    .cancelable(false)
                    .autoDismiss(false)
                    .onPositive((dialog, which) -> {
                        // With autoDismiss(false) the dialog does not close by itself, so the
                        // positive handler closes it before saving the agreement.
                        dialog.dismiss();
                        ProtocolHelper.setAgreed(true);
                    })
                    .onNegative((dialog, which) -> {
                        // Declining the agreement exits the whole app rather than only closing
                        // this screen.
                        RetrofitHelper.getAppManager().exitApp();
                    })
                    .build();
            protocolDialog.show();
        }
    }


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The layout id is returned to BaseActivity, which inflates it for this screen.
        return R.layout.activity_main;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_home, menu); //加载菜单
        // The item_anime entry is shown only while AdSwitch reports that it is enabled.
        menu.findItem(R.id.item_anime).setVisible(AdSwitch.isEnabled());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks out of the switch, and control then reaches the super call for all
        // items, including handled ones.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                overridePendingTransition(R.anim.dialog_fade_in, R.anim.anim_keep);
                break;
            case R.id.item_hb:
                // The code is copied to the clipboard before the app launch is tried. The success
                // toast appears only if startActivity returns. If the Alipay package is not
                // installed, the launch intent is null and the catch shows an install prompt
                // instead.
                LinkHelper.copyToClipboard("ALIPAY_SEARCH_CODE");
                try {
                    startActivity(getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage("com.eg.android.AlipayGphone"));
                    Toast.makeText(this, "搜索码复制成功!请在支付宝搜索栏搜索领取", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(this, "请先下载支付宝客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.item_user_protocol:
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case R.id.item_feedback:
                try {
                    Uri uri = Uri.parse("mailto:feedback@mail.example");
                    String[] email = {"feedback@mail.example"};
                    // ACTION_SENDTO with a mailto URI offers only apps that handle mail. The same
                    // address is also added as CC.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
                    // The version text in the subject is a fixed string and is not read from the
                    // package.
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "问题反馈 V1.3.2"); // 主题
                    intent.putExtra(Intent.EXTRA_TEXT, "请在这里详细描述您遇到的问题，帮助我更快速的解决它"); // 正文
                    // Any exception thrown while starting the chooser is caught and turned into a
                    // toast.
                    startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                } catch (Exception e) {
                    ToastUtils.showToast("请先下载邮箱软件!");
                }
                break;
            case R.id.item_anime:
                // When the two-argument copy returns false, the link is copied again with the
                // one-argument call.
                if (!LinkHelper.copyToClipboard("http://site.example", "官网已复制，请在浏览器打开")) {
                    LinkHelper.copyToClipboard("http://site.example");
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SEARCH")
    public void search(String keyword) {
        // MainActivity stays registered while other activities are on top of it. This check makes
        // it act only when it is in front, so it does not open a second SearchActivity from behind
        // another screen.
        if (RetrofitHelper.getAppManager().getCurrentActivity() != this) {
            return;
        }

        Intent intent = new Intent(this, SearchActivity.class);
        // SearchActivity.initData reads this "searchKey" extra to prefill and seed its search.
        intent.putExtra("searchKey", keyword);
        startActivity(intent);
        overridePendingTransition(R.anim.dialog_fade_in, R.anim.anim_keep);
    }

    @Override
    public void onBackPressed() {
        try {
            // The app manager decides what back means here. If it throws, the trace is printed and
            // the default back handling runs instead.
            RetrofitHelper.getAppManager().goBack();
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // This unregister pairs with registerSticky in initData. Either dialog may still be null
        // at this point if it was never created.
        EventBus.getDefault()
                .unregister(this);
        DialogUtils.dismissAll(updateDialog, protocolDialog);
        super.onDestroy();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "UPDATE")
    public void update(AppConfig.UpdateInfo updateInfo) {
        // For a forced update the dialog cannot be cancelled or dismissed by touching outside, and
        // the neutral button exits the app instead of closing. autoDismiss is off, so pressing
        // update or backup update leaves the dialog open.
        updateDialog = new MaterialDialog.Builder(this)
                .title("有更新 v" + updateInfo.getVersionName())
                .content(updateInfo.getUpdateDescription())
                .canceledOnTouchOutside(!updateInfo.isForce())
                .autoDismiss(false)
                .cancelable(!updateInfo.isForce())
                .positiveText("更新")
                .onPositive((dialog, which) -> {
                    LinkHelper.openUrl(this, updateInfo.getDownloadUrl());
                })
                .negativeText("备用更新")
                .onNegative((dialog, which) -> {
                    // The address is copied twice: once with the one-argument call and once with a
                    // message asking the user to open it in a browser.
                    LinkHelper.copyToClipboard(updateInfo.getWebAddress());
                    LinkHelper.copyToClipboard(updateInfo.getWebAddress(), "地址已复制, 请到浏览器中打开");
                })
                .neutralText(updateInfo.isForce() ? "退出应用" : "下次再说")
                .onNeutral((dialog, which) -> {
                    if (updateInfo.isForce()) {
                        RetrofitHelper.getAppManager().exitApp();
                    } else {
                        updateDialog.dismiss();
                    }
                })
                .build();
        updateDialog.show();
        // Removing the sticky event stops the same update from being delivered again when a new
        // MainActivity registers as a sticky subscriber.
        EventBus.getDefault()
                .removeStickyEvent(AppConfig.UpdateInfo.class, "UPDATE");
    }


}
