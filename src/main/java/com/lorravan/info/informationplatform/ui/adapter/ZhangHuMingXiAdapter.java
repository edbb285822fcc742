/*
 * Shows account flow entries, each row with a description, the amount, a time and the remaining
 * balance. convert picks the sign and color of the amount from the entry's operation type and, for
 * type 8 only, shows a marker image and makes the whole row open a detail screen with the entry's
 * id.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.AcountFlowM;
import com.lorravan.info.informationplatform.ui.act.MingXiInfoActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class ZhangHuMingXiAdapter extends CommonAdapter<AcountFlowM.ListBean.DataBean> {
    public ZhangHuMingXiAdapter(Context context, int layoutId, ArrayList<AcountFlowM.ListBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final AcountFlowM.ListBean.DataBean item, int position) {
        TextView tv_qian = (TextView) viewHolder.getView(R.id.tv_mingxiqian);
        ImageView img_mark = (ImageView) viewHolder.getView(R.id.img_mark);
        viewHolder.setText(R.id.tv_mingxiname, "" + item.getOpt_type_desc());
        // This plain amount is overwritten below by the signed one, so the sign branch decides
        // what the row finally shows.
        viewHolder.setText(R.id.tv_mingxiqian, "" + item.getAmount());
        viewHolder.setText(R.id.tv_mingxi_time,"" + item.getCreated_at());
        viewHolder.setText(R.id.tv_yue,"余额："+item.getAccount_left()+"元");
        // Types 5 and 9 get a plus sign and one color, every other type a minus sign and another;
        // for example an amount of 10 shows as "+10" for type 9 and "-10" for type 3.
        if (item.getOpt_type() == 5 || item.getOpt_type() == 9) {
            tv_qian.setText("+" + item.getAmount());
            tv_qian.setTextColor(Color.parseColor("#FB6D5C"));
        } else {
            tv_qian.setText("-" + item.getAmount());
            tv_qian.setTextColor(Color.parseColor("#1A19FE"));
        }
        if (item.getOpt_type() == 8) {
            img_mark.setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.lay_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,MingXiInfoActivity.class);
                    intent.putExtra("id",item.getId());
                    mContext.startActivity(intent);
                }
            });
        }else{
            // Hiding the marker and clearing the listener are needed because rows are reused:
            // otherwise a row reused from a type 8 entry would keep its marker and still open that
            // entry's details.
            img_mark.setVisibility(View.GONE);
            viewHolder.getView(R.id.lay_root).setOnClickListener(null);
        }
    }
}
