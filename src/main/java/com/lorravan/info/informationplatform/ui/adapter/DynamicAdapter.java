/*
 * Lists one user's activity feed. Every row shows the same avatar and nickname, taken from a
 * single shared info object, plus a per-row action label, time and title from that row's data
 * item. The info object can arrive after the list through setInfoBean, which redraws every row.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.DynamicResBean;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class DynamicAdapter extends MyCommonAdapter<DynamicResBean.DataBean> {

    /**
     * Holds the profile for the whole list rather than for each row; it may be null until
     * setInfoBean supplies it.
     */
    private DynamicResBean.InfoBean mInfoBean;

    public DynamicAdapter(Context context, int layoutId, List<DynamicResBean.DataBean> datas, DynamicResBean.InfoBean infoBean) {
        super(context, layoutId, datas);
        mInfoBean = infoBean;
    }

    public void setInfoBean(DynamicResBean.InfoBean infoBean){
        mInfoBean = infoBean;
        // Needed so that rows already on screen rebind and pick up the new avatar and name.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder viewHolder, DynamicResBean.DataBean item, int position) {
        SimpleDraweeView item_sdv_head_dynamic = viewHolder.getView(R.id.item_sdv_head_dynamic);
        TextView item_tv_nick_dynamic = viewHolder.getView(R.id.item_tv_nick_dynamic);
        TextView item_tv_state_dynamic = viewHolder.getView(R.id.item_tv_state_dynamic);
        TextView item_tv_time_dynamic = viewHolder.getView(R.id.item_tv_time_dynamic);
        TextView item_tv_title_dynamic = viewHolder.getView(R.id.item_tv_title_dynamic);

        // While no info has arrived, the avatar and nickname views are left untouched.
        if (mInfoBean != null) {
            item_sdv_head_dynamic.setImageURI(Uri.parse(mInfoBean.getPortrait()));
            item_tv_nick_dynamic.setText(mInfoBean.getName());
        }

        int target_type = item.getTarget_type();

        // Starts empty so that any target_type outside 1 to 4 falls through to the "未知" (unknown)
        // label; 1 means created a topic, 2 replied to a topic, 3 liked a topic and 4 liked a
        // reply.
        String state = "";
        switch (target_type) {
            case 1: state = "创建了话题"; break;
            case 2: state = "回复了话题"; break;
            case 3: state = "给话题点赞"; break;
            case 4: state = "给回复点赞"; break;
        }

        if (!TextUtils.isEmpty(state)) {
            item_tv_state_dynamic.setText(state);
        } else {
            item_tv_state_dynamic.setText("未知");
        }

        item_tv_time_dynamic.setText(item.getCreate_time());
        item_tv_title_dynamic.setText(item.getInfo());
    }
}
