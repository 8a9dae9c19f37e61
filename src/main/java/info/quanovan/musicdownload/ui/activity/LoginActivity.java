/*
 * Runs a single screen for both signing in and registering: the tap on tv_login checks the form
 * fields, then passes the values to the injected presenter's login or register call. The current
 * mode is never stored in a flag and is read back from the nickname layout's visibility.
 * setupActivityComponent must run its Dagger injection before showLoading, hideLoading or any
 * click handler uses the loading dialog. Two dialogs are built lazily on first tap and then
 * reused: one turns a QQ number into an email address, and the other sends an email to the
 * presenter for password recovery.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.di.module.LoginModule;
import info.quanovan.musicdownload.mvp.contract.LoginContract;
import info.quanovan.musicdownload.mvp.presenter.LoginPresenter;
import info.quanovan.musicdownload.di.component.DaggerLoginComponent;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.StringUtils;

import javax.inject.Inject;

/**
 * One screen serves both login and registration. The mode is switched in place by switchOperate.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    /**
     * Filled by the Dagger component built in setupActivityComponent; showLoading, hideLoading and
     * onDestroy use it without a null check.
     */
    @Inject
    LoadingDialog loadingDialog;

    @BindView(R.id.et_nickname)
    TextInputEditText et_nickname;
    @BindView(R.id.et_email)
    TextInputEditText et_email;
    @BindView(R.id.et_password)
    TextInputEditText et_password;
    @BindView(R.id.et_invite_code)
    TextInputEditText et_invite_code;
    @BindView(R.id.tl_nickname)
    TextInputLayout tl_nickname;
    @BindView(R.id.tl_email)
    TextInputLayout tl_email;
    @BindView(R.id.tl_password)
    TextInputLayout tl_password;
    @BindView(R.id.tl_invite_code)
    TextInputLayout tl_invite_code;
    @BindView(R.id.tv_create_email)
    TextView tv_create_email;
    @BindView(R.id.tv_switch)
    TextView tv_switch;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.tv_hint)
    TextView tv_hint;

    /**
     * Both stay null until their first tap, so onDestroy may pass null values to
     * DialogUtils.dismissAll.
     */
    MaterialDialog signDialog;
    MaterialDialog createEmailDialog;

    /**
     * The mode is read from the view state: a hidden nickname field means login mode, a visible
     * one means register mode.
     */
    private boolean isLogin() {
        return tl_nickname.getVisibility() == View.GONE;
    }

    @Override
    public void hideLoading() {
        loadingDialog.hide();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        // Must follow setSupportActionBar so that the action bar returned here is mToolBar;
        // switchOperate relies on the same call when it sets the title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(view -> finish());
        tv_create_email.setOnClickListener(view -> {
            if (createEmailDialog == null) {
                createEmailDialog = new MaterialDialog.Builder(this)
                        .title("输入QQ号，获取您的QQ邮箱")
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input("qq号", "", false, (dialog, input) -> {

                        }).inputRange(5, 20).positiveText("确定").onPositive((dialog, which) -> {
                            dialog.cancel();
                            String qq = dialog.getInputEditText().getText().toString();
                            et_email.setText(qq + "@qq.com");
                        }).build();
            }
            createEmailDialog.show();
        });
    }

    /**
     * Fields are checked in order and the first failure stops the submit. Each later branch clears
     * the errors of the fields already passed.
     */
    @OnClick(R.id.tv_login)
    void login() {
        // The nickname is required only in register mode.
        if (StringUtils.isEmpty(et_nickname.getText().toString()) && !isLogin()) {
            tl_nickname.setError("请输入昵称");
            return;
        } else if (StringUtils.isEmpty(et_email.getText().toString())) {
            // The nickname passed its check to get here, so any error left from an earlier tap is
            // cleared.
            tl_nickname.setErrorEnabled(false);
            tl_email.setError("请输入邮箱");
            return;
        } else if (StringUtils.isEmpty(et_password.getText().toString())) {
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setError("请输入密码");
            return;
        } else if (et_password.getText().toString().length() < 6) {
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setError("密码不能少于6个字符");
            return;
        }

        // All checks passed, so every earlier error is cleared; tl_invite_code is never given an
        // error.
        tl_nickname.setErrorEnabled(false);
        tl_email.setErrorEnabled(false);
        tl_password.setErrorEnabled(false);

        // The invite code is sent only on registration and may be empty.
        if (isLogin()) {
            // In login mode only the email and password are sent, and any nickname typed earlier
            // in register mode is ignored.
            mPresenter.login(et_email.getText().toString(), et_password.getText().toString());
        } else {
            mPresenter.register(et_nickname.getText().toString(), et_email.getText().toString(),
                    et_password.getText().toString(), et_invite_code.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before super.onDestroy so that none is left attached to a
        // destroyed window.
        DialogUtils.dismissAll(loadingDialog, signDialog, createEmailDialog);
        super.onDestroy();
    }

    @OnClick(R.id.tv_hint)
    void retrievePassword() {
        // In register mode tv_hint holds instructions instead of "找回密码", so tapping it does
        // nothing.
        if(!isLogin()) return;
        if (signDialog == null) {
            MaterialDialog.Builder signDialogBuilder = new MaterialDialog.Builder(this);
            signDialogBuilder.title("找回密码");
            // The false argument tells the dialog not to accept an empty entry, and the value is
            // read later in onPositive.
            signDialogBuilder.input("请输入邮箱", "", false, (dialog, input) -> {

            });
            // The email entered here may be at most 50 characters.
            signDialogBuilder.inputRange(0, 50);
            signDialogBuilder.positiveText("确认");
            signDialogBuilder.onPositive((dialog, which) -> {
                dialog.cancel();
                // The text is taken from the dialog's own edit field, which is separate from
                // et_email, so the email on the form is left unchanged.
                mPresenter.retrievePassword(dialog.getInputEditText().getText().toString());
            });
            signDialog = signDialogBuilder.build();
        }
        signDialog.show();
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // LoginModule wraps this activity as the contract view, and inject(this) fills the @Inject
        // fields such as loadingDialog.
        DaggerLoginComponent.builder()
                .loginModule(new LoginModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @OnClick(R.id.tv_switch)
    void switchOperate() {
        // Moving into register mode shows the nickname field and the QQ email helper. Moving back
        // hides them, and hiding the nickname is what makes isLogin() return true again.
        if (isLogin()) {
            tl_nickname.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("注册");
            // Focus moves to the newly shown nickname field so the user can type there first.
            et_nickname.setFocusable(true);
            et_nickname.requestFocus();
            tv_switch.setText("切换登录");
            tv_login.setText("注册");
            tv_create_email.setVisibility(View.VISIBLE);
            tv_hint.setText("邮箱将用于找回密码和接收激活邮件\n没有邮箱的可使用QQ号+@qq.com");
        } else {
            // The nickname text is only hidden and not cleared, so it shows up again after the
            // next switch into register mode.
            tl_nickname.setVisibility(View.GONE);
            tv_create_email.setVisibility(View.GONE);
            tv_hint.setText("找回密码");
            getSupportActionBar().setTitle("登录");
            tv_switch.setText("切换注册");
            tv_login.setText("登录");
        }
    }

    @Override
    public void killMyself() {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public Activity getActivity() {
        // The activity returns itself as the contract view's Activity.
        return this;
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login;
    }
}
