/*
 * Binds each comment of a single-layout list. It shows the avatar, nickname and time, the text
 * with a reply prefix when the comment answers someone, and a source title line that hides itself
 * when the comment has no title.
 */
package info.privenix.cartoon.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class CommentManageAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    @Inject
    public CommentManageAdapter(@Nullable List<Comment> data) {
        super(R.layout.item_comment_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        ImageView ivFace = helper.getView(R.id.iv_face);
        RetrofitManager.getImageLoader().loadImage(ivFace.getContext(),
                GlideImageConfig
                        .builder()
                        .imageView(ivFace)
                        .url(item.getAvatar())
                        .priority(Priority.LOW)
                        .centerCrop(true)
                        .build());

        helper.setText(R.id.tv_username, item.getNickname());
        helper.setText(R.id.tv_time, item.getCreateTime());

        // A non-empty reply uid puts 回复 @nickname : ahead of the content; otherwise the content is
        // shown as is.
        if(StringUtils.isNotEmpty(item.getReplyUid())) {
            helper.setText(R.id.tv_content, "回复 @" + item.getReplyNickname() + " : " +  item.getContent());
        } else {
            helper.setText(R.id.tv_content, item.getContent());
        }

        TextView tvTitle = helper.getView(R.id.tv_title);
        // Both branches set visibility because rows are reused. Without the VISIBLE call, a row
        // recycled from a title-less comment would keep its title hidden.
        if(StringUtils.isEmpty(item.getTitle())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("来自: " + item.getTitle());
        }
    }
}
