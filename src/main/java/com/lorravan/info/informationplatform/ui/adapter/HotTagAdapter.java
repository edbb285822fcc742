/*
 * Binds hot tags into cells. Each cell shows the tag image, loaded through a Fresco
 * SimpleDraweeView from the bean's image URL, and the tag name beneath it.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.HotTagResBean;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 展示 热门标签 的适配器
 */

public class HotTagAdapter extends MyCommonAdapter<HotTagResBean> {

    public HotTagAdapter(Context context, int layoutId, List<HotTagResBean> datas) {
        super(context, layoutId, datas);
    }


    @Override
    protected void convert(ViewHolder viewHolder, HotTagResBean item, int position) {
        SimpleDraweeView iv_item_gv_hot_tag = viewHolder.getView(R.id.iv_item_gv_hot_tag);
        TextView tv_item_gv_hot_tag = viewHolder.getView(R.id.tv_item_gv_hot_tag);
        // The image string goes straight into Uri.parse, so each HotTagResBean needs a non-null
        // image value before it reaches this adapter.
        iv_item_gv_hot_tag.setImageURI(Uri.parse(item.getImg()));
        tv_item_gv_hot_tag.setText(item.getName());
    }
}
