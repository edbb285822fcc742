/*
 * Shows the user's account transactions in a pull-to-refresh list, paged from GET_ACCOUNTFLOW and
 * filtered by a type code. mDatas is the list behind the adapter. getDataFromServer fetches one
 * page and merges its rows into mDatas according to refreshType, which pull-down, pull-up and the
 * filter popup each set before calling it. Pull-down and a filter change both clear the list and
 * reload page 1, while pull-up appends the next page. The popup rows call doclick, which stores a
 * type code in opt_type and relabels the top-bar button.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.AcountFlowM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ZhangHuMingXiAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class ZhangHuMingXiActivity extends BaseActivity {


    private RequestCall requestCall;
    ZhangHuMingXiAdapter adapter;
    PullToRefreshListView lv_my_mingxi;
    ImageView iv_no_my_mingxi;

    /**
     * Rows from the latest response, kept only until they are merged into mDatas.
     */
    private List<AcountFlowM.ListBean.DataBean> articles;
    /**
     * Last page loaded, starting at 1; pull-up asks for the next one and moves it on when its
     * rows arrive.
     */
    private int page = 1;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    /**
     * Set to REFRESH_TYPE_DOWN or REFRESH_TYPE_UP before a request and reset to "" once the rows
     * are merged into a non-empty list, so the handler knows whether to replace or to append.
     */
    private String refreshType;
    private ArrayList<AcountFlowM.ListBean.DataBean> mDatas = new ArrayList<>();

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_zhang_hu_ming_xi;
    }

    private PopupWindow mPopWin;
    /**
     * Filter code sent as "type". It starts at "0", which matches the 全部 label, and doclick sets
     * it to a value from "0" to "8".
     */
    private String opt_type = "0";

    @Override
    protected void initView() {


        initActionBar(false);

        getTitleTextView().setText("账户明细");
        getRightButtonText().setText("全部");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout llLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.popu_xiaofei, null);
                // A new window is built on each tap; being focusable and outside-touchable lets a
                // tap elsewhere close it.
                mPopWin = new PopupWindow(llLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopWin.setFocusable(true);
                mPopWin.setOutsideTouchable(true);
                // An empty bitmap still gives the window a background drawable, which PopupWindow
                // relies on to close on outside touches on older platform versions.
                mPopWin.setBackgroundDrawable(new BitmapDrawable(
                        getResources(), (Bitmap) null));
                mPopWin.update();
                mPopWin.showAsDropDown(getRightButtonText());
            }
        });

        lv_my_mingxi = (PullToRefreshListView) findViewById(R.id.lv_my_mingxi);
        iv_no_my_mingxi = (ImageView) findViewById(R.id.iv_no_my_mingxi);
    }

    @Override
    protected void initData() {


        // BOTH enables pull-down and pull-up; the labels are changed only on the end (footer)
        // layout, selected by getLoadingLayoutProxy(false, true).
        lv_my_mingxi.setMode(PullToRefreshBase.Mode.BOTH);
        lv_my_mingxi.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_my_mingxi.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_my_mingxi.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        // Must run before the first request and the listener, since both call
        // adapter.notifyDataSetChanged.
        data2Adapter();
        getDataFromServer(1);
        lv_my_mingxi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first means the response lands in the empty-list branch and replaces
                // the content.
                mDatas.clear();
                adapter.notifyDataSetChanged();

                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // The page is moved on only when the next page's rows arrive, so a failed or
                // empty pull-up is asked for again.
                getDataFromServer(page + 1);
            }
        });
    }

    //网络请求数据
    public void getDataFromServer(final int page) {
        // Posts the requested page with the current opt_type. The parameter page shadows the
        // field, which changes only when rows actually arrive.
        JSONObject jo = new JSONObject();
        jo.put("page", page);
        jo.put("type", opt_type);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_ACCOUNTFLOW, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String s1) {
                if (hasResult) {

                    try {
                        AcountFlowM acountM = JSONObject.parseObject(s, AcountFlowM.class);
                        if (acountM != null) {
                            articles = acountM.getList().getData();
                            if (articles != null && articles.size() > 0) {
                                // An empty list (first load, pull-down, filter change) takes the
                                // rows as they are, whatever refreshType holds; otherwise
                                // refreshType decides between replacing and appending.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(articles);
                                } else {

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
                                // The parameter shadows the field, hence the qualified name. For
                                // example, with page 1 shown, a pull-up requests 2; when 20 rows
                                // arrive the field becomes 2, and the next pull-up asks for 3.
                                ZhangHuMingXiActivity.this.page = page;
                                adapter.notifyDataSetChanged();
                            } else if (mDatas.size() == 0) {
                                iv_no_my_mingxi.setVisibility(View.VISIBLE);
                            } else {
                                iv_no_my_mingxi.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A request without a result shows the placeholder even if rows are already
                    // listed.
                    iv_no_my_mingxi.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleCodeError(int code, String errStr) {
                // A code of 0 is not logged.
                if (code != 0) {
                    LogUtils.e("com.", "获取收藏列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Runs once the request ends, so the pull spinner stops whether or not rows came
                // back.
                lv_my_mingxi.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void data2Adapter() {

        // The adapter is built over mDatas with the zhanghumingxi row layout; every later change
        // to mDatas is followed by notifyDataSetChanged.
        adapter = new ZhangHuMingXiAdapter(ZhangHuMingXiActivity.this, R.layout.zhanghumingxi,mDatas);
        lv_my_mingxi.setAdapter(adapter);
    }

    /**
     * Public and taking a View, the shape that layout onClick attributes call; it handles the
     * popup rows. It dismisses mPopWin first, so the popup must already have been created by the
     * right-button tap.
     */
    public void doclick(View view) {
        mPopWin.dismiss();
        // The placeholder is hidden up front; it reappears only if the new filter returns nothing.
        iv_no_my_mingxi.setVisibility(View.GONE);
        switch (view.getId()) {

            case R.id.tv_all:
                opt_type = "0";
                getRightButtonText().setText("全部");

                break;
            case R.id.tv_wendang:
                opt_type = "1";
                getRightButtonText().setText("购买文档");
                break;
            case R.id.tv_shiping:
                opt_type = "2";
                getRightButtonText().setText("购买视频");
                break;
            case R.id.tv_zhibo:
                opt_type = "3";
                getRightButtonText().setText("购买直播");
                break;
            case R.id.tv_shangpin:
                opt_type = "4";
                getRightButtonText().setText("购买商品");
                break;
            case R.id.tv_getYJ:
                opt_type = "5";
                getRightButtonText().setText("获取佣金 ");
                break;
            case R.id.tv_buyHY:
                opt_type = "6";
                getRightButtonText().setText("购买会员");
                break;
            case R.id.tv_buyJF:
                opt_type = "7";
                getRightButtonText().setText("购买积分");
                break;
            case R.id.tv_tixian:
                opt_type = "8";
                getRightButtonText().setText("账户提现");
                break;
        }
        // Same reset as pull-down: clear the list, mark the load as DOWN and request page 1 under
        // the new opt_type.
        mDatas.clear();
        adapter.notifyDataSetChanged();
        refreshType = REFRESH_TYPE_DOWN;
        page = 1;
        getDataFromServer(page);
    }
}
