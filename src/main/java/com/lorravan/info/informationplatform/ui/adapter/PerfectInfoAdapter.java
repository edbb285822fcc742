/*
 * Lists participants, using one of two row layouts chosen by pid. A row with pid 0 shows a
 * numbered participant with a prompt to complete that participant's information. Any other pid
 * shows the numbered title above a disabled nested list of that participant's form fields, filled
 * by ParticipantInfoAdapter. setList swaps in a new list and refreshes the view.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ParticipantListBean;
import com.lorravan.info.informationplatform.ui.view.ListViewForScrollView;
import com.lorravan.info.informationplatform.util.NumberFormat;

import java.util.List;

public class PerfectInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<ParticipantListBean> mDatas;

    public PerfectInfoAdapter(Context context, List<ParticipantListBean> dingdanInfos) {
        mContext = context;
        mDatas= dingdanInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before any data arrives.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Replaces the list reference instead of copying it, then asks the view to redraw.
     */
    public void setList(List<ParticipantListBean> data) {
        this.mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // pid 0 gives type 0, and any other pid gives type 1; the view recycles rows per type, so
        // the getTag cast below always matches the holder class.
        int pid = mDatas.get(position).getPid();
        return pid == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay at 2 to match the two values returned by getItemViewType.
        return 2;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case 0:
                ViewHolder0 holder0;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item0_lv_perfect_info, null);
                    holder0 = new ViewHolder0();
                    holder0.item_tv_title_perfect_info = (TextView) convertView.findViewById(R.id.item_tv_title_perfect_info);
                    holder0.item_tv_content_perfect_info = (TextView) convertView.findViewById(R.id.item_tv_content_perfect_info);
                    convertView.setTag(holder0);
                } else {
                    holder0 = (ViewHolder0) convertView.getTag();
                }
                // The 1-based position is passed as a string; for example, position 2 sends "3" to
                // NumberFormat.toChineseCharI, and its result is used in both labels.
                String chinese = NumberFormat.toChineseCharI(String.valueOf(position + 1));
                holder0.item_tv_title_perfect_info.setText("参加人" + chinese);
                holder0.item_tv_content_perfect_info.setText("完善参加人" + chinese + "信息");

                break;
            case 1:
                ViewHolder1 holder1;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item1_lv_perfect_info, null);
                    holder1 = new ViewHolder1();
                    holder1.item1_tv_title_perfect_info = (TextView) convertView.findViewById(R.id.item1_tv_title_perfect_info);
                    holder1.item1_lv_perfect_info = (ListViewForScrollView) convertView.findViewById(R.id.item1_lv_perfect_info);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                String chinese1 = NumberFormat.toChineseCharI(String.valueOf(position+ 1));
                holder1.item1_tv_title_perfect_info.setText("参加人" + chinese1);
                List<ParticipantListBean.FormsBean> forms = mDatas.get(position).getForms();
                // Disabling the nested list keeps its rows from taking clicks.
                holder1.item1_lv_perfect_info.setEnabled(false);
                // A new ParticipantInfoAdapter is created on every bind, so a recycled row always
                // shows the forms of its current participant.
                holder1.item1_lv_perfect_info.setAdapter(new ParticipantInfoAdapter(mContext, forms));
                break;
        }

        return convertView;
    }

    class ViewHolder0 {
        TextView item_tv_title_perfect_info;
        TextView item_tv_content_perfect_info;
    }

    class ViewHolder1 {
        TextView item1_tv_title_perfect_info;
        ListViewForScrollView item1_lv_perfect_info;
    }
}
