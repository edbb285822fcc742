/*
 * Binds a collected item to a swipeable row: title, a stats line of read, comment and collect
 * counts followed by the formatted creation time, the first tag, a title colour by read state, a
 * permission mark and a thumbnail. Tapping the row opens KeChengDetailActivity with the item id
 * under "articleId". The delete button posts an un-collect request with type 3. If the response's
 * is_collect is "1", the item is removed by id, the list refreshes, the swipe menu closes and an
 * event is posted once the list is empty. The callback casts mContext, so the adapter needs an
 * Activity context.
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
import com.lorravan.info.informationplatform.bean.CollectShiPingM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.KeChengDetailActivity;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AdapterShiPing extends CommonAdapter<CollectShiPingM.DataBean> {
    public AdapterShiPing(Context context, int layoutId, List<CollectShiPingM.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final CollectShiPingM.DataBean item, final int position) {
        String thumb = item.getThumb();
        List<CollectShiPingM.DataBean.TagBean> tag = item.getTag();
        long create_time = item.getCreate_time();
        int read_num = item.getRead_num();
        int comment_num = item.getComment_num();
        int collect_num = item.getCollect_num();
        String title = item.getTitle();

        // TimeSchemeUtil turns create_time into the text appended at the end of the stats line.
        String stringData = TimeSchemeUtil.getStringTime(create_time);

        viewHolder.setText(R.id.tv_title, title);//标题

        // With 12 reads, 3 comments and 5 collects, the line reads "阅读12  评论3  收藏5 " followed by
        // the time text. Two spaces separate the counts and one space precedes the time.
        viewHolder.setText(R.id.tv_time, "阅读" + read_num + "  评论" + comment_num + "  收藏" + collect_num + " " + stringData);//阅读 评论 收藏


        TextView txt_tag = viewHolder.getView(R.id.tv_tag);
        // Only the first tag's name is shown; a null or empty list hides the label so a reused row
        // does not keep an old tag.
        if (tag != null && tag.size() > 0) {
            txt_tag.setText(tag.get(0).getName());
            txt_tag.setVisibility(View.VISIBLE);
        } else {
            txt_tag.setVisibility(View.GONE);
        }

        TextView text_title = ((TextView) viewHolder.getView(R.id.tv_title));
        // Read items get the gray title and unread ones black; both branches set a colour because
        // row views are reused.
        if (item.isIdReader()) {
            text_title.setTextColor(mContext.getResources().getColor(R.color.colorTextGray1));
        } else {
            text_title.setTextColor(mContext.getResources().getColor(R.color.colorBlack11));
        }
        int permission = item.getPermission();//权限
        ImageView img_mark = viewHolder.getView(R.id.iv_mark);//权限
        // Permission 1 hides the mark, 2 to 4 share the vip image and 5 uses hy. Other values
        // leave the view as it was last bound.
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

        SimpleDraweeView mSdv = viewHolder.getView(R.id.image);
        // The thumb string goes to the Fresco view as is, without the null check ActivityAdapter
        // makes before parsing.
        mSdv.setImageURI(thumb);


        viewHolder.getView(R.id.lay_wenzhang).setOnClickListener(new View.OnClickListener() {//详情跳转
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, KeChengDetailActivity.class);
                // The detail screen gets the item id rather than the row index, so it does not
                // depend on list order.
                intent.putExtra("articleId", item.getId());
                mContext.startActivity(intent);
            }
        });

        viewHolder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jo = new JSONObject();
                jo.put("id", item.getId());
                // Type 3 marks this list's requests on the shared collect endpoint, alongside the
                // 5 and 6 sent by the other collection adapters. An is_collect of "2" leaves the
                // list unchanged.
                jo.put("type", 3);
                RequestCall requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COLLECT, jo);
                requestCall.execute(new MyCallBack((Activity) mContext) {
                    @Override
                    public void handleResult(boolean hasResult, String res, String msg) {
                        String statusCode = JSON.parseObject(res).getString("is_collect");
                        switch (statusCode) {
                            case "1":
                                // Removes the row with the bound item's id, so the list may change
                                // or be reloaded while the request was running.
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (mDatas.get(i).getId() == item.getId()) {
                                        mDatas.remove(i);
                                        break;
                                    }
                                }
                                // The refresh follows the removal so the list rebinds with fewer
                                // rows. The swipe menu on the captured row view is then closed so
                                // it does not reappear open on another item.
                                notifyDataSetChanged();
                                SwipeMenuLayout mSwipeMenuLayout = (SwipeMenuLayout) viewHolder.getView(R.id.lay_sml);
                                mSwipeMenuLayout.quickClose();
                                // Posts only when this delete has emptied the list, not on every
                                // removal.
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
