/*
 * Shows the available themes, each with a color swatch, its name drawn in that color, and a
 * checkbox ticked on the row of the current theme. The selected row and the checkbox tint come
 * from RefreshColors when the adapter is created and again whenever setSelectedIndex is called.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.Nullable;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.Theme;
import info.quanovan.musicdownload.util.ResourceUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;

import java.util.List;

/**
 * 主题切换列表Adapter
 */
public class ThemeSwitchAdapter extends BaseQuickAdapter<Theme, BaseViewHolder> {

    /**
     * Compared with each row's layout position, so theme indices must match list positions.
     */
    private int selectedIndex = RefreshColors.getCurrentTheme();
    private int themeColor = RefreshColors.getThemeColor();

    public ThemeSwitchAdapter(@Nullable List<Theme> data) {
        super(R.layout.item_theme_switch, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Theme item) {
        helper.setImageResource(R.id.iv_theme, item.getColorRes());
        helper.setText(R.id.tv_theme_name, item.getColor());
        helper.setTextColor(R.id.tv_theme_name, ResourceUtils.getColor(item.getColorRes()));

        CheckBox rbSelected = helper.getView(R.id.checkbox);
        rbSelected.setChecked(helper.getLayoutPosition() == selectedIndex);
        // setButtonTintList exists only from Lollipop on; older devices keep the default checkbox
        // tint.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        rbSelected.setButtonTintList(ColorStateList.valueOf(ResourceUtils.getColor(themeColor)));
    }

    /**
     * Rereads the theme color along with the new index and rebinds every row, so the old tick
     * clears and all checkboxes take the new tint.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.themeColor =  RefreshColors.getThemeColor();
        notifyDataSetChanged();
    }
}
