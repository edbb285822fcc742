/*
 * Binds owned live entries into rows of MyCommonAdapter, showing each entry's image from its URL,
 * its name, and a VIP badge that appears only when permission is 5.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.OwnedLiveResBean;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class OwnedLiveAdapter extends MyCommonAdapter<OwnedLiveResBean.DataBean> {
    public OwnedLiveAdapter(Context context, int layoutId, List<OwnedLiveResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, OwnedLiveResBean.DataBean dataBean, int position) {
        SimpleDraweeView sdv_thumb_owned_live = viewHolder.getView(R.id.sdv_thumb_owned_live);
        ImageView iv_vip_grade_owned_live = viewHolder.getView(R.id.iv_vip_grade_owned_live);
        TextView tv_title_owned_live = viewHolder.getView(R.id.tv_title_owned_live);
        // The name and image URL are read straight from the bean and applied without checks.
        String name = dataBean.getName();

        String img = dataBean.getImg();
        tv_title_owned_live.setText(name);
        int permission = dataBean.getPermission();
        // Uri.parse turns the img string into the Uri that the drawee view loads.
        sdv_thumb_owned_live.setImageURI(Uri.parse(img));
        // Only permission 5 sets the badge; other values clear any image the recycled view
        // already had.
        if (permission == 5) {
            iv_vip_grade_owned_live.setImageResource(R.mipmap.icon_vip_xyt_live);
        } else {
            iv_vip_grade_owned_live.setImageDrawable(null);
        }
    }
}
