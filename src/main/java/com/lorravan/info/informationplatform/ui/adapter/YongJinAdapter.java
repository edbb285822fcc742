/*
 * Lists commission records, one row per record, with its creation time, a sentence built around
 * the referred person's name, and the commission amount.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MyYongJinM;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class YongJinAdapter extends CommonAdapter<MyYongJinM.ListBean.DataBean> {

    public YongJinAdapter(Context context, int layoutId, List<MyYongJinM.ListBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, MyYongJinM.ListBean.DataBean item, int position) {
        // Concatenating with a string turns the non-text values into their text form before they
        // are set; the amount line also gets a unit suffix.
        viewHolder.setText(R.id.tv_jifentime,"" + item.getCreated_at());
        viewHolder.setText(R.id.tv_jifentype,"推荐" + item.getName() + "购买了会员");
        viewHolder.setText(R.id.tv_qian,""+item.getCommission()+"元");
    }
}
