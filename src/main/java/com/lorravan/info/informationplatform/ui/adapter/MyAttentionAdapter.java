/*
 * Shows followed people in a ListView with a follow-state toggle on each row. Row data comes from
 * list and the follow state from the parallel status list, both read at the same position. A
 * status of 1 selects the followed icon, text and colour; any other value selects the follow
 * variants. Tapping the state area posts a MyAttentionEvent on the default EventBus and does not
 * change any state here, so a row changes only after setStatus supplies new values.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MyAttentionListBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.MyAttentionEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyAttentionAdapter extends BaseAdapter {
    private Context context;
    private List<MyAttentionListBean.DataBean> list;
    /**
     * Parallel to list: entry n holds the follow state of record n.
     */
    private List<Integer> status;

    public MyAttentionAdapter(Context context, List<MyAttentionListBean.DataBean> list, List<Integer> status) {
        this.context = context;
        this.list = list;
        this.status = status;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Every position returns null here and 0 from getItemId, so callers read records from their
     * own copy of the list.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_attention, null);
            holder = new ViewHolder();
            holder.item_iv_head_attention = (SimpleDraweeView) convertView.findViewById(R.id.item_iv_head_attention);
            holder.item_tv_name_attention = (TextView) convertView.findViewById(R.id.item_tv_name_attention);
            holder.item_tv_desc_attention = (TextView) convertView.findViewById(R.id.item_tv_desc_attention);
            holder.item_iv_state_attention = (ImageView) convertView.findViewById(R.id.item_iv_state_attention);
            holder.item_tv_state_attention = (TextView) convertView.findViewById(R.id.item_tv_state_attention);
            holder.item_ll_status_my_attention = (LinearLayout) convertView.findViewById(R.id.item_ll_status_my_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyAttentionListBean.DataBean dataBean = list.get(position);
        holder.item_iv_head_attention.setImageURI(Uri.parse(dataBean.getPortrait()));
        holder.item_tv_name_attention.setText(dataBean.getName());
        holder.item_tv_desc_attention.setText(dataBean.getTitle());

        // status needs a non-null entry for every index of list, because s == 1 unboxes s. For
        // example, status [1, 0] shows row 0 as "已关注" (followed) and row 1 as "关注" (follow).
        final Integer s = status.get(position);
        holder.item_iv_state_attention.setBackgroundResource(s == 1 ? R.mipmap.ic_action_097 : R.mipmap.ic_action_098);
        holder.item_tv_state_attention.setText(s == 1 ? "已关注" : "关注");
        holder.item_tv_state_attention.setTextColor(context.getResources().getColor(s == 1 ? R.color.colorBlack12 : R.color.colorTextBlue8));
        // The listener captures position and s from this bind, so the event reports the status the
        // row showed when it was last drawn.
        holder.item_ll_status_my_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MyAttentionEvent(EventBusConstant.MY_ATTENTION_LIST, position, s));
            }
        });
        return convertView;
    }

    public void setmList(List<MyAttentionListBean.DataBean> mList) {
        list = mList;
        notifyDataSetChanged();
    }

    /**
     * Each setter swaps one reference and redraws on its own. list and status have to be kept the
     * same length across these calls, or getView reads past the end of status.
     */
    public void setStatus(List<Integer> status) {
        this.status = status;
        notifyDataSetChanged();
    }

    class ViewHolder {
        SimpleDraweeView item_iv_head_attention;
        TextView item_tv_name_attention;
        TextView item_tv_desc_attention;
        ImageView item_iv_state_attention;
        TextView item_tv_state_attention;
        LinearLayout item_ll_status_my_attention;
    }

}
