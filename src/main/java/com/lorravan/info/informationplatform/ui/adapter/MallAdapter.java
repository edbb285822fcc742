/*
 * Binds each mall product row: thumbnail, name, price formatted with a yuan sign, and description.
 * Two click targets are wired. The buy button starts SubmitOrderActivity with the product's id,
 * name and price and product type 4. A tap on the row root opens MallDetailActivity with the id,
 * name and thumbnail URL.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MallListBean;
import com.lorravan.info.informationplatform.ui.act.MallDetailActivity;
import com.lorravan.info.informationplatform.ui.act.SubmitOrderActivity;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class MallAdapter extends MyCommonAdapter<MallListBean.DataBean> {

    public MallAdapter(Context context, int layoutId, List<MallListBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final MallListBean.DataBean item, int position) {
        SimpleDraweeView iv_item_image_join_mall = viewHolder.getView(R.id.iv_item_image_join_mall);
        TextView tv_item_product_join_mall = viewHolder.getView(R.id.tv_item_product_join_mall);
        TextView tv_item_price_join_mall = viewHolder.getView(R.id.tv_item_price_join_mall);
        TextView tv_item_desc_join_mall = viewHolder.getView(R.id.tv_item_desc_join_mall);
        Button btn_item_join_mall = viewHolder.getView(R.id.btn_item_join_mall);
        iv_item_image_join_mall.setImageURI(Uri.parse(item.getThumb()));
        tv_item_product_join_mall.setText(item.getName());
        // The pattern always prints two decimals, e.g. 12.5 gives 12.50; values below 1 print with
        // no leading zero, e.g. 0.5 gives .50.
        DecimalFormat df = new DecimalFormat("#.00");
        String format = df.format(item.getPrice());
        tv_item_price_join_mall.setText("¥" + format);
        tv_item_desc_join_mall.setText(item.get_desc());



        btn_item_join_mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                intent.putExtra("productId", item.getId());
                intent.putExtra("productType", 4);// 商城中商品类型是4
                intent.putExtra("productName", item.getName());
                // The order screen receives the bean's price value, not the formatted text shown
                // in the row.
                intent.putExtra("productPrice", item.getPrice());
                mContext.startActivity(intent);
            }
        });
        // The button keeps its own listener, so a tap on it starts the order screen while a tap
        // elsewhere on lay_root opens the detail screen.
        viewHolder.getView(R.id.lay_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MallDetailActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("name", item.getName());
                intent.putExtra("imageUrl", item.getThumb());
                mContext.startActivity(intent);
            }
        });


    }

}
