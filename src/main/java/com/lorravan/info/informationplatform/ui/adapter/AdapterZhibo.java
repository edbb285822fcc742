/*
 * Binds live-session records to swipeable list rows, showing the cover, title, host name and
 * portrait, start time, viewer count, a status label and a points price when one is needed. The
 * row opens LiveDetailsActivity in one of two play types that depend on whether the stream has
 * ended. The host area opens ExpertDetailsActivity for the session's user. The delete button posts
 * the session id with type 4 to HttpConstant.COLLECT, and a reply whose is_collect is "1" removes
 * that session from mDatas. When the list becomes empty, a DELETE_FAVORITES_SUCCESS event is
 * posted on the default EventBus.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.LiveMM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.ExpertDetailsActivity;
import com.lorravan.info.informationplatform.ui.act.LiveDetailsActivity;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AdapterZhibo extends CommonAdapter<LiveMM.DataBean> {
    public AdapterZhibo(Context context, int layoutId, List<LiveMM.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(final ViewHolder holder, final LiveMM.DataBean dataBean, final int position) {

        SimpleDraweeView image = holder.getView(R.id.img_thum);
        //封面
        image.setImageURI(dataBean.getImg());
        //1.主题
        holder.setText(R.id.tv_title, dataBean.getTitle());
        //2.用户名称
        holder.setText(R.id.tv_name, dataBean.getUser().getName());
        //3.用户头像
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.img_head);
        simpleDraweeView.setImageURI(dataBean.getUser().getPortrait());
        //5.开播时间
        long startTime = dataBean.getStartTime();
        //6.付费积分
        int score_need = dataBean.getScore_need();
        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_num = holder.getView(R.id.tv_num);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_jifen = holder.getView(R.id.tv_jifen);
        TextView tv_jifenname = holder.getView(R.id.tv_jifenname);
        // A price above zero shows the number and its label, so 20 displays as "20". Zero or a
        // negative value hides both views.
        if (score_need > 0) {
            // Concatenating with "" passes a String; handing the int straight to setText would
            // make TextView treat it as a string resource id.
            tv_jifen.setText("" + score_need);
            tv_jifen.setVisibility(View.VISIBLE);
            tv_jifenname.setVisibility(View.VISIBLE);
        } else {
            tv_jifen.setVisibility(View.GONE);
            tv_jifenname.setVisibility(View.GONE);
        }
        int permission = dataBean.getPermission();
        ImageView img_mark = holder.getView(R.id.iv_mark);
        // Permission 5 shows the hy mark, 2 to 4 show the vip mark and 1 hides it; other values
        // change nothing on the mark.
        switch (permission) {
            case 5:
                img_mark.setVisibility(View.VISIBLE);
                img_mark.setBackgroundResource(R.mipmap.hy);
                break;
            case 4:
            case 3:
            case 2:
                img_mark.setVisibility(View.VISIBLE);
                img_mark.setBackgroundResource(R.mipmap.vip);
                break;
            case 1:
                img_mark.setVisibility(View.GONE);
                break;
        }
        // The pattern keeps only month, day, hour and minute, for example "03-07 19:30", with no
        // year.
        tv_time.setText(DateUtil.longToString(startTime, "MM-dd HH:mm"));
        tv_num.setText("" + dataBean.getLook_num());

        // Declared final because the row click handler reads it to choose the play type; values
        // outside 0 to 2 set no status text.
        final int streamStatus = dataBean.getStreamStatus();//0-- 即将开始  1-- 正在直播  2--直播结束
        if (streamStatus == 0) {
            tv_status.setText("即将开始");
        } else if (streamStatus == 1) {
            tv_status.setText("正在直播");
        } else if (streamStatus == 2) {
            tv_status.setText("直播结束");
        }
        // PLAY_TYPE is 2 only when streamStatus is 2. Every other status, including 0 and 1, sends
        // 1.
        holder.getView(R.id.lay_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回放   直播
                Intent intent = new Intent(mContext, LiveDetailsActivity.class);
                intent.putExtra("id", dataBean.getId());
                if (streamStatus == 2) {
                    intent.putExtra("PLAY_TYPE", 2);
                } else {
                    intent.putExtra("PLAY_TYPE", 1);
                }
                mContext.startActivity(intent);
            }
        });

        // Passes the session user's id and name rather than the session id.
        holder.getView(R.id.lay_zhuanjia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ExpertDetailsActivity.class);
                intent.putExtra("id", dataBean.getUser().getId());
                intent.putExtra("name", dataBean.getUser().getName());
                mContext.startActivity(intent);
            }
        });

        // Uses type 4 in the collect request, where the article list uses type 1; the id sent is
        // the session's id.
        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                JSONObject jo = new JSONObject();
                jo.put("id", dataBean.getId());
                jo.put("type", 4);
                RequestCall requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COLLECT, jo);
                // The cast requires an Activity context, or a ClassCastException is thrown on tap.
                requestCall.execute(new MyCallBack((Activity) mContext) {
                    @Override
                    public void handleResult(boolean hasResult, String s, String msg) {
                        String is_collect = JSON.parseObject(s).getString("is_collect");
                        switch (is_collect) {
                            case "1":
                                // Removes the row with the bound session's id, even after a reload, then
                                // closes the swipe menu because the row view is reused.
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (mDatas.get(i).getId() == dataBean.getId()) {
                                        mDatas.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                                SwipeMenuLayout lay_sml = holder.getView(R.id.lay_sml);
                                lay_sml.quickClose();

                                // The event is posted only when this removal leaves the list
                                // empty.
                                if (mDatas.size() == 0) {
                                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.DELETE_FAVORITES_SUCCESS));
                                }
                                break;

                            case "2":
                                break;

                        }
                    }

                    @Override
                    public void handleCodeError(int code, String msg) {
                        ToastUtils.showToast(msg);
                    }
                });
            }
        });
    }


}
