/*
 * Builds the shop tab: a banner carousel at the top, four shortcut tiles that open other screens,
 * and a product list inside a pull-to-refresh scroll view. initData requests the banner images and
 * the shop index together, and each successful index response puts a new adapter built from its
 * products on the list. Pulling to refresh clears the current products and requests the index
 * again, while the banner is loaded only once. The banner turns pages automatically only between
 * onResume and onPause.
 */
package com.lorravan.info.informationplatform.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MallIndexM;
import com.lorravan.info.informationplatform.bean.PictureResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.KeChengActivity;
import com.lorravan.info.informationplatform.ui.act.MallActivity;
import com.lorravan.info.informationplatform.ui.act.WenDangActivity;
import com.lorravan.info.informationplatform.ui.adapter.MallAdapter2;
import com.lorravan.info.informationplatform.ui.view.ListViewForScrollView;
import com.lorravan.info.informationplatform.util.ConvenientBannerHelper;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

public class ShopFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MallActivity";

    private ConvenientBanner convenientBanner_mall;
    private PullToRefreshScrollView ptrf_mall;
    private ListViewForScrollView lv_mall;
    private LinearLayout lay_sp, lay_wd, lay_kc, lay_more;
    /**
     * Products from the latest index response, read again by the refresh listener so it can clear
     * them before refetching.
     */
    private List<MallIndexM.ProdsBean.DataBean> products;

    private String bannerUrl;
    private String token;
    /**
     * Both the banner and the product request write here, so the field holds whichever of them
     * started last.
     */
    private RequestCall requestCall;
    private boolean isRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        convenientBanner_mall = (ConvenientBanner) findViewById(R.id.convenientBanner_mall);
        ptrf_mall = (PullToRefreshScrollView) findViewById(R.id.ptrf_mall);
        lv_mall = (ListViewForScrollView) findViewById(R.id.lv_mall);


        lay_sp= (LinearLayout) findViewById(R.id.lay_sp);
        lay_wd= (LinearLayout) findViewById(R.id.lay_wd);
        lay_kc= (LinearLayout) findViewById(R.id.lay_kc);
        lay_more= (LinearLayout) findViewById(R.id.lay_more);
        // All four tiles share onClick, which tells them apart by view id.
        lay_sp.setOnClickListener(this);
        lay_wd.setOnClickListener(this);
        lay_kc.setOnClickListener(this);
        lay_more.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(getActivity(), "token", "");
        // The group name is appended straight to the endpoint, so the request goes to GET_BANNERS
        // followed by ProductBanner.
        bannerUrl = HttpConstant.GET_BANNERS + "ProductBanner";
        // Both requests start at once and their callbacks may return in either order; each one
        // updates only its own view.
        getBannerFromServer();
        getDataFromServer();

        ptrf_mall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isRefresh = true;
                // The MallAdapter2 cast is reached only when products is non-empty, and products
                // holds a non-empty list only after the success path that set a MallAdapter2 on
                // the list.
                if (products != null && products.size() != 0) {
                    products.clear();
                    ((MallAdapter2) lv_mall.getAdapter()).notifyDataSetChanged();
                }
                getDataFromServer();
            }
        });

    }

    public void getDataFromServer() {
        // The shop index is requested with an empty JSON body.
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SHOP_INDEX, jo);
        requestCall.execute(new MyCallBack(getActivity()) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        MallIndexM mallListBean = JSONObject.parseObject(s, MallIndexM.class);
                        if (mallListBean != null) {
                            // A response without prods throws here; the catch below absorbs it and
                            // the list keeps its previous adapter.
                            products = mallListBean.getProds().getData();
                            if (products != null && products.size() > 0) {
                                // Each response gets a new adapter built from its own product list
                                // instead of an update of the old one.
                                MallAdapter2 adapter = new MallAdapter2(getActivity(), R.layout.item_mall, products);
                                lv_mall.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                LogUtils.e(TAG, "返回为空");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();//回调中存在异常直接try-catch避免了崩溃
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is ignored, and any other code is only logged.
                switch (code) {
                    case 0:
                        break;
                    default:
                        LogUtils.e(TAG, "获取商品列表失败");
                        break;
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull-to-refresh animation whatever the outcome of the request.
                ptrf_mall.onRefreshComplete();
            }
        });
    }


    /**
     * 从服务器获取banner
     */
    public void getBannerFromServer() {
        requestCall = OkHttpApi.getInstance().doGet(bannerUrl);
        requestCall.execute(new MyCallBack(getActivity()) {
                                @Override
                                public void handleResult(boolean hasResult, String s, String msg) {
                                    if (hasResult) {
                                        try {
                                            // The body is parsed as a JSON array of pictures, and
                                            // the helper uses that list to fill the carousel.
                                            List<PictureResBean> arrays = JSONArray.parseArray(s, PictureResBean.class);
                                            ConvenientBannerHelper convenientBannerHelper = new ConvenientBannerHelper();
                                            convenientBannerHelper.setBannerData(getActivity(), convenientBanner_mall, arrays);
                                        } catch (Exception e) {
                                            e.printStackTrace();//回调中存在异常直接try-catch避免了崩溃
                                        }
                                    }
                                }

                                @Override
                                public void handleCodeError(int code, String msg) {
                                    switch (code) {
                                        case 0:
                                            break;
                                        default:
                                            LogUtils.e(TAG, "获取banner失败");
                                            break;
                                    }
                                }
                            }
        );
    }


    @Override
    public void onResume() {
        super.onResume();
        // With an interval of 5000 ms, the carousel moves to the next picture every five seconds
        // while the page is in the foreground.
        convenientBanner_mall.startTurning(5000);//开始自动翻页
    }

    /**
     * Stopping the turning pairs with startTurning in onResume, so the carousel timer runs only
     * while the page is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        convenientBanner_mall.stopTurning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the request last stored in requestCall is cancelled; an earlier banner or index
        // call is left to finish.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent=null;
        // lay_sp and lay_more both open MallActivity, lay_wd opens WenDangActivity and lay_kc
        // opens KeChengActivity; any other id leaves intent null, and nothing starts.
        switch (view.getId()){
            case R.id.lay_sp:
                intent=new Intent(getActivity(), MallActivity.class);
                break;
            case R.id.lay_wd:
                intent=new Intent(getActivity(), WenDangActivity.class);
                break;
            case R.id.lay_kc:
                intent=new Intent(getActivity(), KeChengActivity.class);
                break;
            case R.id.lay_more:
                intent=new Intent(getActivity(), MallActivity.class);
                break;
        }
        if (intent!=null){
            startActivity(intent);
        }
    }
}
