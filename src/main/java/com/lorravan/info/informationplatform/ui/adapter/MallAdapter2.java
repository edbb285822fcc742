/*
 * Binds each mall product record to a list row, filling in its thumbnail, name, price with two
 * decimals and description inside convert, and sets up two tap targets. The row's button starts
 * SubmitOrderActivity with the product id, name and price and a fixed productType of 4. A tap
 * anywhere else on the row root opens MallDetailActivity with the id, name and thumbnail URL.
 * MyCommonAdapter inflates the row and looks up its views, then calls convert with a ViewHolder
 * for each position.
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
import com.lorravan.info.informationplatform.bean.MallIndexM;
import com.lorravan.info.informationplatform.ui.act.MallDetailActivity;
import com.lorravan.info.informationplatform.ui.act.SubmitOrderActivity;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class MallAdapter2 extends MyCommonAdapter<MallIndexM.ProdsBean.DataBean>{
    public MallAdapter2(Context context, int layoutId, List<MallIndexM.ProdsBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final MallIndexM.ProdsBean.DataBean item, int position) {
        SimpleDraweeView iv_item_image_join_mall = (SimpleDraweeView) viewHolder.getView(R.id.iv_item_image_join_mall);
        TextView tv_item_product_join_mall = (TextView) viewHolder.getView(R.id.tv_item_product_join_mall);
        TextView tv_item_price_join_mall = (TextView) viewHolder.getView(R.id.tv_item_price_join_mall);
        TextView tv_item_desc_join_mall = (TextView) viewHolder.getView(R.id.tv_item_desc_join_mall);
        Button btn_item_join_mall = (Button) viewHolder.getView(R.id.btn_item_join_mall);
        iv_item_image_join_mall.setImageURI(Uri.parse(item.getThumb()));
        tv_item_product_join_mall.setText(item.getName());
        // The pattern "#.00" always gives exactly two fraction digits, rounding half-even, so a
        // price of 12.5 is formatted as "12.50" and shown as "¥12.50".
        DecimalFormat fd = new DecimalFormat("#.00");
        String p = fd.format(item.getPrice());
        tv_item_price_join_mall.setText("¥" + p);
        tv_item_desc_join_mall.setText(item.get_desc());
        // item is final so both anonymous listeners capture this row's record. Both listeners are
        // set again on every bind, so a recycled row never keeps the handler of a record it showed
        // earlier.
        btn_item_join_mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                // The extra keys and the literal productType 4 are what the order screen receives;
                // the price goes in unformatted, not as the displayed text.
                intent.putExtra("productId", item.getId());
                intent.putExtra("productType", 4);
                intent.putExtra("productName", item.getName());
                intent.putExtra("productPrice", item.getPrice());
                mContext.startActivity(intent);
            }
        });

        // The root click carries the raw thumbnail string as imageUrl, so the detail screen gets
        // the same image source the row displays.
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
