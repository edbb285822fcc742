/*
 * Adapts a list of form entries for a ListView, one row per entry showing its name and value. Each
 * row view is inflated once and then reused through a ViewHolder kept in the view's tag.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ParticipantListBean;

import java.util.List;

/**
 * The filled-in form of one participant: one row per field, its name and the value entered.
 */
public class ParticipantInfoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so changes to the caller's list show after
     * notifyDataSetChanged.
     */
    private List<ParticipantListBean.FormsBean> mDatas;

    public ParticipantInfoAdapter(Context context, List<ParticipantListBean.FormsBean> forms) {
        mContext = context;
        mDatas = forms;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public ParticipantListBean.FormsBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position is returned in its place.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its two text views are found once. Recycled rows get them back
        // from the tag, so findViewById runs only for new rows.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_lv_participant_info, null);
            holder = new ViewHolder();
            holder.item_tv_name_participant_info = (TextView) convertView.findViewById(R.id.item_tv_name_participant_info);
            holder.item_tv_value_participant_info = (TextView) convertView.findViewById(R.id.item_tv_value_participant_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ParticipantListBean.FormsBean form = mDatas.get(position);
        holder.item_tv_name_participant_info.setText(form.getName());
        holder.item_tv_value_participant_info.setText(form.getValue());
        return convertView;
    }

    class ViewHolder {
        TextView item_tv_name_participant_info;
        TextView item_tv_value_participant_info;
    }
}
