/*
 * Binds document orders into list rows, showing an optional thumbnail, the title, a price built
 * from pay_way, the status and creation time, and the order number, and opens the shared order
 * detail screen with type 1 when a row is tapped.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.OrderM;
import com.lorravan.info.informationplatform.ui.act.ShiPinWenDangOrderInfoActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class OrderWenDangAdapter extends CommonAdapter<OrderM.DataBean> {
    public OrderWenDangAdapter(Context context, int layoutId, List<OrderM.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final OrderM.DataBean item, int position) {


        SimpleDraweeView imgae = viewHolder.getView(R.id.img_order_wendang);
        // The image URI is set only when both attach and its thumbnail exist; otherwise the view
        // is left as it was.
        if (item.getAttach() != null && item.getAttach().getTarget_thumb() != null)
            imgae.setImageURI(item.getAttach().getTarget_thumb());
        viewHolder.setText(R.id.tv_order_wendangsp, item.getSubject());
        int pay_way = item.getPay_way();
        // Pay way 1 is points, 2 is yuan, and 3 is both joined by "+". For example, score 50 and
        // amount 2 give "50积分+2元". Any other value sets no price text.
        if (pay_way == 1) {
            viewHolder.setText(R.id.tv_order_jifen, item.getScore() + "积分");
        } else if (pay_way == 2) {
            viewHolder.setText(R.id.tv_order_jifen, item.getAmount() + "元");
        } else if (pay_way == 3) {
            viewHolder.setText(R.id.tv_order_jifen, item.getScore() + "积分" + "+" + item.getAmount() + "元");
        }

        int status = item.getStatus();
        // Status 2 shows "已支付" and every other value shows "待支付"; the creation time is shown
        // either way.
        if (status == 2) {
            viewHolder.setText(R.id.tv_order_statusjifen, "已支付");
            viewHolder.setText(R.id.tv_order_timejifen, item.getCreate_time() + "");
        } else {
            viewHolder.setText(R.id.tv_order_statusjifen, "待支付");
            viewHolder.setText(R.id.tv_order_timejifen, item.getCreate_time() + "");
        }
        viewHolder.setText(R.id.tv_dingdanhao, "订单编号：" + item.getOrder_id());
        viewHolder.getView(R.id.lay_root).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ShiPinWenDangOrderInfoActivity.class);
                        // Type 1 marks a document order. The order id goes under the key
                        // "order_id", unlike the "orderId" key used by the product order adapter.
                        intent.putExtra("type", 1);
                        intent.putExtra("order_id", item.getOrder_id());
                        mContext.startActivity(intent);
                    }
                }
        );
    }
}
