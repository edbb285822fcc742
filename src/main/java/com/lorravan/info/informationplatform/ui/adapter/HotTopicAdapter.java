/*
 * Shows each hot topic as a single image cell, loading the topic's thumbnail URL into a Fresco
 * SimpleDraweeView; no text or click handling is bound here.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.TopicListResBean;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class HotTopicAdapter extends MyCommonAdapter<TopicListResBean.DataBean> {

    public HotTopicAdapter(Context context, int layoutId, List<TopicListResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, TopicListResBean.DataBean item, int position) {
        SimpleDraweeView iv_img = viewHolder.getView(R.id.image);
        // Uses the String overload of setImageURI, so the thumbnail is passed as is.
        iv_img.setImageURI(item.getThumb());
    }
}
