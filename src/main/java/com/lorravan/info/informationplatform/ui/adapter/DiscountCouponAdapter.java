/*
 * Binds each discount coupon row of a list. Each row shows the discount amount in yuan, the coupon
 * title, a validity range built from the publish and unshelve timestamps, and a background that
 * depends on the coupon's status. The adapter base supplies the view holder and calls convert once
 * for each visible row.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.DiscountCouponBean;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class DiscountCouponAdapter extends MyCommonAdapter<DiscountCouponBean.DataBean> {

    /**
     * Indexed by status minus one, so status 1 picks the unused icon, 2 the used icon and 3 the
     * invalid icon.
     */
    private int[] resId = new int[]{R.mipmap.icon_coupon_unused, R.mipmap.icon_coupon_used, R.mipmap.icon_coupon_invalid};

    public DiscountCouponAdapter(Context context, int layoutId, List<DiscountCouponBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, DiscountCouponBean.DataBean item, int position) {
        TextView item_tv_value_discount_coupon = viewHolder.getView(R.id.item_tv_value_discount_coupon);
        TextView item_tv_desc_discount_coupon = viewHolder.getView(R.id.item_tv_desc_discount_coupon);
        TextView tv_during_discount_coupon = viewHolder.getView(R.id.tv_during_discount_coupon);
        RelativeLayout item_rl_status_discount_coupon = viewHolder.getView(R.id.item_rl_status_discount_coupon);

        item_tv_value_discount_coupon.setText(item.getDiscountFee() + "元");
        item_tv_desc_discount_coupon.setText(item.getTitle());

        long publishTime = item.getPublishTime();
        long unshelveTime = item.getUnshelveTime();
        // Both timestamps use the same yyyy.MM.dd pattern, so the text reads "使用时间：" followed by
        // the start date, " - " and the end date.
        tv_during_discount_coupon.setText("使用时间：" + DateUtil.longToString(publishTime, "yyyy.MM.dd") + " - " + DateUtil.longToString(unshelveTime, "yyyy.MM.dd"));

        // Only statuses 1 to 3 map to an icon here; a status of 0 or 4 would index outside resId
        // and throw ArrayIndexOutOfBoundsException.
        item_rl_status_discount_coupon.setBackgroundResource(resId[item.getStatus() - 1]);
    }
}
