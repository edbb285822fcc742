/*
 * Binds points-task rows like the sibling task adapters: text and icon from the JiFen item, and an
 * action label styled by status. For an unfinished task, only the row at position 0 reacts to a
 * click, opening GouMaiVipActivity. Finished rows get grey text and the finished background.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.ui.act.GouMaiVipActivity;
import com.lorravan.info.informationplatform.ui.act.JiFenActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class GetJiFenAdapter1 extends CommonAdapter<JiFenActivity.JiFen> {
    /**
     * Replaced by the constructor with the same list reference handed to the base class.
     */
    private ArrayList<JiFenActivity.JiFen> mSelectPath = new ArrayList<>();

    public GetJiFenAdapter1(Context context, int layoutId, ArrayList<JiFenActivity.JiFen> datas) {
        super(context, layoutId, datas);
        mSelectPath = datas;
    }

    @Override
    protected void convert(ViewHolder viewHolder, JiFenActivity.JiFen item, int position) {
        viewHolder.setText(R.id.tv_renwuname, item.getName());
        viewHolder.setText(R.id.tv_renwucontent, item.getContent());
        ImageView imageView = viewHolder.getView(R.id.img_getjifen);
        imageView.setImageResource(item.getResultid());
        TextView tvZuoRenWu = viewHolder.getView(R.id.tv_zuorenwu);
        switch (item.getStatus()) {
            case 0://未完成
                tvZuoRenWu.setText("做任务");
                tvZuoRenWu.setTextColor(Color.WHITE);
                tvZuoRenWu.setBackgroundResource(R.drawable.zuanjia_main2);
                tvZuoRenWu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = null;
                        // Only position 0 has a case; the activity is started inside it, so taps
                        // on any other row leave intent null and start nothing.
                        switch (position) {
                            case 0:
                                intent = new Intent(mContext, GouMaiVipActivity.class);
                                mContext.startActivity(intent);
                                break;

                        }

                    }
                });
                break;
            case 1://已完成
                tvZuoRenWu.setText("已完成");
                tvZuoRenWu.setTextColor(Color.GRAY);
                tvZuoRenWu.setBackgroundResource(R.drawable.tmxian);
                break;
        }
    }

}
