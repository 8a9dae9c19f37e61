package info.quanovan.musicdownload.di.module;

import info.quanovan.musicdownload.mvp.contract.LoginContract;
import info.quanovan.musicdownload.mvp.model.LoginModel;
import info.quanovan.musicdownload.ui.view.LoadingDialog;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@Module
public class LoginModule {
    private final LoginContract.View view;

    public LoginModule(LoginContract.View view) {
        this.view = view;
    }

    @Provides
    LoginContract.View provideView() {
        return view;
    }

    @Provides
    LoginContract.Model provideModel(LoginModel model) {
        return model;
    }

    @ActivityScope
    @Provides
    LoadingDialog provideLoadingDialog() {
        return new LoadingDialog(view.getActivity());
    }
}
