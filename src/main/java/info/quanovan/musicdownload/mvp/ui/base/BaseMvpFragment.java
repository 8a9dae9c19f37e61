package info.quanovan.musicdownload.mvp.ui.base;

import com.jess.arms.base.BaseFragment;
import com.jess.arms.mvp.IPresenter;

/**
 * The base of the app's MVP fragments: the presenter is injected into mPresenter by the fragment's
 * component.
 */
public abstract class BaseMvpFragment<P extends IPresenter> extends BaseFragment<P> {
}
