/*
 * Binds the points-task rows for a list whose order depends on the stored push setting. Each row
 * shows name, description and icon. Unfinished rows (status 0) get a click listener whose target
 * depends on both the row position and the isPush flag from shared preferences. The flag is read
 * on every bind and captured by the listener, so a row keeps the routing from its last bind until
 * the list is redrawn. Finished rows get grey text and the finished background.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.ui.act.JiFenActivity;
import com.lorravan.info.informationplatform.ui.act.PersonalMsgActivity;
import com.lorravan.info.informationplatform.ui.act.SettingActivity;
import com.lorravan.info.informationplatform.ui.act.TagActivity2;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class GetJiFenAdapter2 extends CommonAdapter<JiFenActivity.JiFen> {
    /**
     * Replaced by the constructor with the same list reference handed to the base class.
     */
    private ArrayList<JiFenActivity.JiFen> mSelectPath = new ArrayList<>();

    public GetJiFenAdapter2(Context context, int layoutId, ArrayList<JiFenActivity.JiFen> datas) {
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
        // Defaults to true when the preference has never been stored. The value is captured by the
        // click listener below.
        boolean isPush = SharedPrefUtils.getBoolean(mContext, "isPush", true);
        switch (item.getStatus()) {
            case 0://未完成
                tvZuoRenWu.setText("做任务");
                tvZuoRenWu.setTextColor(Color.WHITE);
                tvZuoRenWu.setBackgroundResource(R.drawable.zuanjia_main2);
                tvZuoRenWu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With push off there is one extra entry at position 2, SettingActivity,
                        // so the remaining targets sit one position further down than in the
                        // push-on branch. Positions 3 and 4 open PersonalMsgActivity, and 5 and 6
                        // open TagActivity2.
                        if (!isPush) {
                            Intent intent = null;
                            // Positions 0 and 1 have no case, so tapping them starts nothing.
                            switch (position) {
                                case 2:
                                    intent = new Intent(mContext, SettingActivity.class);
                                    break;
                                case 3:
                                    intent = new Intent(mContext, PersonalMsgActivity.class);
                                    break;
                                case 4:
                                    intent = new Intent(mContext, PersonalMsgActivity.class);
                                    break;
                                case 5:
                                    intent = new Intent(mContext, TagActivity2.class);
                                    intent.putExtra("tagName", "精选文章");
                                    intent.putExtra("tagId", 0);
                                    break;
                                case 6:
                                    intent = new Intent(mContext, TagActivity2.class);
                                    intent.putExtra("tagName", "精选文章");
                                    intent.putExtra("tagId", 0);
                                    break;

                            }
                            // intent stays null for positions without a case, and this check skips
                            // starting anything for them.
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }
                        } else {
                            Intent intent = null;
                            // Example: row 4 opens TagActivity2 when isPush is true, but
                            // PersonalMsgActivity when it is false. Here positions 0, 1 and
                            // anything above 5 start nothing.
                            switch (position) {
                                case 2:
                                    intent = new Intent(mContext, PersonalMsgActivity.class);
                                    break;
                                case 3:
                                    intent = new Intent(mContext, PersonalMsgActivity.class);
                                    break;
                                case 4:
                                    intent = new Intent(mContext, TagActivity2.class);
                                    intent.putExtra("tagName", "精选文章");
                                    intent.putExtra("tagId", 0);
                                    break;
                                case 5:
                                    intent = new Intent(mContext, TagActivity2.class);
                                    intent.putExtra("tagName", "精选文章");
                                    intent.putExtra("tagId", 0);
                                    break;

                            }
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }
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
