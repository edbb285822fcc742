/*
 * Binds one activity record to a list row: thumbnail, title, a start–end time range, site, first
 * ticket price, a VIP badge chosen by the permission value and a flow of coloured tag chips. The
 * base adapter calls convert for each visible position with a possibly reused ViewHolder. Each
 * optional view is therefore set to VISIBLE or GONE on both branches, so a recycled row does not
 * keep the previous item's price, badge or tags. An anonymous TagAdapter is built per bind and
 * reads the captured tags list and the shared tag_bgs array.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ActivityResBean;
import com.lorravan.info.informationplatform.ui.view.MyCommonAdapter;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 活动列表的adapter
 */
public class ActivityAdapter extends MyCommonAdapter<ActivityResBean.DataBean> {
    /**
     * Chip backgrounds used in turn by tag position; in both branches of getView the chip at
     * position n gets entry n % 3.
     */
    private int[] tag_bgs = new int[]{R.drawable.shape_bg_tag01, R.drawable.shape_bg_tag02, R.drawable.shape_bg_tag03};
    /**
     * Badge icons indexed by permission minus two: permissions 2, 3 and 4 select entries 0, 1 and
     * 2.
     */
    private int[] vipgrades = new int[]{R.mipmap.icon_vip_common_live, R.mipmap.icon_vip_golden_live, R.mipmap.icon_vip_personal_live};

    public ActivityAdapter(Context context, int layoutId, List<ActivityResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ActivityResBean.DataBean item, int position) {
        //缩略图
        SimpleDraweeView iv_thumb_activity = (SimpleDraweeView) viewHolder.getView(R.id.iv_thumb_activity);
        //标题
        TextView tv_title_activity = (TextView) viewHolder.getView(R.id.tv_title_activity);
        //时间
        TextView tv_time_activity = (TextView) viewHolder.getView(R.id.tv_time_activity);
        //地址
        TextView tv_address_activity = (TextView) viewHolder.getView(R.id.tv_address_activity);
        //价格
        TextView tv_price_activity = (TextView) viewHolder.getView(R.id.tv_price_activity);
        //标签
        final TagFlowLayout tfl_tags_activity = (TagFlowLayout) viewHolder.getView(R.id.tfl_tags_activity);
        //vip等级图标
        ImageView iv_vip_grade_activity = (ImageView) viewHolder.getView(R.id.iv_vip_grade_activity);


        //缩略图
        String thumb = item.getThumb();
        // Uri.parse throws on a null string, so a missing thumbnail is passed to Fresco as a null
        // uri, which clears the image.
        Uri uri = thumb == null ? null : Uri.parse(thumb);
        iv_thumb_activity.setImageURI(uri);

        //标题
        tv_title_activity.setText(item.getTitle());

        //时间
        long start_time = item.getStart_time();//活动开始时间
        long end_time = item.getEnd_time();//活动结束时间
        // Both ends use the same month/day hour:minute pattern with no year, so the year never
        // appears in the shown range.
        String start = DateUtil.longToString(start_time, "MM/dd HH:mm");
        String end = DateUtil.longToString(end_time, "MM/dd HH:mm");
        tv_time_activity.setText("时间:" + start + " － " + end);

        //地址
        tv_address_activity.setText("地址:" + item.getSite());

        //票价
        List<ActivityResBean.DataBean.TicketInfoBean> ticket_info = item.getTicket_info();
        // Only the first ticket entry is shown; a price of "50" becomes "¥50元". A null or empty
        // list, a null first entry or an empty price all hide the view instead.
        if (ticket_info != null && ticket_info.size() > 0) {
            ActivityResBean.DataBean.TicketInfoBean ticketInfoBean = ticket_info.get(0);
            if (ticketInfoBean == null || TextUtils.isEmpty(ticketInfoBean.getPrice())) {
                tv_price_activity.setVisibility(View.GONE);
            } else {
                String price = ticketInfoBean.getPrice();
                tv_price_activity.setVisibility(View.VISIBLE);
                tv_price_activity.setText("¥" + price + "元");
            }
        } else {
            tv_price_activity.setVisibility(View.GONE);
        }

        //活动类型
        switch (item.getPermission()) {
            case 2:
                iv_vip_grade_activity.setVisibility(View.VISIBLE);
                iv_vip_grade_activity.setImageResource(vipgrades[0]);
                break;
            case 3:
                iv_vip_grade_activity.setVisibility(View.VISIBLE);
                iv_vip_grade_activity.setImageResource(vipgrades[1]);
                break;
            case 4:
                iv_vip_grade_activity.setVisibility(View.VISIBLE);
                iv_vip_grade_activity.setImageResource(vipgrades[2]);
                break;
            // Covers permission 1 and any unknown value, so a reused row never keeps a badge from
            // an earlier item.
            default:
                iv_vip_grade_activity.setVisibility(View.GONE);
                break;
        }

        //标签
        final List<String> tags = item.getTags();
        if (tags != null && tags.size() > 0) {
            tfl_tags_activity.setVisibility(View.VISIBLE);
            // A new TagAdapter is set on every bind, so the layout rebuilds its chips from this
            // item's tags even when the row view is reused.
            tfl_tags_activity.setAdapter(new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    TextView tv;
                    // Inflating against the flow layout with attachToRoot false gives the chip
                    // layout params from that parent and leaves adding the returned view to the
                    // TagFlowLayout.
                    tv = (TextView) mInflater.inflate(R.layout.item_flow_tag2,
                            tfl_tags_activity, false);
                    //给tv设置内容
                    tv.setText(tags.get(position));
                    //给tv设置背景
                    if (tags.size() > 3) {
                        int times = position % tag_bgs.length;//循环取背景
                        tv.setBackgroundResource(tag_bgs[times]);
                    } else {
                        tv.setBackgroundResource(tag_bgs[position]);
                    }
                    //如果tv 的text是空就隐藏，
                    if (TextUtils.isEmpty(tags.get(position))) {
                        tv.setVisibility(View.GONE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                    }
                    return tv;
                }
            });
        } else {
            tfl_tags_activity.setVisibility(View.GONE);
        }
    }
}
