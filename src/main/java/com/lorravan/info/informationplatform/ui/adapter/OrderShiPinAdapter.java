/*
 * Binds video orders into list rows, showing a thumbnail, the title, a price built from pay_way, a
 * paid or pending status with the creation time, and the order number, and opens the shared order
 * detail screen when a row is tapped.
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

public class OrderShiPinAdapter extends CommonAdapter<OrderM.DataBean> {
    public OrderShiPinAdapter(Context context, int layoutId, List<OrderM.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final OrderM.DataBean item, int position) {
        SimpleDraweeView iv_bg = viewHolder.getView(R.id.iv_bg);
        // The thumbnail stays an empty string when the order has no attach object.
        String thumb = "";
        if (item.getAttach() != null) {
            thumb = item.getAttach().getTarget_thumb();
        }
        iv_bg.setImageURI(thumb);
        viewHolder.setText(R.id.tv_title, item.getSubject());
        int pay_way = item.getPay_way();
        // Pay way 1 shows points, 2 shows yuan, and 3 shows both; for example, score 100 and
        // amount 9.9 give "100积分+9.9元". Any other value leaves tv_jifen untouched.
        if (pay_way == 1) {
            viewHolder.setText(R.id.tv_jifen, item.getScore() + "积分");
        } else if (pay_way == 2) {
            viewHolder.setText(R.id.tv_jifen, item.getAmount() + "元");
        } else if (pay_way == 3) {
            viewHolder.setText(R.id.tv_jifen, item.getScore() + "积分" + "+" + item.getAmount() + "元");
        }

        int status = item.getStatus();
        // Both branches show the creation time and differ only in the status text: status 2 is
        // "已支付", and anything else is "待支付".
        if (status == 2) {
            viewHolder.setText(R.id.tv_status, "已支付");
            viewHolder.setText(R.id.tv_time, item.getCreate_time() + "");
        } else {
            viewHolder.setText(R.id.tv_status, "待支付");
            viewHolder.setText(R.id.tv_time, item.getCreate_time() + "");
        }
        viewHolder.setText(R.id.tv_dingdanhao, "订单编号：" + item.getOrder_id());
        viewHolder.getView(R.id.lay_root).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ShiPinWenDangOrderInfoActivity.class);
                        // Type 2 tells the shared detail screen this is a video order; the
                        // document adapter sends 1.
                        intent.putExtra("type", 2);
                        intent.putExtra("order_id", item.getOrder_id());
                        mContext.startActivity(intent);
                    }
                }
        );
    }
}
