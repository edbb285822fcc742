/*
 * Binds member message entries to list rows through the common list adapter, writing each
 * message's title and content into two text views of the given layout.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MessageResBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class VipMsgAdapter extends CommonAdapter<MessageResBean.DataBean> {
    private ArrayList<MessageResBean.DataBean> mSelectPath = new ArrayList<>();
    public VipMsgAdapter(Context context, int layoutId, ArrayList<MessageResBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.mSelectPath = datas;
    }
    @Override
    protected void convert(ViewHolder viewHolder, MessageResBean.DataBean item, int position) {
            // Only these two text fields are set, so nothing else about a message appears in its
            // row.
            viewHolder.setText(R.id.tv_hyxiaoxi_title, item.getTitle());
            viewHolder.setText(R.id.tv_hyxiaoxi_content, item.getContent());
    }
}
