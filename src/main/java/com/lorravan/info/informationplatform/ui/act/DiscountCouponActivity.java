/*
 * Shows the user's discount coupons in a pull-to-refresh list loaded by an HTTP GET. initData
 * builds the request address from the launching intent, binds the adapter to the shared mDatas
 * list, then fetches. Each pull repeats the same fetch, and the callback refills mDatas in place
 * so the adapter keeps pointing at the same list. When a targetType extra is supplied, tapping a
 * coupon posts its id and discount fee on the default EventBus and closes the screen.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.DiscountCouponBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.DiscountCouponAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiscountCouponActivity extends BaseActivity {

    private static final String TAG = "DiscountCouponActivity";
    /**
     * Holds only the latest request, since each refresh overwrites it; onDestroy cancels that one.
     */
    private RequestCall requestCall;
    private PullToRefreshListView lv_discount_coupon;
    private ImageView iv_no_discount_coupon;
    private DiscountCouponAdapter discountCouponAdapter;
    private List<DiscountCouponBean.DataBean> mDatas;
    private String url;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_discount_coupon;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("优惠券");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_discount_coupon = (PullToRefreshListView) findViewById(R.id.lv_discount_coupon);
        iv_no_discount_coupon = (ImageView) findViewById(R.id.iv_no_discount_coupon);
    }

    @Override
    protected void initData() {
        // Both extras default to -1, meaning absent. The status filter and target pair are
        // appended only when both are present, e.g. type 2 and id 15 give the list address plus
        // ?status=1&targetType=2&targetId=15.
        final int targetType = getIntent().getIntExtra("targetType", -1);
        int targetId = getIntent().getIntExtra("targetId", -1);
        LogUtils.e(TAG, "targetType="+targetType+"  targetId="+targetId);
        if (targetType != -1 && targetId != -1) {
            url = HttpConstant.GET_DISCOUNT_COUPON_LIST+"?status=1&targetType="+targetType+"&targetId="+targetId;
        }else {
            url = HttpConstant.GET_DISCOUNT_COUPON_LIST;
        }
        LogUtils.e(TAG, "url="+url);
        mDatas = new ArrayList<>();
        // The adapter is bound before the first fetch, since the callback writes into mDatas and
        // then calls discountCouponAdapter.setList.
        data2Adapter(targetType);
        getDataFromServer();
        lv_discount_coupon.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromServer();
            }
        });
    }

    private void data2Adapter(final int targetType) {
        discountCouponAdapter = new DiscountCouponAdapter(this,R.layout.item_discout_coupon,mDatas);
        lv_discount_coupon.setAdapter(discountCouponAdapter);
        lv_discount_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored unless a targetType was passed, so a list opened without one is
                // view-only.
                if (targetType != -1) {
                    // The pull-to-refresh list counts its header row in position, hence the minus
                    // one when indexing mDatas.
                    DiscountCouponBean.DataBean dataBean = mDatas.get(position - 1);
                    // The payload joins id and fee with an ampersand, e.g. id 12 and fee 5 become
                    // "12&5".
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.DISCOUNT_COUPON, dataBean.getId()+"&"+dataBean.getDiscountFee()));
                    DiscountCouponActivity.this.finish();
                }
            }
        });
    }

    private void getDataFromServer() {
        requestCall = OkHttpApi.getInstance().doGet(url);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
                if (hasResult) {
                    DiscountCouponBean discountCouponBean = JSON.parseObject(result, DiscountCouponBean.class);
                    if (discountCouponBean != null) {
                        List<DiscountCouponBean.DataBean> data = discountCouponBean.getData();
                        // A non-empty reply replaces the whole list. An empty one leaves existing
                        // coupons in place and shows the empty image only if nothing is listed.
                        if (data != null && data.size() > 0) {
                            mDatas.clear();
                            mDatas.addAll(data);
                            discountCouponAdapter.setList(mDatas);
                        }else {
                            if (mDatas.size() == 0) {
                                iv_no_discount_coupon.setVisibility(View.VISIBLE);
                            }else {
                                iv_no_discount_coupon.setVisibility(View.GONE);
                            }
                        }
                    }
                }else {
                    // A failed result shows the empty image even if coupons from an earlier load
                    // are still listed.
                    iv_no_discount_coupon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only non-zero codes are logged, and nothing is shown to the user.
                if (code != 0) {
                    LogUtils.e(TAG, "获取优惠券列表失败！");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Runs after success or failure, so the pull spinner stops whatever the outcome.
                lv_discount_coupon.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
