/*
 * Shows the article list returned by a keyword search, fetched page by page from the server with
 * pull-down to reload and pull-up to load more. initData builds the request URL once from the
 * intent's "keyword", starts the first fetch and binds the adapter to the shared mDatas list. Each
 * response handler then merges results into mDatas, switches between the result list and the
 * no-result image, records the page it loaded and notifies the adapter. Tapping an item opens
 * ArticleDetailActivity for that article, and onDestroy cancels the most recent request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ArticleResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ArticleAdapter3;
import com.lorravan.info.informationplatform.ui.view.ListViewForScrollView;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity {
    private RelativeLayout rl_search_result;
    private LinearLayout ll_result_search;
    private TextView tv_num_search_result;
    private ListViewForScrollView lv_search_result;
    private PullToRefreshScrollView sv_search_result;
    private ImageView iv_no_result_search;
    /**
     * Read in initData but not passed to any request here.
     */
    private String token;
    /**
     * Holds only the most recent request, so onDestroy can cancel just that one.
     */
    private RequestCall requestCall;
    private String keyWord;
    private static final String TAG = "SearchResultActivity";
    private String searchResultUrl;
    /**
     * Last non-empty batch from the server; mDatas is the accumulated list the adapter shows.
     */
    private List<ArticleResBean.DataBean> articles;
    /**
     * Highest page merged so far. Pull-down resets it to 1 and pull-up asks for page + 1; it is
     * only advanced after a non-empty response.
     */
    private int page = 1;
    private List<ArticleResBean.DataBean> mDatas = new ArrayList<>();
    private ArticleAdapter3 searchResultAdapter;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    /**
     * Set by the refresh listener before a fetch and cleared to "" after that fetch's results are
     * merged, so the handler knows whether to replace or append.
     */
    private String refreshType;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_search_result = (RelativeLayout) findViewById(R.id.rl_search_result);
        ll_result_search = (LinearLayout) findViewById(R.id.ll_result_search);
        tv_num_search_result = (TextView) findViewById(R.id.tv_num_search_result);
        lv_search_result = (ListViewForScrollView) findViewById(R.id.lv_search_result);
        sv_search_result = (PullToRefreshScrollView) findViewById(R.id.sv_search_result);
        iv_no_result_search = (ImageView) findViewById(R.id.iv_no_result_search);

    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        keyWord = getIntent().getStringExtra("keyword");
        getTitleTextView().setText(keyWord);
        sv_search_result.setMode(PullToRefreshBase.Mode.BOTH);
        sv_search_result.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        sv_search_result.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        sv_search_result.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        // The page number is appended per request, e.g. page 2 gives GET_SEARCH_RESULT + keyWord +
        // "&page=2".
        searchResultUrl = HttpConstant.GET_SEARCH_RESULT + keyWord + "&page=";
        // 从服务器获得数据
        getSearchResultFromServer(1);
        // 将数据列表绑定到adapter
        data2Adapter();
        sv_search_result.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getSearchResultFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // The field page is not advanced here; if page is 1 this asks for 2 and page
                // becomes 2 only when that response has data, so an empty reply leaves the next
                // pull-up asking for 2 again.
                getSearchResultFromServer(page + 1);
            }
        });
    }

    /**
     * 获得服务端数据
     */
    private void getSearchResultFromServer(final int page) {
        // The parameter page shadows the field, so the URL uses the page being requested, not the
        // one last loaded.
        requestCall = OkHttpApi.getInstance().doGet(searchResultUrl + page);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean success, String responseString, String msg) {
                try {
                    if (success) {
                        ArticleResBean searchResultBean = JSONObject.parseObject(responseString, ArticleResBean.class);
                        if (searchResultBean != null) {
                            articles = searchResultBean.getData();
                            if (articles != null && articles.size() > 0) {
                                // An empty list always takes the whole batch, whatever refreshType
                                // is, which covers the first load.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(articles);
                                } else {
                                    // Pull-down replaces everything with page 1; pull-up below
                                    // appends the new page after the existing items.
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(articles);
                                        if (articles.size() == 0) {
                                            ToastUtils.showToast("已全部加载完毕");
                                        }
                                        refreshType = "";
                                    }
                                }

                                if (mDatas.size() != 0) {
                                    ll_result_search.setVisibility(View.VISIBLE);
                                    iv_no_result_search.setVisibility(View.GONE);
                                    tv_num_search_result.setText("找到相关结果");
                                } else {
                                    ll_result_search.setVisibility(View.GONE);
                                    iv_no_result_search.setVisibility(View.VISIBLE);
                                }
                                sv_search_result.onRefreshComplete();
                                // Records the requested page in the field only after its data has
                                // been merged, e.g. a successful pull-up for page 3 sets page to
                                // 3.
                                SearchResultActivity.this.page = page;
                                searchResultAdapter.notifyDataSetChanged();
                            } else if (mDatas.size() > 0) {
                                ToastUtils.showToast("已全部加载完毕");
                            } else {
                                LogUtils.e(TAG, "返回为空");
                                iv_no_result_search.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int errorCode, String errorMsg) {
                // A zero code is ignored; any other code shows the no-result image but keeps
                // whatever list is already shown.
                if (errorCode != 0) {
                    LogUtils.e(TAG, "获取搜索结果列表失败");
                    iv_no_result_search.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh indicator after every request, including empty and
                // failed ones where handleResult does not call onRefreshComplete.
                sv_search_result.onRefreshComplete();
            }
        });
    }

    /**
     * 将数据传到adapter中
     */
    private void data2Adapter() {
        // The adapter keeps mDatas itself, so later in-place changes to that list show up after
        // notifyDataSetChanged.
        searchResultAdapter = new ArticleAdapter3(SearchResultActivity.this, R.layout.item_artical, mDatas);
        lv_search_result.setAdapter(searchResultAdapter);
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchResultActivity.this, ArticleDetailActivity.class);
                intent.putExtra("articleId", mDatas.get(position).getId());
                // Passes a fixed tag of 2 along with the article id and thumbnail to the detail
                // screen.
                intent.putExtra("tag", 2);
                intent.putExtra("imageUrl", mDatas.get(position).getThumb());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) {
            // Cancels the last request so its callback does not run against this activity's views
            // after it is destroyed.
            requestCall.cancel();
        }
    }

}
