/*
 * Binds its views with ButterKnife and fills them in onResume rather than initData, taking a fresh
 * UserInfo from UserManager every time. onClick sends the member and purchase rows to
 * DonateActivity and the sign and task rows to TaskActivity, and the auth button clears the stored
 * user and closes the screen.
 */
package info.quanovan.musicdownload.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.helper.UserManager;

/**
 * The signed-in user's account: name, UID, email, membership, and the ways to points and
 * membership; signing out. Without a signed-in user it opens the login screen instead.
 */
public class UserInfoActivity extends BaseActivity {
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tv_member)
    TextView tv_member;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_uid)
    TextView tv_uid;
    @BindView(R.id.ll_member)
    LinearLayout ll_member;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_user_info;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mToolBar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // read again on each return, e.g. after points were spent on membership
        UserInfo userInfo = UserManager.getUserInfo();
        // With no user there is nothing to show; the return after finish keeps the getters below
        // from running on null.
        if (userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        RetrofitHelper.getImageLoader().loadImage(this, ImageOptionsBuilder
                .builder()
                .imageView(iv_avatar)
                .url(userInfo.getAvatar())
                .placeholder(R.mipmap.pic_moren)
                .circle(true)
                .build());
        tv_name.setText(userInfo.getNickname());
        // String.valueOf keeps a numeric uid away from the setText overload that takes a resource
        // id.
        tv_uid.setText(String.valueOf(userInfo.getUid()));
        tv_email.setText(userInfo.getEmail());
        // An expiry that UserManager reports as expired shows 未激活; otherwise the first ten
        // characters of the expiry string are shown with 到期, so that string must hold at least ten
        // characters.
        tv_member.setText(UserManager.isExpired(userInfo.getExpire()) ? "未激活"
                : userInfo.getExpire().substring(0, 10) + " 到期");
        // An empty sign text falls back to 积分 followed by the score.
        tv_sign.setText(ListUtils.isEmpty(userInfo.getSign()) ? "积分 " + userInfo.getScore() : userInfo.getSign());
    }

    /**
     * Called with the tapped view; the switch picks the target by view id, and ids not listed do
     * nothing.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_member:
            case R.id.ll_purchase:
                startActivity(new Intent(this, DonateActivity.class));
                break;
            case R.id.ll_sign:
            case R.id.tv_signin:
            case R.id.ll_task_center:
                // the points are earned and spent on the task screen
                startActivity(new Intent(this, TaskActivity.class));
                break;
            case R.id.btn_auth:
                // signs out of this device
                UserManager.clearUserInfo();
                finish();
                break;
        }
    }
}
