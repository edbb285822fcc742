/*
 * Shows all comments of one article in a pull-to-refresh list, fetched page by page, with each
 * comment's replies shown in a nested list. Every response goes through getDataFromServer, which
 * merges its page into the shared mDatas list according to refreshType; mDatas is the adapter's
 * list and is redrawn after each merge. Pull-down and a comment-success event from EventBus both
 * reload page 1 in place of the list; pull-up asks for the page after the last one merged. Tapping
 * a comment or a reply opens ReplyCommentActivity, and the action bar's right button opens
 * WriteArticleCommentActivity. The EventBus registration made in initView is removed in onDestroy,
 * which also cancels the latest request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.CommentResBean;
import com.lorravan.info.informationplatform.bean.UserMsgResBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.view.MyListView;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity {

    private static final String TAG="CommentActivity";
    private static final String REFRESH_TYPE_DOWN="refresh_type_down";
    private static final String REFRESH_TYPE_UP="refresh_type_up";

    private LinearLayout ll_comment;
    private PullToRefreshListView lv_comment;
    private TextView tv_num_comment;
    /**
     * Number of the last page whose comments were merged into the list. It starts at 1.
     */
    private int page=1;
    private String token;
    /**
     * articleId and comment_num are -1 when the intent lacks those extras. The title then reads -1
     * comments and the URL asks for article -1.
     */
    private int articleId;
    private int comment_num;
    private String urlAllComment;
    /**
     * Only the most recent request is held. onDestroy can cancel that one, not earlier calls still
     * in flight.
     */
    private RequestCall requestCall;
    /**
     * This same list instance is handed to the adapter. Merges must change it in place, because
     * assigning a new list to the field would leave the adapter showing the old one.
     */
    private List<CommentResBean.DataBean> mDatas=new ArrayList<>();
    private MyAdapter adapter;
    private boolean isSuccess;
    private String content;
    private String userName;
    private String portrait;
    /**
     * Tells the response callback how to merge a page. It is null before any pull and set back to
     * "" after a pull's page has been merged.
     */
    private String refreshType;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getRightButton().setImageResource(R.mipmap.icon_share_ad);
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CommentActivity.this,WriteArticleCommentActivity.class);
                // The write-comment screen receives the article id under the key "id".
                intent.putExtra("id",articleId);
                startActivity(intent);
            }
        });

        // This registration must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        ll_comment=(LinearLayout)findViewById(R.id.ll_comment);
        lv_comment=(PullToRefreshListView) findViewById(R.id.lv_comment);
    }

    @Override
    protected void initData() {
        token= SharedPrefUtils.getString(this,"token","");
        articleId=getIntent().getIntExtra("articleId",-1);
        comment_num=getIntent().getIntExtra("comment_num",-1);

        getCustomerMsg();

        getTitleTextView().setText("全部评论（"+comment_num+"条）");
        // The page number is appended per request. For example, article 12 and page 3 give
        // GET_ALL_COMMENT + "12&page=3".
        urlAllComment=HttpConstant.GET_ALL_COMMENT+articleId+"&page=";
        // The response callback calls adapter.notifyDataSetChanged, so data2Adapter must have
        // created the adapter before any response is handled.
        getDataFromServer(1);
        data2Adapter();

        // Both pull directions are on. The custom labels are set only on the proxy for the pull-up
        // end.
        lv_comment.setMode(PullToRefreshBase.Mode.BOTH);
        lv_comment.getLoadingLayoutProxy(false,true).setPullLabel("上拉加载...");
        lv_comment.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在加载...");
        lv_comment.getLoadingLayoutProxy(false,true).setReleaseLabel("松开加载更多...");
        lv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                refreshType = REFRESH_TYPE_UP;
                // The page counter is raised only when the next page's comments arrive, so an
                // empty or failed pull-up is asked for again.
                getDataFromServer(page + 1);
            }
        });

    }

    private void getCustomerMsg() {
        requestCall=OkHttpApi.getInstance().doGet(HttpConstant.GET_CUSTOMER_MESSAGE);
        requestCall.execute(new MyCallBack(this) {
                                @Override
                                public void handleResult(boolean hasResult, String s, String msg) {
                                    if (hasResult) {
                                        UserMsgResBean userMsgResBean= JSONObject.parseObject(s,UserMsgResBean.class);
                                        if (userMsgResBean!=null){
                                            userName=userMsgResBean.getName();
                                            portrait=userMsgResBean.getPortrait();
                                        }
                                    }
                                }

                                @Override
                                public void handleCodeError(int code, String msg) {
                                    // A code of 0 is not logged.
                                    if (code != 0) {
                                        LogUtils.e(TAG, "获取用户信息失败!");
                                    }
                                }
                            }
        );
    }

    /**
     * The page parameter shadows the field. The field is set from it only when the response holds
     * at least one comment.
     */
    private void getDataFromServer(final int page){
        requestCall=OkHttpApi.getInstance().doGet(urlAllComment+page);
        requestCall.execute(new MyCallBack(this) {
                                @Override
                                public void handleResult(boolean hasResult, String s, String msg) {
                                    if (hasResult) {
                                        CommentResBean commentResBean= JSONObject.parseObject(s,CommentResBean.class);
                                        if (commentResBean!=null){
                                            List<CommentResBean.DataBean> comments=commentResBean.getData();
                                            if (comments!=null&&comments.size()>0) {
                                                // While the list is empty, any non-empty page is
                                                // appended whatever refreshType is, as on the first
                                                // load.
                                                if (mDatas.size() == 0) {
                                                    mDatas.addAll(comments);
                                                } else {
                                                    // Pull-down replaces the whole list with page 1.
                                                    // Resetting refreshType to "" here keeps the pull-up
                                                    // branch below from also running on the same
                                                    // response.
                                                    if (TextUtils.equals(refreshType,REFRESH_TYPE_DOWN)){
                                                        mDatas.clear();
                                                        mDatas.addAll(comments);
                                                        refreshType="";
                                                    }
                                                    if (TextUtils.equals(refreshType,REFRESH_TYPE_UP)){
                                                        mDatas.addAll(comments);
                                                        if (comments.size()==0){
                                                            ToastUtils.showToast("已全部加载完毕");
                                                        }
                                                        refreshType="";
                                                    }
                                                }
                                                CommentActivity.this.page = page;
                                            }else {
                                                LogUtils.e(TAG, "暂无评论!");
                                            }
                                            // The list is redrawn even when nothing changed.
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        LogUtils.e(TAG, "暂无评论!");
                                    }
                                }

                                @Override
                                public void handleCodeError(int code, String msg) {

                                }

                                @Override
                                public void onAfter() {
                                    super.onAfter();
                                    lv_comment.onRefreshComplete();
                                }
                            }
        );
    }

    private void data2Adapter() {
        // ll_comment is hidden whenever the list is set up. Nothing in this class shows it again.
        ll_comment.setVisibility(View.GONE);
        adapter = new MyAdapter(this, R.layout.item_lv_comment, mDatas);
        lv_comment.setAdapter(adapter);
    }

    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        if (msg.id==EventBusConstant.ARTICLE_COMMENT_SUCCESS) {
            // Reloads page 1 in place of the list, as a pull-down does.
            refreshType = REFRESH_TYPE_DOWN;
            page = 1;
            getDataFromServer(page);
        }
    }

    private class MyAdapter extends CommonAdapter<CommentResBean.DataBean>{

        public MyAdapter(Context context, int layoutId, List<CommentResBean.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return super.getView(position, convertView, parent);
        }

        /**
         * Binds one comment row: avatar, name, formatted time, text, city and organization, a tap
         * target and the nested reply list.
         */
        @Override
        protected void convert(ViewHolder viewHolder, final CommentResBean.DataBean commentResBean, int position) {
            SimpleDraweeView ci_item_lv_head_comment= (SimpleDraweeView) viewHolder.getView(R.id.ci_item_lv_head_comment);
            TextView tv_item_lv_name_comment= (TextView) viewHolder.getView(R.id.tv_item_lv_name_comment);
            TextView tv_item_lv_time_comment= (TextView) viewHolder.getView(R.id.tv_item_lv_time_comment);
            TextView tv_item_lv_desc_comment= (TextView) viewHolder.getView(R.id.tv_item_lv_desc_comment);

            ci_item_lv_head_comment.setImageURI(Uri.parse(commentResBean.getPortrait()));
            tv_item_lv_name_comment.setText(commentResBean.getName());
            String time=TimeSchemeUtil.getStringTime(commentResBean.getCreated_at());
            tv_item_lv_time_comment.setText(time);
            tv_item_lv_desc_comment.setText(commentResBean.getContent());

            // A blank city, and below a blank organization name, each show the "未知" placeholder
            // instead.
            if (TextUtils.isEmpty(commentResBean.getCity())) {
                viewHolder.setText(R.id.tv_city, "未知");
            }else {
                viewHolder.setText(R.id.tv_city, commentResBean.getCity());
            }
            if (TextUtils.isEmpty(commentResBean.getOrganization_name())) {
                viewHolder.setText(R.id.tv_desc, "未知");
            }else {
                viewHolder.setText(R.id.tv_desc, commentResBean.getOrganization_name());
            }


            // Tapping a comment row opens the reply screen aimed at that comment's author, passing
            // the comment id and article id.
            viewHolder.getView(R.id.lay_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,ReplyCommentActivity.class);
                    intent.putExtra("name",commentResBean.getName());
                    intent.putExtra("uid",commentResBean.getUid());
                    intent.putExtra("comment_id",commentResBean.getId());
                    intent.putExtra("id",articleId);
                    mContext.startActivity(intent);
                }
            });
            //回复列表的适配
            MyListView myListView= (MyListView) viewHolder.getView(R.id.replyListview);
            // A new reply adapter is created on every bind, over that comment's getReply list.
            myListView.setAdapter(new CommonAdapter<CommentResBean.DataBean.ReplyBean>(mContext, R.layout.item_replay, commentResBean.getReply()) {
                @Override
                protected void convert(ViewHolder viewHolder, final CommentResBean.DataBean.ReplyBean item, int pos) {
                    TextView tv_reply= (TextView) viewHolder.getView(R.id.tv_replay);
                    final String at_customer_name=item.getAt_customer_name();
                    final String name =item.getName();
                    String content = item.getContent();
                    // The text reads name, " 回复 " (4 chars), the replied-to name, " : " (3 chars),
                    // then the content, and the span offsets below depend on those fixed widths.
                    // For example, name "ab" and target "cdef" give main 0–2, gray 2–6, main 6–10,
                    // gray 10–13, and gray 13 to the end.
                    SpannableString styledText = new SpannableString(name+" 回复 " + at_customer_name+" : "+content);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_main), 0, name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_gray), name.length(),name.length() + 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_main), name.length() + 4,name.length() + 4 + at_customer_name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_gray),name.length() + 4 + at_customer_name.length(),name.length() + 4 + at_customer_name.length() + 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_gray),name.length() + 4 + at_customer_name.length() + 3, styledText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Tapping a reply aims the new reply at that reply's author but keeps the
                    // parent comment's id.
                    tv_reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mContext,ReplyCommentActivity.class);
                            intent.putExtra("name",name);
                            intent.putExtra("uid",item.getUid());
                            intent.putExtra("comment_id",commentResBean.getId());
                            intent.putExtra("id",articleId);
                            mContext.startActivity(intent);
                        }
                    });
                    tv_reply.setText(styledText);
                    // LinkMovementMethod lets the TextView take touch input for the spanned text.
                    tv_reply.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops comment-success events from reaching a destroyed activity, and
        // cancelling requestCall drops the latest pending response.
        EventBus.getDefault().unregister(this);
        if (requestCall!=null)
        requestCall.cancel();
    }
}
