/*
 * Shows the user's orders in a ListView with a single row layout, using the view holder pattern to
 * reuse looked-up views. getView reads the order at the position and fills in the image, product
 * name, quantity with unit, total price, creation time, status text and order number. The status
 * code both indexes a label array and sets the text and style of the action button. setmList
 * replaces the backing list and redraws.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MyOrderListBean;
import com.lorravan.info.informationplatform.util.DateUtil;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<MyOrderListBean.DataBean> mList;

    public void setmList(List<MyOrderListBean.DataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public MyOrderAdapter(Context context, List<MyOrderListBean.DataBean> list) {
        mContext = context;
        mList = list;
    }
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            // Inflated without a parent, so the row is built only when no recycled view is
            // offered.
            convertView = View.inflate(mContext,R.layout.item_lv_myorder,null);

            holder=new ViewHolder();

            holder.iv_item_lv_myordder = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_lv_myordder);
            holder.tv_item_lv_product_myorder = (TextView) convertView.findViewById(R.id.tv_item_lv_product_myorder);
            holder.tv_item_lv_period_myorder = (TextView) convertView.findViewById(R.id.tv_item_lv_period_myorder); //期号
            holder.tv_item_lv_price_myorder = (TextView) convertView.findViewById(R.id.tv_item_lv_price_myorder);
            holder.tv_item_lv_time_myorder = (TextView) convertView.findViewById(R.id.tv_item_lv_time_myorder); //时间
            holder.tv_item_lv_state_myorder = (TextView) convertView.findViewById(R.id.tv_item_lv_state_myorder); //状态
            holder.tv_item_lv_ordernumber_myorder = (TextView) convertView.findViewById(R.id.tv_item_lv_ordernumber_myorder); //订单编号
            holder.tv_item_forward_myorder = (TextView) convertView.findViewById(R.id.tv_item_forward_myorder); //继续支付



            convertView.setTag(holder);

        }else{

            holder = (ViewHolder) convertView.getTag();
        }

        //赋值
        final MyOrderListBean.DataBean ordersBean = mList.get(position);
        holder.iv_item_lv_myordder.setImageURI(Uri.parse(ordersBean.getThumb()));
        holder.tv_item_lv_product_myorder.setText(ordersBean.getName());
        // Quantity and unit are joined with no separator, so a quantity of 3 with unit string u
        // shows as 3 followed directly by u.
        holder.tv_item_lv_period_myorder.setText(String.valueOf(ordersBean.getPurchaseQuantity()) + ordersBean.getUnit());
        // The total fee gets the 元 (yuan) suffix, so a fee of 25 shows as 25元.
        holder.tv_item_lv_price_myorder.setText(ordersBean.getTotalFee() + "元");
        // The creation time is formatted as month-day followed by a 24-hour hour:minute, with no
        // year.
        String time = DateUtil.longToString(ordersBean.getCreateTime(), "MM-dd HH:mm");
        holder.tv_item_lv_time_myorder.setText(time);
        //1.付款中 2.付款成功 3.付款失败
        String[] status = {"","支付中","支付成功","支付失败"};
        int orderStatus = ordersBean.getStatus();
        // For example, status 2 picks 支付成功 (payment succeeded).
        holder.tv_item_lv_state_myorder.setText(status[orderStatus]);
        holder.tv_item_lv_ordernumber_myorder.setText("订单编号："+ordersBean.getId());
        // An order still being paid gets a "continue paying" (继续支付) button with blue text;
        // finished orders, whether paid or failed, get a "view details" (查看详情) button with white
        // text and a different background.
        if(orderStatus == 1){
            holder.tv_item_forward_myorder.setText("继续支付");
            holder.tv_item_forward_myorder.setTextColor(mContext.getResources().getColor(R.color.colorTextBlue));
            holder.tv_item_forward_myorder.setBackgroundResource(R.drawable.shape_metting_btnbg_mall);
        }else if(orderStatus == 2 || orderStatus == 3){
            holder.tv_item_forward_myorder.setText("查看详情");
            holder.tv_item_forward_myorder.setTextColor(mContext.getResources().getColor(R.color.colorWhiteBg));
            holder.tv_item_forward_myorder.setBackgroundResource(R.drawable.shape_join_button_bg);
        }

        return convertView;
    }

    /**
     * Views of one order row, looked up once when the row is inflated and reused when it is
     * recycled.
     */
    class ViewHolder {

        SimpleDraweeView iv_item_lv_myordder; //图片


        TextView tv_item_lv_product_myorder; //产品


        TextView tv_item_lv_period_myorder; //期号


        TextView tv_item_lv_price_myorder; //价格


        TextView tv_item_lv_time_myorder; //时间


        TextView tv_item_lv_state_myorder; //状态


        TextView tv_item_lv_ordernumber_myorder; //订单编号


        TextView tv_item_forward_myorder; //继续支付

    }





}
