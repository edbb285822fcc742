/*
 * Binds each forum thread row with the author's avatar and name, the title, and a line giving the
 * relative posting time and the reply order. Tapping the avatar opens that author's activity
 * screen.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ForumListResBean;
import com.lorravan.info.informationplatform.ui.act.DynamicActivity;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class ForumAdapter extends MyCommonAdapter<ForumListResBean.DataBean> {


    public ForumAdapter(Context context, int layoutId, List<ForumListResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ForumListResBean.DataBean item, int position) {
        RelativeLayout view1 = viewHolder.getView(R.id.item_rl_writer_forum);
        SimpleDraweeView item_sdv_head_forum = viewHolder.getView(R.id.item_sdv_head_forum);
        TextView item_tv_writer_forum = viewHolder.getView(R.id.item_tv_writer_forum);
        TextView item_tv_title_forum = viewHolder.getView(R.id.item_tv_title_forum);
        TextView item_tv_time_forum = viewHolder.getView(R.id.item_tv_time_forum);

        // The listener captures this row's item, so a recycled row opens the user currently bound
        // to it; the user id is passed in the "userId" extra.
        item_sdv_head_forum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DynamicActivity.class);
                intent.putExtra("userId", item.getUser_id());
                mContext.startActivity(intent);
            }
        });

        item_sdv_head_forum.setImageURI(Uri.parse(item.getPortrait()));
        item_tv_writer_forum.setText(item.getName());
        item_tv_title_forum.setText(item.getTitle());

        long create_time = item.getCreate_time();

        // Joins TimeSchemeUtil's text for the creation time, the literal "·回复·" (reply) and the
        // reply order; for example, a reply order of 3 gives the time text followed by "·回复·3".
        item_tv_time_forum.setText(TimeSchemeUtil.getStringTime(create_time) + "·回复·" + item.getReply_order());
    }
}
