// Stand-in for the MVPArms library (me.jessyan:arms, not served): a fragment's lifecycle events.
package com.jess.arms.integration.lifecycle;

import com.trello.rxlifecycle2.android.FragmentEvent;

public interface FragmentLifecycleable extends Lifecycleable<FragmentEvent> {
}
