/*
 * Fills each comment row with an avatar loaded from the portrait address, the author name, the
 * formatted creation time and the comment body. MyCommonAdapter hands convert a ViewHolder for
 * each bound position, and every field is set on each call, so reused rows show the current
 * comment.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.CommentResBean;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 评论列表适配器
 */

public class CommentAdapter  extends MyCommonAdapter<CommentResBean.DataBean>  {
    public CommentAdapter(Context context, int layoutId, List<CommentResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, CommentResBean.DataBean commentResBean, int position) {
        SimpleDraweeView ci_item_lv_head_comment = (SimpleDraweeView) viewHolder.getView(R.id.ci_item_lv_head_comment);
        TextView tv_item_lv_name_comment = (TextView) viewHolder.getView(R.id.tv_item_lv_name_comment);
        TextView tv_item_lv_time_comment = (TextView) viewHolder.getView(R.id.tv_item_lv_time_comment);
        TextView tv_item_lv_desc_comment = (TextView) viewHolder.getView(R.id.tv_item_lv_desc_comment);

        // The portrait string must be non-null, since Uri.parse throws on null; the parsed Uri
        // goes straight to the drawee view.
        ci_item_lv_head_comment.setImageURI(Uri.parse(commentResBean.getPortrait()));
        tv_item_lv_name_comment.setText(commentResBean.getName());
        // created_at is turned into display text by TimeSchemeUtil before being shown.
        String stringTime = TimeSchemeUtil.getStringTime(commentResBean.getCreated_at());
        tv_item_lv_time_comment.setText(stringTime);
        tv_item_lv_desc_comment.setText(commentResBean.getContent());

    }
}
