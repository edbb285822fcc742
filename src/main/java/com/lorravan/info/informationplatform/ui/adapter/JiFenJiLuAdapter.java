/*
 * Renders the points history: each row shows the record's reason text, a signed point amount and
 * its creation time.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.JiFenM;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class JiFenJiLuAdapter extends CommonAdapter<JiFenM.DataBean>{
    public JiFenJiLuAdapter(Context context, int layoutId, ArrayList<JiFenM.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, JiFenM.DataBean item, int position) {
        viewHolder.setText(R.id.tv_jifen_name, item.getGet_type_des());
        int score_type = item.getScore_type();
        // score_type 1 is a gain and 2 is a spend, so a score of 10 shows as +10 or -10. Any other
        // type leaves tv_num untouched, and a recycled row keeps its previous amount.
        if(score_type == 1){
            viewHolder.setText(R.id.tv_num, "+" + item.getScore());
        }else if (score_type == 2){
            viewHolder.setText(R.id.tv_num, "-" + item.getScore());
        }
        // Concatenating with an empty string prints created_at as is, with no date formatting.
        viewHolder.setText(R.id.tv_time, item.getCreated_at() + "");
    }

}
