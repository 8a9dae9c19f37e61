// Stand-in for the MVPArms library (me.jessyan:arms, not served): a presenter, destroyed with its screen.
package com.jess.arms.mvp;

public interface IPresenter {
    void onDestroy();
}
