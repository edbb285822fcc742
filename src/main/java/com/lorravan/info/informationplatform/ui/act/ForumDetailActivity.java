/*
 * Shows one forum post with its paged replies, lets the user post a reply, and sends reply like
 * toggles to the server. initView binds the views and registers with EventBus. initData reads the
 * post id, attaches the adapter, loads the post header and reply page 1, and wires pull-down
 * (reload both) and pull-up (next page). Reply responses go into the shared mDatas list, which is
 * replaced or extended according to refreshType, set by the pull listeners before each request.
 * onDestroy unregisters from EventBus and cancels whichever request requestCall last held.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ForumDetailResBean;
import com.lorravan.info.informationplatform.bean.ReplyForumResBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ReplyForumAdapter;
import com.lorravan.info.informationplatform.ui.view.ListViewForScrollView;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛详情
 */

public class ForumDetailActivity extends BaseActivity {

    /**
     * Tags for refreshType. getReplyFromServer reads them to choose between replacing and
     * appending, then resets refreshType to an empty string.
     */
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";

    private PullToRefreshScrollView ptsv_forum_detail;
    private SimpleDraweeView sdv_head_forum_detail;
    private TextView tv_writer_forum_detail;
    private TextView tv_time_forum_detail;
    private TextView tv_title_forum_detail;
    private TextView tv_content_forum_detail;
    private ListViewForScrollView lv_forum_detail;
    private EditText et_reply_forum_detail;
    private TextView tv_publish_forum_detail;

    /**
     * Handle of the most recent request; every request method overwrites it.
     */
    private RequestCall requestCall;
    /**
     * Last reply page that returned data; a pull-down, a posted reply or a like toggle sets it
     * back to 1.
     */
    private int page = 1;
    private int id;
    /**
     * The one list shared with the adapter, which gets it in its constructor and again through
     * setList.
     */
    private List<ReplyForumResBean.DataBean> mDatas;
    private ReplyForumAdapter replyForumAdapter;
    private String refreshType;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_forum_detail;
    }

    @Override
    protected void initView() {
        // Paired with unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);

        initActionBar(false);
        getTitleTextView().setText("贴子详情");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ptsv_forum_detail = (PullToRefreshScrollView) findViewById(R.id.ptsv_forum_detail);
        sdv_head_forum_detail = (SimpleDraweeView) findViewById(R.id.sdv_head_forum_detail);
        tv_writer_forum_detail = (TextView) findViewById(R.id.tv_writer_forum_detail);
        tv_time_forum_detail = (TextView) findViewById(R.id.tv_time_forum_detail);
        tv_title_forum_detail = (TextView) findViewById(R.id.tv_title_forum_detail);
        tv_content_forum_detail = (TextView) findViewById(R.id.tv_content_forum_detail);
        lv_forum_detail = (ListViewForScrollView) findViewById(R.id.lv_forum_detail);
        et_reply_forum_detail = (EditText) findViewById(R.id.et_reply_forum_detail);
        tv_publish_forum_detail = (TextView) findViewById(R.id.tv_publish_forum_detail);
    }

    @Override
    protected void initData() {
        // -1 means no id was passed, and then the initial loads below are skipped.
        id = getIntent().getIntExtra("id", -1);

        mDatas = new ArrayList<>();

        // BOTH enables pull-down and pull-up; the labels below use getLoadingLayoutProxy(false,
        // true), so they change only the pull-up end.
        ptsv_forum_detail.setMode(PullToRefreshBase.Mode.BOTH);
        ptsv_forum_detail.getLoadingLayoutProxy(false,true).setPullLabel("上拉加载...");
        ptsv_forum_detail.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在加载...");
        ptsv_forum_detail.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        // The adapter must exist before any request, because reply callbacks call
        // replyForumAdapter.setList.
        data2Adapter();

        if (id != -1) {
            getHostFromServer();
            getReplyFromServer(page);
        }

        ptsv_forum_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // DOWN makes a non-empty result replace the existing replies instead of being
                // appended.
                page = 1;
                refreshType = REFRESH_TYPE_DOWN;
                getHostFromServer();
                getReplyFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The next page is asked for; page advances only once that page returns replies.
                refreshType = REFRESH_TYPE_UP;
                getReplyFromServer(page + 1);
            }
        });

        et_reply_forum_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke posts message 1, and mHandler then recolours and enables or
                // disables the publish button.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        tv_publish_forum_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reply = et_reply_forum_detail.getText().toString();
                // This untrimmed check still stops an empty post before any typing has happened,
                // while the button's clickable state is still whatever setOnClickListener left it.
                if (!TextUtils.isEmpty(reply)) {
                    PostReplyToServer(reply);
                }
            }
        });
    }

    /**
     * Created on the activity's thread, so handleMessage runs on the main thread and may touch
     * views; it handles only message 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Trimmed, so whitespace-only text counts as empty and leaves the button grey
                    // and not clickable.
                    if (!TextUtils.isEmpty(et_reply_forum_detail.getText().toString().trim())) {
                        tv_publish_forum_detail.setTextColor(getResources().getColor(R.color.colorTextBlue8));
                        tv_publish_forum_detail.setClickable(true);
                    } else {
                        tv_publish_forum_detail.setTextColor(getResources().getColor(R.color.colorTexGray34));
                        tv_publish_forum_detail.setClickable(false);
                    }
                    break;
            }
        }
    };

    private void data2Adapter() {
        replyForumAdapter = new ReplyForumAdapter(ForumDetailActivity.this, R.layout.item_lv_forum_detail,mDatas);
        lv_forum_detail.setAdapter(replyForumAdapter);
    }

    /**
     * 发表回复
     *
     * @param reply
     */
    private void PostReplyToServer(String reply) {
        String url = HttpConstant.POST_REPLY_CARD;

        // Request body is {"id": post id, "content": reply text}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("content", reply);

        requestCall = OkHttpApi.getInstance().doPost(url, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs on both outcomes, toggling the soft keyboard with HIDE_NOT_ALWAYS.
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                if (code != 0) {
                    ToastUtils.showToast("回复失败！");
                } else {
                    ToastUtils.showToast("回复成功！");
                    et_reply_forum_detail.setText("");
                    // Emptying mDatas before reloading page 1 sends the response down the
                    // empty-list branch, so the list is rebuilt whatever refreshType holds.
                    mDatas.clear();
                    page = 1;
                    getReplyFromServer(page);
                }
            }
        });
    }

    /**
     * 获取帖主信息
     */
    private void getHostFromServer() {
        // The id is appended straight after the constant, with no separator added here.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_FORUM_DETAIL + id);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    ForumDetailResBean forumDetailResBean = JSON.parseObject(s, ForumDetailResBean.class);
                    if (forumDetailResBean != null) {
                        // Final so the avatar click listener below can capture it.
                        final int user_id = forumDetailResBean.getUser_id();
                        String portrait = forumDetailResBean.getPortrait();
                        String name = forumDetailResBean.getName();
                        String create_time = forumDetailResBean.getCreate_time();
                        String title = forumDetailResBean.getTitle();
                        String content = forumDetailResBean.getContent();

                        sdv_head_forum_detail.setImageURI(Uri.parse(portrait));
                        tv_writer_forum_detail.setText(name);
                        tv_time_forum_detail.setText(create_time);
                        tv_title_forum_detail.setText(title);
                        tv_content_forum_detail.setText(content);

                        // Set again on every successful load, replacing the previous listener, and
                        // opens DynamicActivity with the poster's user id.
                        sdv_head_forum_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ForumDetailActivity.this, DynamicActivity.class);
                                intent.putExtra("userId", user_id);
                                startActivity(intent);
                            }
                        });
                    } else {
                        ToastUtils.showToast("获取贴主信息失败！");
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 shows no toast here; only a non-zero code is reported as a failure.
                if (code != 0) {
                    ToastUtils.showToast("获取贴主信息失败！");
                }
            }
        });
    }

    /**
     * 获取话题回复列表
     *
     * @param page
     */
    private void getReplyFromServer(final int page) {
        // Example: id 12 and page 2 give GET_FORUM_REPLIES + "12&page=2".
        String url = HttpConstant.GET_FORUM_REPLIES + id + "&page=" + page;
        requestCall = OkHttpApi.getInstance().doGet(url);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    ReplyForumResBean replyForumResBean = JSON.parseObject(s, ReplyForumResBean.class);
                    if (replyForumResBean != null) {
                        List<ReplyForumResBean.DataBean> data = replyForumResBean.getData();
                        if (data != null && data.size() > 0) {
                            // page advances only when the page returned data. If pull-up asks for
                            // page 3 while page is 2 and gets nothing, page stays 2, so the next
                            // pull-up asks for page 3 again.
                            ForumDetailActivity.this.page = page;

                            // With an empty list the data is simply added, and refreshType is left
                            // as it was.
                            if (mDatas.size() == 0) {
                                mDatas.addAll(data);
                            } else {
                                // Pull-down replaces the list with page 1; the UP check below then
                                // fails because refreshType was just cleared.
                                if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                    mDatas.clear();
                                    mDatas.addAll(data);
                                    refreshType = "";
                                }

                                if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                    mDatas.addAll(data);
                                    refreshType = "";
                                }
                            }
                            // Hands the updated list to the adapter so the ListView redraws.
                            replyForumAdapter.setList(mDatas);
                        } else {
                            // An empty result on an empty list means the post has no replies; on a
                            // non-empty list it means paging has reached the end.
                            if (mDatas.size() == 0) {
                                ToastUtils.showToast("帖子暂无回复");
                            } else {
                                ToastUtils.showToast("全部加载完毕");
                            }
                        }
                    }
                } else {
                    // Shown when the callback reports no result.
                    ToastUtils.showToast("获取话题回复列表失败！");
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    ToastUtils.showToast("获取话题回复列表失败！");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Clears the pull-to-refresh indicator once the request finishes, whatever its
                // outcome.
                ptsv_forum_detail.onRefreshComplete();
            }
        });
    }

    /**
     * 处理点赞(取消)事件
     *
     * @param msg
     */
    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        // Only REPLY_PRAISE is handled; other event ids are ignored.
        switch (msg.id) {
            case EventBusConstant.REPLY_PRAISE:
                JSONObject jsonObject = new JSONObject();
                // msg.body must hold an Integer (the reply id), or this cast fails; "type" is
                // always 2 for this request.
                jsonObject.put("id", (int) msg.body);
                jsonObject.put("type", 2);
                requestCall = OkHttpApi.getInstance().doPost(HttpConstant.POST_PRAISE_STATE,jsonObject);
                requestCall.execute(new MyCallBack(this) {
                    @Override
                    public void handleResult(boolean hasResult, String s, String msg) {

                    }

                    @Override
                    public void handleCodeError(int code, String msg) {
                        if (code == 0) {
                            ToastUtils.showToast("点赞(取消)成功！");
                            // Reloads replies from page 1 so the list shows the new like state.
                            mDatas.clear();
                            page = 1;
                            getReplyFromServer(page);
                        } else {
                            ToastUtils.showToast("点赞(取消)失败！");
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);

        // Cancels only the request held in requestCall at this moment.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
