/*
 * Binds one forum reply to a list row: author avatar, name, content, creation time, praise count,
 * and a praise icon chosen by whether the user has already praised it. Tapping the avatar opens
 * DynamicActivity for the reply's author. Tapping the praise area leaves the row unchanged and
 * posts a REPLY_PRAISE event carrying the reply id on the default EventBus, so the subscriber that
 * receives it has to change the data and redraw the list.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ReplyForumResBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.ui.act.DynamicActivity;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ReplyForumAdapter extends MyCommonAdapter<ReplyForumResBean.DataBean> {

    public ReplyForumAdapter(Context context, int layoutId, List<ReplyForumResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Both click listeners capture the final item, so a click acts on the reply this row showed
     * when it was bound. Rebinding a recycled row replaces both listeners.
     */
    @Override
    protected void convert(ViewHolder viewHolder, final ReplyForumResBean.DataBean item, int position) {

        SimpleDraweeView item_sdv_head_forum_detail = (SimpleDraweeView) viewHolder.getView(R.id.item_sdv_head_forum_detail);
        TextView item_tv_writer_forum_detail = (TextView) viewHolder.getView(R.id.item_tv_writer_forum_detail);
        TextView item_tv_content_forum_detail = (TextView) viewHolder.getView(R.id.item_tv_content_forum_detail);
        TextView item_tv_time_forum_detail = (TextView) viewHolder.getView(R.id.item_tv_time_forum_detail);
        LinearLayout item_ll_praise_forum_detail = (LinearLayout) viewHolder.getView(R.id.item_ll_praise_forum_detail);
        ImageView item_iv_praise_forum_detail = (ImageView) viewHolder.getView(R.id.item_iv_praise_forum_detail);
        TextView item_tv_num_forum_detail = (TextView) viewHolder.getView(R.id.item_tv_num_forum_detail);

        item_sdv_head_forum_detail.setImageURI(Uri.parse(item.getPortrait()));
        item_tv_writer_forum_detail.setText(item.getName());
        item_tv_content_forum_detail.setText(item.getContent());
        item_tv_time_forum_detail.setText(item.getCreate_time());
        // Appending an empty string turns the int count into text. Passing the int straight to
        // setText would make Android read it as a string resource id.
        item_tv_num_forum_detail.setText(item.getPraise() + "");
        // The icon is set in both branches so a recycled row never keeps the previous reply's
        // praise state.
        if (item.isIs_praise()) {
            item_iv_praise_forum_detail.setBackgroundResource(R.mipmap.liked);
        } else {
            item_iv_praise_forum_detail.setBackgroundResource(R.mipmap.like);
        }
        item_sdv_head_forum_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, DynamicActivity.class);
                intent.putExtra("userId", item.getUser_id());
                mContext.startActivity(intent);

            }
        });

        item_ll_praise_forum_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the reply id travels with the event; the count and icon shown here stay as
                // they are until the row is bound again.
                EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.REPLY_PRAISE, item.getId()));


            }
        });
    }


}
