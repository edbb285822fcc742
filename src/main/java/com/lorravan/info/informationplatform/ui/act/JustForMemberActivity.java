/*
 * Member area with two radio tabs that share one pull-to-refresh list. The article tab pages
 * through member articles with a GET request and shows them through ArticleAdapter over mDatas.
 * The video tab posts for a list of categories and shows them through MyAdapter over list; tapping
 * a category opens VipShiPinActivity. Each tab click swaps the adapter on the list and reloads
 * that tab's data. Pull gestures check which tab is checked, and each request's onAfter sets
 * whether the empty image is shown.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ArticleResBean;
import com.lorravan.info.informationplatform.bean.ZhuanquM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ArticleAdapter;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class JustForMemberActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton rb_wenzhang;
    private RadioButton rb_shiping;

    private PullToRefreshListView lv_tag;

    private RequestCall requestCall;
    /**
     * Pull direction for the article tab only; it is read and cleared in the getDataFromServer
     * callback.
     */
    private String refreshType;
    private int page = 1;
    /**
     * Sent as article_type; "1" is the only value this class ever assigns.
     */
    private String type = "1";//默认文章类型
    private ImageView iv_tag;
    private ArticleAdapter mAdapter;
    /**
     * Articles shown in the article tab.
     */
    private List<ArticleResBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Categories shown in the video tab.
     */
    private List<ZhuanquM> list = new ArrayList<>();
    /**
     * Created only when the video tab is clicked, so the video branches of the pull listener
     * depend on that click having run first.
     */
    private MyAdapter adapter;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_just_for_member;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("会员专区");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_tag = (PullToRefreshListView) findViewById(R.id.lv_tag);
        iv_tag = (ImageView) findViewById(R.id.iv_tag);

        rb_wenzhang = (RadioButton) findViewById(R.id.rb_order_wenzhang);
        rb_shiping = (RadioButton) findViewById(R.id.rb_order_shiping);
        rb_wenzhang.setOnClickListener(this);
        rb_shiping.setOnClickListener(this);

        lv_tag.setMode(PullToRefreshBase.Mode.BOTH);
        lv_tag.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (rb_wenzhang.isChecked()) {
                    refreshType = REFRESH_TYPE_DOWN;
                    page = 1;
                    getDataFromServer(page);
                } else if (rb_shiping.isChecked()) {
                    // The category list is not paged, so both pull directions in the video tab
                    // clear the list and fetch it again in full.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getFenleiData();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (rb_wenzhang.isChecked()) {
                    refreshType = REFRESH_TYPE_UP;
                    getDataFromServer(page + 1);
                } else if (rb_shiping.isChecked()) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    getFenleiData();
                }
            }
        });
        // The article adapter is bound first, matching the article tab that initData loads.
        mAdapter = new ArticleAdapter(this, R.layout.item_artical, mDatas);
        lv_tag.setAdapter(mAdapter);
        lv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type.equals("1")) {
                    // PullToRefreshListView puts its refresh header at position 0, so positions
                    // are one ahead of mDatas; tapping the first article gives position 1, which
                    // becomes index 0.
                    position--;
                    Intent intent = new Intent(JustForMemberActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("articleId", mDatas.get(position).getId());
                    // Only the first tag's name is passed, and only when the article has at least
                    // one tag.
                    if (mDatas.get(position).getTag() != null && mDatas.get(position).getTag().size() > 0) {
                        intent.putExtra("tag", mDatas.get(position).getTag().get(0).getName());
                    }
                    intent.putExtra("comment_num", mDatas.get(position).getComment_num());
                    intent.putExtra("imageUrl", mDatas.get(position).getThumb());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        getDataFromServer(page);
    }

    /**
     * 获取文章数据
     *
     * @param page
     */
    private void getDataFromServer(final int page) {
        // The page number is appended right after GET_ARTICLE, followed by the type and
        // is_member=1; page 2 with type "1" gives GET_ARTICLE + "2&article_type=1&is_member=1".
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_ARTICLE + page + "&article_type=" + type + "&is_member=1");
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String json, String msg) {
                try {
                    if (hasResult) {
                        ArticleResBean articleResBean = JSON.parseObject(json, ArticleResBean.class);
                        if (articleResBean != null) {
                            List<ArticleResBean.DataBean> articles = articleResBean.getData();
                            if (articles != null && articles.size() > 0) {
                                // The first load and a tab switch both run with mDatas empty, so
                                // the rows are added whatever refreshType holds.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(articles);
                                } else {
                                    //判断刷新方向
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                    }
                                }
                                // The page field moves forward only when rows arrive, so a pull-up
                                // after page 2 that returns rows sets it to 3.
                                JustForMemberActivity.this.page = page;
                                mAdapter.notifyDataSetChanged();
                            } else if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                ToastUtils.showToast("已全部加载完毕");
                                refreshType = "";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {

            }

            @Override
            public void onAfter() {
                super.onAfter();
                lv_tag.onRefreshComplete();
                // The empty image depends on the article list only, and is set after every article
                // request.
                if (mDatas.size() == 0) {
                    iv_tag.setVisibility(View.VISIBLE);
                } else {
                    iv_tag.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Hides the empty image before reloading, so it does not linger from the other tab;
        // onAfter sets it again when the request is handled.
        iv_tag.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.rb_order_wenzhang:
                // Clearing mDatas and setting page to 1 makes the fresh first page land in an
                // empty list.
                mDatas.clear();
                lv_tag.setAdapter(mAdapter);
                type = "1";
                page = 1;
                getDataFromServer(1);
                break;
            case R.id.rb_order_shiping:
                list.clear();
                // A new MyAdapter is made over the same list on each click and replaces the
                // article adapter on the list view.
                adapter = new MyAdapter(this, R.layout.item_fenlei, list);
                lv_tag.setAdapter(adapter);
                getFenleiData();
                break;
        }
    }

    /**
     * 获取分类标签数据
     */
    private void getFenleiData() {
        // The category request is sent with an empty JSON body.
        JSONObject jo = new JSONObject();

        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ZHUANQU_CLASS, jo);
        requestCall.execute(new MyCallBack(this) {

            @Override
            public void handleResult(boolean hasResult, String json, String msg) {
                if (hasResult) {
                    // The reply is a JSON array of categories, not an object wrapping them.
                    List<ZhuanquM> zhuanquList = JSONArray.parseArray(json, ZhuanquM.class);
                    if (zhuanquList != null && zhuanquList.size() > 0) {
                        list.addAll(zhuanquList);
                    }
                }
                // Notifies the adapter even when there is no result, so a list cleared by a pull
                // is redrawn empty.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void handleCodeError(int code, String msg) {

            }

            @Override
            public void onAfter() {
                super.onAfter();
                lv_tag.onRefreshComplete();
                if (list.size() == 0) {
                    iv_tag.setVisibility(View.VISIBLE);
                } else {
                    iv_tag.setVisibility(View.GONE);
                }
            }
        });

    }

    //适配器
    private class MyAdapter extends CommonAdapter<ZhuanquM> {
        public MyAdapter(Context context, int layoutId, List<ZhuanquM> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final ZhuanquM item, int position) {
            viewHolder.setText(R.id.item_text, item.getClass_name());
            viewHolder.getView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到各个标签的视频列表界面
                    Intent intent = new Intent(mContext, VipShiPinActivity.class);
                    // VipShiPinActivity gets the category's name as its title text and its id for
                    // the lookup.
                    intent.putExtra("tagName", item.getClass_name());
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }
            });
        }
    }
}
