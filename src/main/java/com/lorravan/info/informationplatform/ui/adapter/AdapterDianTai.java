/*
 * Binds a radio item to a swipeable row showing title, formatted length, view count, creation date
 * and a permission mark, and wires two click handlers. Tapping the row starts two services for the
 * row's position, marks the item with tag 1, and then opens the detail screen. All three receive
 * only the list index, not the item id. The delete button posts an un-collect request; when the
 * server reports is_collect "1", the item is removed by id, the list refreshes, the swipe menu
 * closes and an event is posted once the list is empty. The adapter must be built with an Activity
 * context because the request callback casts mContext.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.RadioDetailM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.service.FxService;
import com.lorravan.info.informationplatform.service.PlayMusicService;
import com.lorravan.info.informationplatform.ui.act.RadioDetailActivity;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AdapterDianTai extends CommonAdapter<RadioDetailM> {


    public AdapterDianTai(Context context, int layoutId, List<RadioDetailM> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final RadioDetailM item, final int position) {
        viewHolder.setText(R.id.tv_name, item.getTitle());//标题
        viewHolder.setText(R.id.tv_time, "" + DateUtil.change(item.getTime_length()));//时间
        // Concatenating with "" turns the int count into text for setText.
        viewHolder.setText(R.id.tv_num, "" + item.getView_num());//浏览数
        viewHolder.setText(R.id.tv_calender, item.getCreated_at());//日期
        int permission = item.getPermission();//权限
        ImageView img_mark = viewHolder.getView(R.id.iv_mark);//权限
        // Permission 1 hides the mark, 2 to 4 share the vip image and 5 uses the hy image. Any
        // other value leaves the mark as the reused row view last had it.
        switch (permission) {
            case 1:
                img_mark.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
            case 4:
                img_mark.setVisibility(View.VISIBLE);
                img_mark.setBackgroundResource(R.mipmap.vip);
                break;
            case 5:
                img_mark.setVisibility(View.VISIBLE);
                img_mark.setBackgroundResource(R.mipmap.hy);
                break;
        }

        viewHolder.getView(R.id.lay_wenzhang).setOnClickListener(new View.OnClickListener() {//详情跳转
            @Override
            public void onClick(View v) {
                // Playback is requested and the item is tagged before the detail screen opens; the
                // services and RadioDetailActivity each get the index under the "position" extra.
                playMusiatPostion(position);

                showFuckingImg(position);
                Intent mIntent = new Intent(mContext, RadioDetailActivity.class);
                mIntent.putExtra("position", position);
                mContext.startActivity(mIntent);
            }
        });

        viewHolder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the item id with type 5 to the shared collect endpoint, where the other
                // collection adapters in this package send 3 and 6. An is_collect of "2" leaves
                // the list untouched.
                JSONObject jo = new JSONObject();
                jo.put("id", item.getId());
                jo.put("type", 5);
                RequestCall requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COLLECT, jo);
                requestCall.execute(new MyCallBack((Activity) mContext) {
                    @Override
                    public void handleResult(boolean hasResult, String res, String msg) {
                        String statusCode = JSON.parseObject(res).getString("is_collect");
                        switch (statusCode) {
                            case "1":
                                // The row with the bound item's id is removed, so the result does
                                // not depend on the list not having shifted or been reloaded
                                // before the response arrives.
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (mDatas.get(i).getId() == item.getId()) {
                                        mDatas.remove(i);
                                        break;
                                    }
                                }
                                // The refresh follows the removal so the list rebinds with the
                                // shorter data. The swipe menu on the held row view is then
                                // closed, so a recycled view does not stay open.
                                notifyDataSetChanged();
                                SwipeMenuLayout mSwipeMenuLayout = (SwipeMenuLayout) viewHolder.getView(R.id.lay_sml);
                                mSwipeMenuLayout.quickClose();
                                // The event fires only when this delete leaves the list empty.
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


    /**
     * Starts PlayMusicService with the index, then sets tag 1 on the item at that index and
     * refreshes so the rows are bound again with the new tag.
     */
    private void playMusiatPostion(int position) {
        Intent intent = new Intent(mContext, PlayMusicService.class);
        intent.putExtra("position", position);
        mContext.startService(intent);
        mDatas.get(position).setTag(1);
        notifyDataSetChanged();
    }


    /**
     * Starts FxService with the same index as the only extra.
     */
    private void showFuckingImg(int music_position) {
        Intent intent2 = new Intent(mContext, FxService.class);
        intent2.putExtra("position", music_position);
        mContext.startService(intent2);

    }


}
