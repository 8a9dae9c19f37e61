/*
 * Binds a single-layout list of comments for management: avatar, nickname, creation time and
 * content, plus a source line taken from the comment's title. A reply gets an "@nickname" prefix,
 * and the source line is hidden when there is no title.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.ImageLoader;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.List;

import javax.inject.Inject;

public class CommentManageAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    @Inject
    public CommentManageAdapter(@Nullable List<Comment> data) {
        super(R.layout.comment_manage_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        ImageView ivera = helper.getView(R.id.avatar);
        ImageLoader imageLoader = RetrofitHelper.getImageLoader();
        imageLoader.loadImage(ivera.getContext(), ImageOptionsBuilder.builder().imageView(ivera).url(item.getAvatar()).priority(Priority.LOW).centerCrop(true).build());
        helper.setText(R.id.name, item.getNickname());
        helper.setText(R.id.time, item.getCreateTime());
        // The reply check uses ListUtils.isNotEmpty on the reply uid, whereas CommentAdapter
        // checks only for null.
        if (ListUtils.isNotEmpty(item.getReplyUid())) {
            String text = "回复 @" + item.getReplyNickname() + " : " + item.getContent();
            helper.setText(R.id.tv_item_com_content, text);
        } else {
            helper.setText(R.id.tv_item_com_content, item.getContent());
        }

        TextView source = ((TextView) helper.getView(R.id.title));
        // Both visibility states are set explicitly so a recycled row with a title does not leave
        // the source line showing for a row without one.
        if(ListUtils.isEmpty(item.getTitle())){
            source.setVisibility(View.GONE);
        }else {
            source.setVisibility(View.VISIBLE);
            source.setText("来自: " + item.getTitle());
        }
    }
}
