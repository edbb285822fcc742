/*
 * Binds each points-task row: name, description and icon come from the JiFen item, and an action
 * label is styled and wired by the item's status. For unfinished rows (status 0), the label gets a
 * click listener that picks a destination from the row's position, not from the item. Position 3
 * starts no screen. It sets Constant.JUMP_TO_LIVE and finishes the host activity instead. Finished
 * rows (status 1) show a grey label with the listener removed.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.config.Constant;
import com.lorravan.info.informationplatform.ui.act.JiFenActivity;
import com.lorravan.info.informationplatform.ui.act.SignActivity;
import com.lorravan.info.informationplatform.ui.act.TagActivity2;
import com.lorravan.info.informationplatform.ui.act.YaoQingHaoYouActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class GetJiFenAdapter extends CommonAdapter<JiFenActivity.JiFen> {
    /**
     * Ends up pointing at the same list that the constructor passes to the base class; the initial
     * empty list is replaced at construction.
     */
    private ArrayList<JiFenActivity.JiFen> mSelectPath = new ArrayList<>();

    public GetJiFenAdapter(Context context, int layoutId, ArrayList<JiFenActivity.JiFen> datas) {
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
        // A status other than 0 or 1 matches no case, so the label keeps whatever text, color and
        // listener the recycled view last had.
        switch (item.getStatus()) {
            case 0://未完成
                tvZuoRenWu.setText("做任务");
                tvZuoRenWu.setTextColor(Color.WHITE);
                tvZuoRenWu.setBackgroundResource(R.drawable.zuanjia_main2);
                // The listener captures position, so the destination is tied to the row index;
                // reordering the task list changes where each row leads.
                tvZuoRenWu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = null;
                        // Example: tapping row 4 opens YaoQingHaoYouActivity. Rows 1, 2 and 5 all
                        // open TagActivity2 with tagName 精选文章 and tagId 0.
                        switch (position) {
                            case 0:
                                intent = new Intent(mContext, SignActivity.class);
                                break;
                            case 1:
                                intent = new Intent(mContext, TagActivity2.class);
                                intent.putExtra("tagName", "精选文章");
                                intent.putExtra("tagId", 0);
                                break;
                            case 2:
                                intent = new Intent(mContext, TagActivity2.class);
                                intent.putExtra("tagName", "精选文章");
                                intent.putExtra("tagId", 0);
                                break;
                            // Position 3 opens no new screen: it sets a global flag and closes
                            // this screen, so MainActivity switches to the live tab when it
                            // resumes. Casting mContext to Activity requires the adapter to be
                            // built with an Activity context.
                            case 3:
                                Constant.JUMP_TO_LIVE = 1;
                                ((Activity) mContext).finish();
                                break;
                            case 4:
                                intent = new Intent(mContext, YaoQingHaoYouActivity.class);
                                break;
                            case 5:
                                intent = new Intent(mContext, TagActivity2.class);
                                intent.putExtra("tagName", "精选文章");
                                intent.putExtra("tagId", 0);
                                break;

                        }
                        // intent stays null for position 3 and for any position above 5, so
                        // nothing is started for those rows.
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }

                    }
                });
                break;
            // The finished state drops a listener set earlier on a recycled row view.
            case 1://已完成
                tvZuoRenWu.setOnClickListener(null);
                tvZuoRenWu.setText("已完成");
                tvZuoRenWu.setTextColor(Color.GRAY);
                tvZuoRenWu.setBackgroundResource(R.drawable.tmxian);
                break;
        }
    }

}
