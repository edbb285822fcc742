/*
 * Shows a list of topic entries in a ListView, each row with an optional thumbnail, a title and a
 * status line. getView inflates a row layout only when no recycled view is offered, caches its
 * three child views in a ViewHolder stored as the view's tag, and then fills them from the entry
 * at the requested position.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.TopicListResBean;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {
    private Context mContext;
    private List<TopicListResBean.DataBean> mList;
    private TopicListResBean.DataBean topicsBean;

    public TopicListAdapter(Context mContext, List<TopicListResBean.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }
    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows rather than failing.
        return mList==null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows already carry their holder in the tag, so the findViewById lookups run
        // once per inflated row and not on every bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_lv_topic_list, null);
            holder = new ViewHolder();
            holder.iv_thumb_topic_list = (SimpleDraweeView) convertView.findViewById(R.id.iv_thumb_topic_list);
            holder.tv_title_topic_list = (TextView) convertView.findViewById(R.id.tv_title_topic_list);
            holder.tv_num_topic_list = (TextView) convertView.findViewById(R.id.tv_num_topic_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        topicsBean = this.mList.get(position);
        // Both branches set visibility because a recycled row may still be shown or hidden from
        // the entry it displayed before; an empty or null thumb string hides the image.
        if (!TextUtils.isEmpty(topicsBean.getThumb())) {
            holder.iv_thumb_topic_list.setVisibility(View.VISIBLE);
            holder.iv_thumb_topic_list.setImageURI(Uri.parse(topicsBean.getThumb()));
        } else {
            holder.iv_thumb_topic_list.setVisibility(View.GONE);
        }
        holder.tv_title_topic_list.setText(topicsBean.getTitle());
        holder.tv_num_topic_list.setText(topicsBean.getStatus());
        return convertView;
    }
    /**
     * Caches the row's child views so that binding a reused row needs no lookups.
     */
    class ViewHolder {
        private SimpleDraweeView iv_thumb_topic_list;
        private TextView tv_title_topic_list;
        private TextView tv_num_topic_list;
    }
}
