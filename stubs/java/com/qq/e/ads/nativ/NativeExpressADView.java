// Stand-in for the GDT ad SDK's NativeExpressADView (com.qq.e, not served): an express ad's view.
// The stand-in SDK loads no ads, so none is ever handed out.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /** There is no ad content to draw. */
    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
