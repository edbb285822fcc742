/*
 * Shows the user's orders in a pull-to-refresh list split over three tabs. Each tab is a radio
 * button that sets the type sent to the server and attaches its own adapter over the one shared
 * mDatas list. A tab click resets to page 1, clears the list and fetches. Pull-down refetches page
 * 1, and pull-up asks for the page after the last one that returned rows. Each reply fills,
 * replaces or extends mDatas according to refreshType and then notifies the adapters, and a
 * successful payment message over EventBus reloads page 1.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.OrderM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.OrderShangPinAdapter;
import com.lorravan.info.informationplatform.ui.adapter.OrderShiPinAdapter;
import com.lorravan.info.informationplatform.ui.adapter.OrderWenDangAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单主界面
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView lv_my_order;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    private static final String TAG = ServiceRecordActivity.class.getSimpleName();
    private List<OrderM.DataBean> mDatas;
    private List<OrderM.DataBean> orders;
    /**
     * Number of the last page whose rows were merged into mDatas; pull-down, a tab click and a
     * successful payment all reset it to 1.
     */
    private static int page = 1;
    /**
     * Order type sent as the type parameter: "4" for the rb_order_shangpin tab (the starting
     * value), "1" for rb_order_wendang and "2" for rb_order_kecheng.
     */
    private String type = "4";
    private ImageView iv_no_my_order;
    /**
     * Set to REFRESH_TYPE_DOWN or REFRESH_TYPE_UP before a pull fetch, and reset to an empty
     * string once a reply with rows has been merged into a non-empty list; tab clicks leave it as
     * it is.
     */
    private String refreshType;
    RadioButton rbOrderShangpin;
    RadioButton rbOrderWendang;
    RadioButton rbOrderKecheng;
    private OrderShangPinAdapter adapter_shangping;
    private OrderWenDangAdapter adapter_wendang;
    private OrderShiPinAdapter adapter_shipin;
    /**
     * Holds only the most recently started request, and that is the one onDestroy cancels.
     */
    private RequestCall requestCall;
    private int currentIndex;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("我的订单");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //注册事件
        EventBus.getDefault().register(MyOrderActivity.this);
        lv_my_order = (PullToRefreshListView) findViewById(R.id.lv_my_order);
        iv_no_my_order = (ImageView) findViewById(R.id.iv_no_my_order);
        rbOrderShangpin = (RadioButton) findViewById(R.id.rb_order_shangpin);
        rbOrderWendang = (RadioButton) findViewById(R.id.rb_order_wendang);
        rbOrderKecheng = (RadioButton) findViewById(R.id.rb_order_kecheng);
        // All three buttons route to onClick, which switches the tab and starts a fetch.
        rbOrderShangpin.setOnClickListener(this);
        rbOrderWendang.setOnClickListener(this);
        rbOrderKecheng.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        lv_my_order.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) selects only the bottom loading layout, so these
        // labels apply to the pull-up gesture and the pull-down header keeps its default text.
        lv_my_order.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_my_order.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_my_order.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        mDatas = new ArrayList<OrderM.DataBean>();
        // Simulates a tap on the first tab, so onClick sets type "4", attaches that tab's adapter
        // and requests page 1. It must come after mDatas is created, because onClick clears that
        // list and hands it to the adapter.
        rbOrderShangpin.performClick();
        lv_my_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                // Page 1 is requested as a pull-down, so a reply with rows replaces the whole list
                // instead of appending to it.
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // The page counter moves on only when the next page's rows arrive, so a failed
                // or empty pull-up is asked for again.
                getDataFromServer(page + 1);
            }
        });


    }

    /**
     * Posts type and page to ORDER_LIST and merges the reply into mDatas. The parameter page
     * shadows the static field and is written back to it only when the reply carries rows.
     */
    public void getDataFromServer(final int page) {
        JSONObject params = new JSONObject();
        params.put("type", type);
        params.put("page", page);
        // Captures the tab that made this request so the callback can compare it with the tab
        // selected when the reply arrives.
        final String requestType = type;
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ORDER_LIST, params);
        requestCall.execute(new MyCallBack(MyOrderActivity.this) {

            @Override
            public void handleResult(boolean hasResult, String response, String msg) {
                // A reply for a tab that is no longer selected is ignored.
                if (!TextUtils.equals(requestType, type)) {
                    return;
                }
                if (hasResult) {
                    try {
                        OrderM myOrderListBean = JSONObject.parseObject(response, OrderM.class);
                        if (myOrderListBean != null) {
                            orders = myOrderListBean.getData();
                            if (orders != null && orders.size() > 0) {
                                // An empty list takes the rows whatever refreshType holds, as
                                // happens after a tab click. For example, a first reply of 10 rows
                                // fills mDatas with exactly those 10, and refreshType is left as
                                // it was.
                                if (mDatas.size() == 0) {
                                    mDatas.addAll(orders);
                                } else {
                                    // A pull-down on a filled list drops the old rows: with 10
                                    // rows shown and page 1 returning 10, the list ends with 10
                                    // rows, not 20.
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
                                        mDatas.clear();
                                        mDatas.addAll(orders);
                                        refreshType = "";
                                    }

                                    // Pull-up appends: with 10 rows from page 1, a page 2 reply of
                                    // 8 rows gives 18 rows and page becomes 2.
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(orders);
                                        if (orders.size() == 0) {
                                            ToastUtils.showToast("已全部加载完毕");
                                        }
                                        refreshType = "";

                                    }
                                }
                                // Reached only when rows arrived, so a page that returned nothing
                                // never advances the counter.
                                MyOrderActivity.page = page;
                                // Every adapter is built over the same mDatas list, so each one
                                // that exists is told the data changed.
                                if (adapter_shangping != null) {
                                    adapter_shangping.notifyDataSetChanged();
                                }
                                if (adapter_wendang != null) {
                                    adapter_wendang.notifyDataSetChanged();
                                }
                                if (adapter_shipin != null) {
                                    adapter_shipin.notifyDataSetChanged();
                                }
                            } else if (mDatas.size() == 0) {
                                iv_no_my_order.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.showToast("已全部加载完毕");
                                iv_no_my_order.setVisibility(View.GONE);
                            }
                        } else {
                            if (mDatas.size() == 0) {
                                iv_no_my_order.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.showToast("已全部加载完毕");
                                iv_no_my_order.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mDatas.size() == 0) {
                        iv_no_my_order.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showToast("已全部加载完毕");
                        iv_no_my_order.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only a nonzero code is logged; the list and the placeholder image are left
                // untouched.
                if (code != 0) {
                    LogUtils.e(TAG, "获取订单列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull-to-refresh indicator once the request finishes.
                lv_my_order.onRefreshComplete();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        if (msg.isSucceed) {
            refreshType = "refresh_type_down";
            page = 1;
            getDataFromServer(page);
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in initView, so no payment message reaches a
        // destroyed screen.
        super.onDestroy();
        //取消事件
        EventBus.getDefault().unregister(MyOrderActivity.this);
        //取消网络请求
        if (requestCall != null) {
            requestCall.cancel();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Each tab switch starts from page 1 with the placeholder hidden. Clearing mDatas before
        // building the adapter makes the new tab's first reply take the empty-list branch and fill
        // the list.
        page = 1;
        iv_no_my_order.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.rb_order_wendang:
                type = "1";
                mDatas.clear();
                // The new adapter wraps the shared mDatas, and setAdapter replaces whatever
                // adapter the previous tab had attached.
                adapter_wendang = new OrderWenDangAdapter(MyOrderActivity.this, R.layout.item_orderwendang, mDatas);
                lv_my_order.setAdapter(adapter_wendang);
                break;
            case R.id.rb_order_shangpin:
                type = "4";
                mDatas.clear();
                adapter_shangping = new OrderShangPinAdapter(MyOrderActivity.this, R.layout.item_ordershangpin, mDatas);
                lv_my_order.setAdapter(adapter_shangping);
                break;
            case R.id.rb_order_kecheng:
                type = "2";
                mDatas.clear();
                adapter_shipin = new OrderShiPinAdapter(MyOrderActivity.this, R.layout.item_orderkecheng, mDatas);
                lv_my_order.setAdapter(adapter_shipin);
                break;
        }

        // Fetches page 1 for the newly selected type; a view id outside the three cases still
        // refetches with the unchanged type.
        getDataFromServer(page);
    }
}
