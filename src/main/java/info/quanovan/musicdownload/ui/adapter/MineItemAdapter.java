/*
 * Shows configured menu entries as a title with an icon chosen from each entry's type string.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.util.ColorUtils;

import java.util.List;

public class MineItemAdapter extends BaseQuickAdapter<AppConfig.MineItem, BaseViewHolder> {
    public MineItemAdapter(@Nullable List<AppConfig.MineItem> data) {
        super(R.layout.item_mine_item, data);
    }

    /**
     * Maps a type name to an enum constant and then to a drawable. A null or unknown name makes
     * valueOf throw, which is caught and logged. Constants missing from the switch also fall
     * through, so in both cases the default icon is returned. Two of the constants share one icon.
     */
    public static int getIconRes(String type){
        try {
            AppConfig.MineItem.Type t = AppConfig.MineItem.Type.valueOf(type);
            switch (t) {
                case tv_live: return R.drawable.icon_tv_live;
                case imeituan:
                case imeituan_eat:
                    return R.drawable.icon_meituan;
                case ele: return R.drawable.icon_ele;
                case tb: return R.drawable.icon_tb;
                case jd: return R.drawable.icon_jd;
                case pdd: return R.drawable.icon_pdd;
                case wx: return R.drawable.wx;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return ColorUtils.getDefaultIcon();
    }


    @Override
    protected void convert(BaseViewHolder helper, AppConfig.MineItem item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        tvTitle.setText(item.getTitle());
        // Both views are overwritten on every bind, so a recycled row keeps no stale title or
        // icon.
        ivIcon.setImageResource(getIconRes(item.getType()));
    }
}
