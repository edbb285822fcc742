/*
 * Binds each app activity record to a row showing its share image, title and date span, with a
 * share control on every row. Both dates are formatted by DateUtil.longToString with a month/day
 * pattern. Tapping tv_share hands the record's URL, title, share description and share image to
 * UmengShareUtils.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MyAppResBean;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.UmengShareUtils;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class MyAppAdapter extends MyCommonAdapter<MyAppResBean.DataBean> {

    public MyAppAdapter(Context context, int layoutId, List<MyAppResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final MyAppResBean.DataBean item, int position) {
        SimpleDraweeView item_sdv_thumb_my_app = (SimpleDraweeView) viewHolder.getView(R.id.item_sdv_thumb_my_app);
        TextView item_tv_title_my_app = (TextView) viewHolder.getView(R.id.item_tv_title_my_app);
        TextView item_tv_time_my_app = (TextView) viewHolder.getView(R.id.item_tv_time_my_app);
        item_sdv_thumb_my_app.setImageURI(Uri.parse(item.getShare_img()));
        item_tv_title_my_app.setText(item.getTitle());
        long begintime = item.getBegintime();
        long endtime = item.getEndtime();
        String s = DateUtil.longToString(begintime, "MM/dd");
        String s1 = " - " + DateUtil.longToString(endtime, "MM/dd");
        // Only the begin date is shown unless the end is strictly later. Equal times, or an end
        // before the begin, give just "MM/dd"; otherwise the text is the begin date, " - ", then
        // the end date.
        item_tv_time_my_app.setText(endtime > begintime ? (s + s1) : s);

        viewHolder.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is cast to Activity, so this adapter must be built with an Activity
                // context or the tap throws ClassCastException.
                UmengShareUtils.share((Activity) mContext, item.getUrl(), item.getTitle(), item.getShare_des(), item.getShare_img());
            }
        });
    }

}
