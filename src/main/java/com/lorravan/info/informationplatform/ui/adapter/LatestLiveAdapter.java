/*
 * Binds each live session row: title, host name and portrait, cover image and start time. It also
 * shows a VIP badge chosen by the session's permission level, and a status label worked out by
 * comparing the current clock with the session's start and end times. The viewer count appears
 * only once the session has started. The status is computed at bind time, so it changes only when
 * the row is rebound. Tapping the host area opens ExpertDetailsActivity for that host.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.LatestLiveResBean;
import com.lorravan.info.informationplatform.ui.act.ExpertDetailsActivity;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class LatestLiveAdapter extends MyCommonAdapter<LatestLiveResBean.DataBean> {
    /**
     * A separate copy of the constructor context, used for color lookups and for starting the
     * expert screen.
     */
    private Context context;
    public LatestLiveAdapter(Context context, int layoutId, List<LatestLiveResBean.DataBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder viewHolder, LatestLiveResBean.DataBean dataBean, int position) {
        ImageView iv_vip_grade_latest_live = viewHolder.getView(R.id.iv_vip_grade_latest_live);
        SimpleDraweeView sdv_head_latest_live = viewHolder.getView(R.id.sdv_head_latest_live);
        TextView tv_expert_latest_live = viewHolder.getView(R.id.tv_expert_latest_live);
        TextView tv_time_latest_live = viewHolder.getView(R.id.tv_time_latest_live);
        SimpleDraweeView sdv_thumb_latest_live = viewHolder.getView(R.id.sdv_thumb_latest_live);
        TextView tv_title_latest_live = viewHolder.getView(R.id.tv_title_latest_live);
        TextView tv_status_latest_live = viewHolder.getView(R.id.tv_status_latest_live);
        TextView tv_look_latest_live = viewHolder.getView(R.id.tv_look_latest_live);
        LinearLayout ll_expert_latest_live = viewHolder.getView(R.id.ll_expert_latest_live);

        String title = dataBean.getTitle();
        // getUser() must return a non-null user; its fields are read without a check.
        LatestLiveResBean.DataBean.UserBean user = dataBean.getUser();
        // Declared final so the click listener below can capture the host name and id.
        final String name = user.getName();
        final int id = user.getId();
        String portrait = user.getPortrait();
        String img = dataBean.getImg();
        int permission = dataBean.getPermission();
        int look_num = dataBean.getLook_num();
        long startTime = dataBean.getStartTime();
        long endTime = dataBean.getEndTime();
        // startTime is compared with System.currentTimeMillis below, so it is treated as
        // milliseconds. The label shows month, day, hour and minute with no year.
        String timeStr = DateUtil.longToString(startTime, "MM-dd HH:mm");

        tv_title_latest_live.setText(title);
        sdv_head_latest_live.setImageURI(Uri.parse(portrait));
        tv_expert_latest_live.setText(name);
        sdv_thumb_latest_live.setImageURI(Uri.parse(img));
        tv_time_latest_live.setText(timeStr);

        // Permission 1 hides the badge, and 2, 3 and 4 show the common, golden and personal VIP
        // icons. Other values change nothing, so a recycled row keeps its old badge.
        switch (permission) {
            case 1:
                iv_vip_grade_latest_live.setVisibility(View.GONE);
                break;
            case 2:
                iv_vip_grade_latest_live.setVisibility(View.VISIBLE);
                iv_vip_grade_latest_live.setImageResource(R.mipmap.icon_vip_common_live);
                break;
            case 3:
                iv_vip_grade_latest_live.setVisibility(View.VISIBLE);
                iv_vip_grade_latest_live.setImageResource(R.mipmap.icon_vip_golden_live);
                break;
            case 4:
                iv_vip_grade_latest_live.setVisibility(View.VISIBLE);
                iv_vip_grade_latest_live.setImageResource(R.mipmap.icon_vip_personal_live);
                break;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Three windows are checked in order: before startTime, from startTime up to but not
        // including endTime, and from endTime on.
        if(currentTimeMillis < startTime) {
            long diff = startTime - currentTimeMillis;//差值单位为毫秒
            // 距开始超过30分钟显示预告，否则显示即将开始
            int min = (int) (diff/1000/60 - 30);
            if(min > 0) {
                tv_status_latest_live.setText("直播预告");
                tv_status_latest_live.setTextColor(context.getResources().getColor(R.color.colorTexGray52));
            }
            else{
                tv_status_latest_live.setText("即将开始");
                tv_status_latest_live.setTextColor(context.getResources().getColor(R.color.colorRed7));
            }
            tv_look_latest_live.setVisibility(View.GONE);
        }
        else if(currentTimeMillis >= startTime && currentTimeMillis < endTime){
            tv_status_latest_live.setText("正在直播");
            tv_status_latest_live.setTextColor(context.getResources().getColor(R.color.colorTextBlue9));
            tv_look_latest_live.setVisibility(View.VISIBLE);
            tv_look_latest_live.setText(look_num+"");
        }
        else{
            tv_status_latest_live.setText("直播已结束");
            tv_status_latest_live.setTextColor(context.getResources().getColor(R.color.colorBlack20));
            tv_look_latest_live.setVisibility(View.VISIBLE);
            tv_look_latest_live.setText(look_num+"");
        }
        // The listener captures id and name from this bind, so each row opens the details screen
        // of its own host.
        ll_expert_latest_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExpertDetailsActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("name", name);
                context.startActivity(intent);
            }
        });
    }
}
