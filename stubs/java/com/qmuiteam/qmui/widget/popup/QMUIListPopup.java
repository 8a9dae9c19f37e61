// Stand-in for QMUI 1.x QMUIListPopup (com.qmuiteam:qmui, not served): the project's QMUIPopup
// holding a list of the adapter's items.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

public class QMUIListPopup extends QMUIPopup {
    private final BaseAdapter adapter;

    public QMUIListPopup(Context context, int direction, BaseAdapter adapter) {
        super(context, direction);
        this.adapter = adapter;
    }

    /** Builds the list: {@code width} wide, as tall as its items but at most {@code maxHeight}. */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(mContext);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(listener);
        int height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount() && height < maxHeight; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            height += item.getMeasuredHeight() + listView.getDividerHeight();
        }
        listView.setLayoutParams(new FrameLayout.LayoutParams(width, Math.min(height, maxHeight)));
        setContentView(listView);
    }
}
