// Stand-in for ExpandableTextView (com.ctetin:expandabletextviewlibrary, not served): a TextView
// showing its content collapsed to a few lines; a tap expands or collapses it.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class ExpandableTextView extends AppCompatTextView {
    /**
     * Fixed here; the library takes the collapsed line count from its own XML attributes.
     */
    private static final int COLLAPSED_LINES = 4;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    public void setContent(String content) {
        setText(content == null ? "" : content);
    }
}
