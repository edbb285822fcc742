/*
 * Lists ticket choices, each row showing a yuan price and a description. Tapping a row's confirm
 * area opens ConfirmOrderActivity with that ticket's identifiers and price. MyCommonAdapter calls
 * convert for every bound position, so both the text and the click listener are rebound each time.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ActivityApplyResBean;
import com.lorravan.info.informationplatform.ui.act.ConfirmOrderActivity;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class CouponAdapter extends MyCommonAdapter<ActivityApplyResBean.TicketInfoBean> {
    public CouponAdapter(Context context, int layoutId, List<ActivityApplyResBean.TicketInfoBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ActivityApplyResBean.TicketInfoBean item, int position) {
        TextView item_tv_price_coupon = (TextView) viewHolder.getView(R.id.item_tv_price_coupon);
        TextView item_tv_desc_coupon = (TextView) viewHolder.getView(R.id.item_tv_desc_coupon);
        RelativeLayout item_rl_ok_coupon = (RelativeLayout) viewHolder.getView(R.id.item_rl_ok_coupon);
        // price is final so the listener can pass the same value that is displayed; for example,
        // 30 is shown as ￥30.
        final int price = item.getPrice();
        item_tv_price_coupon.setText("￥" + price);
        String desc = item.getDesc();
        item_tv_desc_coupon.setText(desc);
        // The listener is replaced on every bind, so a recycled row always opens the order for its
        // current item.
        item_rl_ok_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("price", price);
                // The "id" extra carries the ticket's own id, while "ticketId" carries its target
                // id, not the ticket id.
                intent.putExtra("ticketId", item.getTarget_id());
                mContext.startActivity(intent);
            }
        });
    }
}
