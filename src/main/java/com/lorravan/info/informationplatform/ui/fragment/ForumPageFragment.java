/*
 * Shows one forum category's topic list, loaded page by page from the server, with pull-down to
 * reload from page 1 and pull-up to append the next page. The category name comes from the
 * arguments set by newInstance and goes into each request URL with the page number. Each response
 * is merged by getDataFromServer's callback into the shared mDatas list according to refreshType,
 * and the list is then handed to the adapter. A post-success EventBus message clears the list and
 * reloads page 1; the registration made in onCreate is undone in onDestroy, which also cancels the
 * latest request.
 */
package com.lorravan.info.informationplatform.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ForumListResBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.ForumDetailActivity;
import com.lorravan.info.informationplatform.ui.act.PublishForumActivity;
import com.lorravan.info.informationplatform.ui.adapter.ForumAdapter;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表子页面Fragment
 */

public class ForumPageFragment extends BaseFragment {
    private static final String TAG = "ForumPageFragment";
    public static final String ARG_PAGE = "ARG_PAGE";

    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";//下拉刷新
    private static final String REFRESH_TYPE_UP = "refresh_type_up";//上拉加载

    /**
     * Last page number that returned topics; requests for page + 1 only move it forward after a
     * non-empty reply.
     */
    private int page = 1;
    /**
     * Null on the first load, set by the pull handlers, and reset to "" once a reply has been
     * merged.
     */
    private String refreshType;

    private String mPageName; //当前页的名字
    private PullToRefreshListView lv_forum_fragment;
    private ImageView iv_forum_fragment;//发表话题按钮
    private List<ForumListResBean.DataBean> mDatas;
    private ForumAdapter forumAdapter;
    /**
     * Overwritten by every request, so it always refers to the most recently started one.
     */
    private RequestCall requestCall;

    public static ForumPageFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        ForumPageFragment pageFragment = new ForumPageFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);//注册EventBus
        // getArguments() is only filled when the fragment was built through newInstance, which
        // stores the category name under ARG_PAGE.
        mPageName = getArguments().getString(ARG_PAGE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_forum;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        lv_forum_fragment = (PullToRefreshListView) findViewById(R.id.lv_forum_fragment);
        iv_forum_fragment = (ImageView) findViewById(R.id.iv_forum_fragment);
    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        // initData runs again when the pager rebuilds this tab's view; the new list starts at page 1
        page = 1;
        //设置模式为both
        lv_forum_fragment.setMode(PullToRefreshBase.Mode.BOTH);
        //对上拉显示的标签进行修改
        lv_forum_fragment.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_forum_fragment.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_forum_fragment.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        // The adapter must exist before the first request, because the response callback calls
        // forumAdapter.setList.
        data2Adapter();

        getDataFromServer(page);//联网请求获取数据
        //设置下拉刷新、上拉加载
        lv_forum_fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, and the reply replaces the list instead of being
                // appended.
                page = 1;
                refreshType = REFRESH_TYPE_DOWN;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is asked for; page advances only once that page returns topics.
                refreshType = REFRESH_TYPE_UP;
                getDataFromServer(page + 1);
            }
        });
        //发表话题
        iv_forum_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到发表话题页面
                Intent intent = new Intent(mActivity,PublishForumActivity.class);
                startActivity(intent);
            }
        });
    }

    private void data2Adapter() {
        forumAdapter = new ForumAdapter(mActivity, R.layout.item_lv_forum, mDatas);
        lv_forum_fragment.setAdapter(forumAdapter);
        //点击某个话题列表进入查看话题的详情
        lv_forum_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ForumDetailActivity.class);
                // List positions run one ahead of mDatas indices here, so position 1 opens the
                // first topic.
                intent.putExtra("id", mDatas.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    private void getDataFromServer(final int page) {
        // The page number is appended as the page query parameter after the category name.
        String url = HttpConstant.GET_FORUM_LIST + mPageName + "&page=" + page;
        requestCall = OkHttpApi.getInstance().doGet(url);
        requestCall.execute(new MyCallBack(mActivity) {
            @Override
            public void handleResult(boolean hasResult, String json, String msg) {
                if (hasResult) {
                    try {
                        ForumListResBean forumListResBean = JSON.parseObject(json, ForumListResBean.class);
                        if (forumListResBean != null) {
                            List<ForumListResBean.DataBean> data = forumListResBean.getData();
                            // An empty page leaves mDatas untouched; the toast tells a first empty
                            // load apart from running past the last page.
                            if (data != null && data.size() > 0) {
                                // Assigns the field, not the shadowing parameter, so a pull-up to
                                // page 3 that returns topics moves page from 2 to 3.
                                ForumPageFragment.this.page = page;
                                // An empty list takes the reply as is, whatever refreshType holds.
                                // This covers the first load and the reload after a post event.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(data);
                                } else {
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        // The reply replaces the whole list, so topics from later
                                        // pages are dropped after a pull-down.
                                        mDatas.clear();
                                        mDatas.addAll(data);
                                        // Clearing the type keeps the REFRESH_TYPE_UP check below
                                        // from also appending the same reply.
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(data);
                                        refreshType = "";
                                    }
                                }
                                // setList is called even when neither branch merged anything, so
                                // the adapter always sees the current mDatas.
                                forumAdapter.setList(mDatas);
                            } else {
                                if (mDatas.size() == 0) {
                                    ToastUtils.showToast("返回为空！");
                                } else {
                                    ToastUtils.showToast("全部加载完毕");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure only prints the stack trace and leaves the list as it
                        // was.
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showToast("获取话题列表失败！");
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // A code of 0 produces no toast; any other code shows the failure message.
                if (code != 0) {
                    ToastUtils.showToast("获取话题列表失败！");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull indicator started by either gesture once the request has finished.
                lv_forum_fragment.onRefreshComplete();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册EventBus
        if (requestCall != null) {
            // Cancels the latest request so its callback is not left pending after the fragment is
            // gone.
            requestCall.cancel();
        }
    }

    /**
     * EventBus 接口回调，消息id为18时从第一页重新加载列表
     *
     * @param msg EventBus消息
     */

    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        if (msg.id == EventBusConstant.POST_FORUM_SUCCESS) {
            page = 1;
            // Emptying the list first sends the reloaded page 1 down the mDatas.size() == 0
            // branch, so it is added without depending on refreshType.
            mDatas.clear();
            forumAdapter.setList(mDatas);
            getDataFromServer(page);
        }
    }
}
