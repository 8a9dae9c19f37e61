// Stand-in for the MVPArms library (me.jessyan:arms, not served): an activity's lifecycle events.
package com.jess.arms.integration.lifecycle;

import com.trello.rxlifecycle2.android.ActivityEvent;

public interface ActivityLifecycleable extends Lifecycleable<ActivityEvent> {
}
