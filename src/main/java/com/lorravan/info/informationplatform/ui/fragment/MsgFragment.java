/*
 * Shows one category of messages, chosen by the "type" fragment argument, and fetches them page by
 * page into a swipe list inside a pull-to-refresh scroll view. initData reads the type and starts
 * the first fetch. Pulling down reloads from page 0 and replaces the list, and pulling up asks for
 * the next page and appends it. Tapping a row marks it read locally and on the server, posts an
 * unread-count event and opens a screen chosen by the row's link type. Tapping a row's right view
 * deletes it on the server and from the list. The shared mDatas list feeds the adapter, which is
 * handed the whole list again after every change.
 */
package com.lorravan.info.informationplatform.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MessageResBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.ADetailActivity;
import com.lorravan.info.informationplatform.ui.act.ArticleDetailActivity;
import com.lorravan.info.informationplatform.ui.act.LiveDetailsActivity;
import com.lorravan.info.informationplatform.ui.act.MallDetailActivity;
import com.lorravan.info.informationplatform.ui.act.MessageDetailActivity;
import com.lorravan.info.informationplatform.ui.act.OrderDetailActivity;
import com.lorravan.info.informationplatform.ui.act.TopicActivity;
import com.lorravan.info.informationplatform.ui.adapter.MessageAdapter2;
import com.lorravan.info.informationplatform.ui.view.SwipeListView;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表页面 MsgFragment.java
 *
 */
public class MsgFragment extends BaseFragment {

    private static final String TAG = "MsgFragment";

    private PullToRefreshScrollView mSv_message;
    private SwipeListView mSwipeListView;
    private MessageAdapter2 adpter;

    /**
     * 消息列表数据集合
     */
    private List<MessageResBean.DataBean> mDatas;
    /**
     * Holds only the rows of the most recent response, while mDatas accumulates rows across pages.
     */
    private List<MessageResBean.DataBean> notices;

    private String token;
    /**
     * Message category from the fragment arguments, sent as the type query parameter and as the
     * payload of every unread-count event.
     */
    private int msgType;

    /**
     * Index of the next page to request; it advances only when a response carries a data list, so
     * a failed request leaves it unchanged and the next pull-up asks for the same page again.
     */
    private int page = 0;
    private int totalPage = 1;
    private LinearLayout ll_no_message;
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    /**
     * Decides whether a response replaces mDatas (down) or is appended to it (up); it starts as
     * down, so the first response replaces the empty list.
     */
    private String refreshType = REFRESH_TYPE_DOWN;

    /**
     * Overwritten by every request this fragment starts, whether list, delete or read.
     */
    private RequestCall requestCall;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mSv_message = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
        mSwipeListView = (SwipeListView) findViewById(R.id.mSwipeListView);
        ll_no_message = (LinearLayout) findViewById(R.id.ll_no_message);

        // BOTH enables the pull-down reload and the pull-up load-more gesture, which the listener
        // below tells apart.
        mSv_message.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy addresses only the end loading layout, so these three labels
        // change the pull-up footer and the pull-down header keeps its default text.
        mSv_message.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        mSv_message.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        mSv_message.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 上拉达到一定距离时，显示的提示


        mSv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting page before fetching makes the request ask for page 0, and it passes
                // the end-of-list check even after paging had stopped.
                page = 0;
                refreshType = REFRESH_TYPE_DOWN;
                getDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Page is left as it is, so the request asks for the page after the last one that
                // came back with a data list.
                refreshType = REFRESH_TYPE_UP;
                getDataFromServer();
            }
        });

        // The adapter reports right-view clicks with the row position, which indexes straight into
        // mDatas.
        adpter = new MessageAdapter2(getActivity(), mDatas, mSwipeListView.getRightViewWidth(), new MessageAdapter2.IOnItemRightClickListener() {
            @Override
            public void onRightClick(View v, int position) {
                mSwipeListView.resetItems();
                if (mDatas != null && mDatas.size() > position) {
                    // deleteNotice must run before the removal, because it reads this row's read
                    // flag by position to decide whether to post an unread-count event.
                    deleteNotice(mDatas.get(position).getId(), position);
                    mDatas.remove(position);
                    adpter.setList(mDatas);
                }
            }
        });
        mSwipeListView.setAdapter(adpter);

        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions at or past the end of mDatas are ignored, so nothing opens for them.
                if (position < mDatas.size()) {
                    // Only an unread row (read 0) is set to 1, announced through EventBus with
                    // msgType and reported to the server; a row that is already read just opens
                    // its target.
                    if (mDatas.get(position).getRead() == 0) {
                        mDatas.get(position).setRead(1);
                        adpter.setList(mDatas);
                        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.UPDATE_MSG_COUNT_VIP, (Object) msgType));
                        postNoticeRead(mDatas.get(position).getId());//点击详情后添加已读状态
                    }
                    Intent i = new Intent();
                    // Link type picks the target screen: 1 article, 3 mall item, 5 topic, 6
                    // ADetailActivity, 7 live details, 8 order, and any other value opens the
                    // message detail; for example, linkType 3 with linkId 42 starts
                    // MallDetailActivity with id 42 and the row's thumbnail URL.
                    switch (mDatas.get(position).getLinkType()) {
                        case 1:
                            i.setClass(getActivity(), ArticleDetailActivity.class);
                            i.putExtra("articleId", Integer.valueOf(mDatas.get(position).getLinkId()));
                            i.putExtra("imageUrl", mDatas.get(position).getThumb());
                            break;
                        case 3:
                            i.setClass(getActivity(), MallDetailActivity.class);
                            i.putExtra("id", Integer.valueOf(mDatas.get(position).getLinkId()));
                            i.putExtra("imageUrl", mDatas.get(position).getThumb());
                            break;
                        case 8:
                            i.setClass(getActivity(), OrderDetailActivity.class);
                            // The order screen receives the link id unconverted, while the other
                            // link cases pass it through Integer.valueOf.
                            i.putExtra("orderId", mDatas.get(position).getLinkId());
                            break;
                        case 5:
                            i.setClass(getActivity(), TopicActivity.class);
                            i.putExtra("id", Integer.valueOf(mDatas.get(position).getLinkId()));
                            break;
                        case 6:
                            i.setClass(getActivity(), ADetailActivity.class);
                            i.putExtra("id", Integer.valueOf(mDatas.get(position).getLinkId()));
                            i.putExtra("imageUrl", mDatas.get(position).getThumb());
                            break;
                        //直播推送
                        case 7:
                            i.setClass(getActivity(), LiveDetailsActivity.class);
                            i.putExtra("id", Integer.valueOf(mDatas.get(position).getLinkId()));
                            LogUtils.e(TAG, "id=" + Integer.valueOf(mDatas.get(position).getLinkId()));
                            i.putExtra("imageUrl", mDatas.get(position).getThumb());
                            break;
                        default:
                            // The fallback passes the message's own id, not its link id.
                            i.setClass(getActivity(), MessageDetailActivity.class);
                            i.putExtra("noticeId", Integer.valueOf(mDatas.get(position).getId()));//消息通知所需的参数
                            break;
                    }
                    startActivity(i);
                }

            }
        });
    }

    @Override
    protected void initData() {
        // The arguments must carry an int under "type": a missing key gives 0, and a missing
        // Bundle throws here.
        msgType = getArguments().getInt("type");

        Log.e(getClass().getSimpleName(), "initData()");

        token = SharedPrefUtils.getString(getActivity(), "token", "");
        // Starts empty; the first response fills it because refreshType begins as down.
        mDatas = new ArrayList<>();
        getDataFromServer();
    }


    public void getDataFromServer() {
        // page starts at 0 and is incremented after each non-null response; totalPage stays one
        // past it while pages come back with rows, so paging ends after the first empty page. A
        // pull-down resets page to 0, which reopens paging.
        if (page != 1 && page >= totalPage) {
            // The page != 1 exception lets a request through right after the first response even
            // if that page was empty, when page 1 and totalPage 1 would otherwise stop here.
            ToastUtils.showToast("已全部加载完毕");
            // No request runs on this path, so onAfter never fires, and the indicator has to be
            // released here.
            mSv_message.onRefreshComplete();
        } else {
            // For example, msgType 2 on its third page gives a query ending in ?type=2&page=2.
            requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_MESSAGES_LIST + "?type=" + msgType + "&page=" + page);
            requestCall.execute(new MyCallBack(mActivity) {
                @Override
                public void handleResult(boolean hasResult, String s, String msg) {

                    try {
                        if (hasResult) {
                            final MessageResBean messageResBean = JSON.parseObject(s, MessageResBean.class);
                            if (messageResBean != null) {
                                notices = messageResBean.getData();
                                if (notices != null) {
                                    ++page;
                                    // Example: a non-empty first page sets page 1 and totalPage 2;
                                    // an empty third page later sets page 3 and totalPage 3, so
                                    // the next pull-up stops at the check above.
                                    totalPage = notices.isEmpty() ? page : page + 1;
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        // A pull-down replaces the list, and a pull-up keeps it
                                        // and appends the new rows.
                                        mDatas.clear();
                                    }
                                    mDatas.addAll(notices);
                                    // The empty view follows the whole accumulated list, not just
                                    // this page.
                                    if (mDatas.size() == 0) {
                                        ll_no_message.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_no_message.setVisibility(View.GONE);
                                    }
                                    adpter.setList(mDatas);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();//回调中存在异常直接try-catch避免了崩溃
                    }
                }

                @Override
                public void handleCodeError(int code, String msg) {
                    // Code 0 passes silently and every other code is only logged, so the list
                    // stays as it was.
                    switch (code) {
                        case 0:
                            break;
                        default:
                            LogUtils.e(TAG, "获取消息列表失败");
                            break;
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    // Stopping the indicator here instead of in handleResult releases it for
                    // failed requests too.
                    mSv_message.onRefreshComplete();
                }
            });
        }

    }

    /**
     * 删除通知
     *
     * @param noticeId
     */
    private void deleteNotice(int noticeId, int position) {
        LogUtils.d(TAG, "deleteNotice noticeId = " + noticeId);
        boolean isPost = false;
        // The read flag is sampled now, before the caller removes the row, and is copied into
        // finalIsPost so the anonymous callback can capture it.
        if (mDatas.get(position).getRead() == 0) {
            isPost = true;
        }
        String deleteNoticeUrl = HttpConstant.DELETE_SINGLE_NOTICE + noticeId;
        requestCall = OkHttpApi.getInstance().doDelete(deleteNoticeUrl);
        boolean finalIsPost = isPost;
        requestCall.execute(new MyCallBack(mActivity) {
                                @Override
                                public void handleResult(boolean hasResult, String s, String msg) {

                                }

                                @Override
                                public void handleCodeError(int code, String msg) {
                                    // This code treats code 0 in handleCodeError as a successful
                                    // delete; only then, and only when the deleted message was
                                    // unread, is the unread-count event posted with msgType.
                                    switch (code) {
                                        case 0:
                                            LogUtils.e(TAG, "删除成功");
                                            if (finalIsPost) {
                                                EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.UPDATE_MSG_COUNT_VIP, (Object) msgType));
                                            }
                                            break;

                                        default:
                                            LogUtils.e(TAG, "删除失败");
                                            break;
                                    }
                                }

                            }
        );
    }

    /**
     * 添加已读状态
     *
     * @param noticeId
     */
    private void postNoticeRead(int noticeId) {
        JSONObject jsonObject = new JSONObject();
        // The server receives the message id under messageId in a JSON body.
        jsonObject.put("messageId", noticeId);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.POST_NOTICE_READ, jsonObject);
        requestCall.execute(new MyCallBack(mActivity) {
                                @Override
                                public void handleResult(boolean hasResult, String s, String msg) {

                                }

                                @Override
                                public void handleCodeError(int code, String msg) {
                                    // The outcome is only logged, and the read flag the click
                                    // handler set locally is not changed back.
                                    switch (code) {
                                        case 0:
                                            LogUtils.e(TAG, "添加已读状态成功");
                                            break;

                                        default:
                                            LogUtils.e(TAG, "添加已读状态失败");
                                            break;
                                    }
                                }

                            }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the call last stored in requestCall; list, delete or read requests started
        // before it keep running.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
