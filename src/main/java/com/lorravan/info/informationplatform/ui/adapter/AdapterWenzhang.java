/*
 * Binds each collected article record to one swipeable list row. The row shows the title, the
 * read, comment and collect counts with a formatted time, the first tag, a thumbnail and a mark
 * chosen by the permission value. Tapping the row opens ArticleDetailActivity with the article's
 * id, first tag, comment count and thumbnail. The delete button posts the id with type 1 to
 * HttpConstant.COLLECT. Only when the reply's is_collect is "1" is the row dropped from mDatas,
 * the list redrawn and the swipe menu closed. When that removal empties the list, a
 * DELETE_FAVORITES_SUCCESS event goes out on the default EventBus.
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
import com.lorravan.info.informationplatform.bean.CollectWenZhangM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.ArticleDetailActivity;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AdapterWenzhang extends CommonAdapter<CollectWenZhangM.DataBean> {
    public AdapterWenzhang(Context context, int layoutId, List<CollectWenZhangM.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final CollectWenZhangM.DataBean item, final int position) {
        String thumb = item.getThumb();
        // Declared final so both click handlers can read it; only the first tag is ever shown or
        // passed on.
        final List<CollectWenZhangM.DataBean.TagBean> tag = item.getTag();
        long create_time = item.getCreate_time();
        int read_num = item.getRead_num();//阅读数
        int comment_num = item.getComment_num();//评论数
        int collect_num = item.getCollect_num();//收藏数
        String title = item.getTitle();
        String stringData = TimeSchemeUtil.getStringTime(create_time);
        viewHolder.setText(R.id.tv_title, title);
        // With 12 reads, 3 comments and 5 collects this gives "阅读12  评论3  收藏5 " followed by the
        // time string, with a single space before the time.
        viewHolder.setText(R.id.tv_time, "阅读" + read_num + "  评论" + comment_num + "  收藏" + collect_num + " " + stringData);

        TextView tagView = viewHolder.getView(R.id.tv_tag);

        // A null or empty tag list hides the tag with GONE so it takes no space; the other branch
        // sets VISIBLE again because a reused row may arrive hidden.
        if (tag != null && tag.size() > 0) {
            tagView.setText(tag.get(0).getName());
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
        TextView tvTitle = viewHolder.getView(R.id.tv_title);
        // Both branches set a color, so a reused row never keeps the previous item's title color.
        if (item.isIdReader()) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorTextGray1));
        } else {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorBlack11));
        }
        //权限判断：根据权限显示对应的标识
        int permission = item.getPermission();
        ImageView img_mark = viewHolder.getView(R.id.iv_mark);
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
        SimpleDraweeView image = viewHolder.getView(R.id.image);
        image.setImageURI(thumb);
        // The "tag" extra is added only when a tag exists, so the detail screen gets it only for
        // tagged articles.
        viewHolder.getView(R.id.lay_wenzhang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                intent.putExtra("articleId", item.getId());
                if (tag != null && tag.size() > 0) {
                    intent.putExtra("tag", tag.get(0).getName());
                }
                intent.putExtra("comment_num", item.getComment_num());
                intent.putExtra("imageUrl", item.getThumb());
                mContext.startActivity(intent);

            }
        });

        // The row is not removed on tap; it waits for the server's reply to the collect request.
        viewHolder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                JSONObject jo = new JSONObject();
                jo.put("id", item.getId());
                jo.put("type", 1);
                RequestCall requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COLLECT, jo);
                // The cast requires the adapter to be built with an Activity context, or a
                // ClassCastException is thrown on tap.
                requestCall.execute(new MyCallBack((Activity) mContext) {
                    @Override
                    public void handleResult(boolean hasResult, String s, String msg) {
                        // The reply body is parsed as a JSON object and is_collect is read as a
                        // string; "1" removes the row, "2" leaves it.
                        String is_collect = JSON.parseObject(s).getString("is_collect");
                        switch (is_collect) {
                            case "1":
                                // The row with the bound item's id is removed rather than its bound
                                // position, so earlier removals or a reload cannot make a
                                // different item go or leave it shown.
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (mDatas.get(i).getId() == item.getId()) {
                                        mDatas.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                                // The swipe layout belongs to the reused row view, so closing it
                                // keeps the next item bound to this view from appearing with its
                                // menu open.
                                SwipeMenuLayout lay_sml = viewHolder.getView(R.id.lay_sml);
                                lay_sml.quickClose();

                                // The check runs after removal, so the event is posted only for
                                // the delete that leaves the list empty.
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
