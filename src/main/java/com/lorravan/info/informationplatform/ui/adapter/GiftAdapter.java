/*
 * Fills each gift cell with the gift's image, loaded from the bean's URL string into a Fresco
 * SimpleDraweeView, and the gift's name.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.SystemM;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class GiftAdapter extends MyCommonAdapter<SystemM.LivegiftBean> {

    public GiftAdapter(Context context, int layoutId, List<SystemM.LivegiftBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, SystemM.LivegiftBean item, int position) {
        SimpleDraweeView iv_img = viewHolder.getView(R.id.image);
        // Uses the String overload of setImageURI, so the URL is passed without a Uri.parse step.
        iv_img.setImageURI(item.getImg());
        viewHolder.setText(R.id.name, item.getName());
    }
}
