/*
 * Fills each show row with a thumbnail, name, a price label, and the address followed by a date
 * range. The price text depends on whether the string parses as a positive number. The date shows
 * a single day unless the end time is after the begin time.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ShowResBean;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class ShowAdapter extends MyCommonAdapter<ShowResBean.DataBean> {

    public ShowAdapter(Context context, int layoutId, List<ShowResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, ShowResBean.DataBean item, int position) {

        SimpleDraweeView item_sdv_thumb_show = (SimpleDraweeView) viewHolder.getView(R.id.item_sdv_thumb_show);
        TextView item_tv_title_show = (TextView) viewHolder.getView(R.id.item_tv_title_show);
        TextView item_tv_price_show = (TextView) viewHolder.getView(R.id.item_tv_price_show);
        TextView item_tv_address_date_show = (TextView) viewHolder.getView(R.id.item_tv_address_date_show);

        item_sdv_thumb_show.setImageURI(Uri.parse(item.getThumb()));
        item_tv_title_show.setText(item.getName());
        // For "12.5" the label is ¥12.5, for "0" or "-3" it is 免费, and for "abc", which Double
        // cannot parse, it is abc itself.
        String price = item.getPrice();
        // Empty or non-positive price shows "免费"; a non-numeric price is shown as its raw text.
        if (TextUtils.isEmpty(price)) {
            item_tv_price_show.setText("免费");
        } else if (!isNumeric(price)) {
            item_tv_price_show.setText(price);
        } else if (Double.parseDouble(price) > 0) {
            item_tv_price_show.setText("¥" + item.getPrice());
        } else {
            item_tv_price_show.setText("免费");
        }
        // Both ends are formatted as month/day, so a show from 03/05 to 03/07 shows "03/05 -
        // 03/07". An end at or before the begin, including a zero end time, shows only 03/05.
        String date = "";
        long begintime = item.getBegintime();
        long endtime = item.getEndtime();
        String begin = DateUtil.longToString(begintime, "MM/dd");
        String end = " - " + DateUtil.longToString(endtime, "MM/dd");
        if (endtime > begintime) {
            date = begin + end;
        } else {
            date = begin;
        }

        // The address and the date are joined by two spaces.
        item_tv_address_date_show.setText(item.getAddress() + "  " + date);

    }

    /**
     * Returns true whenever Double.parseDouble accepts the string, which includes forms such as
     * "1e3" and surrounding whitespace. The price branch relies on this check to avoid a
     * NumberFormatException.
     */
    private static boolean isNumeric(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
