// Stand-in for QMUI 1.x QMUIBottomSheet (com.qmuiteam:qmui, not served): a dialog at the bottom of
// the screen; BottomGridSheetBuilder fills it with rows of icon + text items.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIBottomSheet extends Dialog {

    public QMUIBottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * This stub only pins the sheet to the bottom at full width, with no slide animation; QMUI's
     * own sheet slides up when shown and down when dismissed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class BottomGridSheetBuilder {
        public static final int FIRST_LINE = 0;

        private final Context context;
        private final List<Item> items = new ArrayList<>();
        private boolean showButton;
        private OnSheetItemClickListener listener;

        public BottomGridSheetBuilder(Context context) {
            this.context = context;
        }

        /** Adds an item to row {@code line} (FIRST_LINE or a later row); its view carries {@code tag}. */
        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int line) {
            items.add(new Item(imageRes, text, tag, line));
            return this;
        }

        /** Whether a cancel button closes the sheet under the items. */
        public BottomGridSheetBuilder setIsShowButton(boolean showButton) {
            this.showButton = showButton;
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QMUIBottomSheet build() {
            final QMUIBottomSheet sheet = new QMUIBottomSheet(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            int pad = dp(16);
            root.setPadding(0, pad, 0, 0);
            int lines = 0;
            for (Item item : items) {
                lines = Math.max(lines, item.line + 1);
            }
            for (int line = 0; line < lines; line++) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (Item item : items) {
                    if (item.line == line) {
                        row.addView(createItemView(sheet, item), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    }
                }
                if (row.getChildCount() > 0) {
                    root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            if (showButton) {
                TextView cancel = new TextView(context);
                cancel.setText("取消");
                cancel.setGravity(Gravity.CENTER);
                cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                cancel.setPadding(0, pad, 0, pad);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheet.dismiss();
                    }
                });
                root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            sheet.setContentView(root);
            return sheet;
        }

        private View createItemView(final QMUIBottomSheet sheet, Item item) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setPadding(0, 0, 0, dp(16));
            view.setTag(item.tag);
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.imageRes);
            view.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView text = new TextView(context);
            text.setText(item.text);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setPadding(0, dp(8), 0, 0);
            view.addView(text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(sheet, v);
                    }
                }
            });
            return view;
        }

        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView);
        }

        private static class Item {
            final int imageRes;
            final CharSequence text;
            final Object tag;
            final int line;

            Item(int imageRes, CharSequence text, Object tag, int line) {
                this.imageRes = imageRes;
                this.text = text;
                this.tag = tag;
                this.line = line;
            }
        }
    }
}
