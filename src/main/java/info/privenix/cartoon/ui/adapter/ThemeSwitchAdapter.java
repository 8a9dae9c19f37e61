/*
 * Shows each theme as a color swatch plus its name drawn in that color, with the checkbox ticked
 * on the row at selectedIndex. Both the index and the tint color start from ThemeColors.
 * setSelectedIndex rereads the current theme color, so the new theme must already be saved in
 * ThemeColors before it is called, or the tint keeps the old color.
 */
package info.privenix.cartoon.ui.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.Nullable;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.Theme;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.cache.ThemeColors;

import java.util.List;

public class ThemeSwitchAdapter extends BaseQuickAdapter<Theme, BaseViewHolder> {

    public ThemeSwitchAdapter(@Nullable List<Theme> data) {
        super(R.layout.item_theme, data);
    }

    /**
     * Read once at construction so the saved theme's row is ticked on first display.
     */
    private int selectedIndex = ThemeColors.getThemeIndex();
    private int selectedColor = ThemeColors.getThemeColor();

    @Override
    protected void convert(BaseViewHolder helper, Theme item) {
        helper.setImageResource(R.id.iv_color, item.getColorRes());
        helper.setText(R.id.tv_color, item.getColor());
        helper.setTextColor(R.id.tv_color, ColorUtils.getColor(item.getColorRes()));
        CheckBox checkbox = helper.getView(R.id.checkbox);
        checkbox.setChecked(helper.getLayoutPosition() == selectedIndex);
        // 控制勾选框颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setButtonTintList exists only from API 21, so older devices keep the default
            // checkbox color.
            checkbox.setButtonTintList(ColorStateList
                    .valueOf(ColorUtils.getColor(selectedColor)));
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.selectedColor = ThemeColors.getThemeColor();
        notifyDataSetChanged();
    }
}
