/*
 * Binds topic entries to rows of a caller-supplied layout through the common list adapter, which
 * handles view reuse and calls convert for each row it shows. Each row gets a thumbnail loaded
 * from the entry's thumb address, the entry's title, and its status text in the update field.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.TopicListResBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class TopicsAdapter extends CommonAdapter<TopicListResBean.DataBean> {
    public TopicsAdapter(Context context, int layoutId, List<TopicListResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, TopicListResBean.DataBean item, int position) {
        SimpleDraweeView iv_topics = viewHolder.getView(R.id.iv_topics);
        iv_topics.setImageURI(item.getThumb());
        viewHolder.setText(R.id.tv_title,item.getTitle());
        viewHolder.setText(R.id.tv_update,item.getStatus());
    }
}
