// Stand-in for the MVPArms library (me.jessyan:arms, not served): the model side of a screen's contract.
package com.jess.arms.mvp;

public interface IModel {
    void onDestroy();
}
