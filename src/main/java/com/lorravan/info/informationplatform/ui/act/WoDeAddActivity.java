/*
 * Shows the user's shipping addresses as a paged list that can be pulled down to reload and pulled
 * up to load more; when started with isChoose 1, it returns the tapped address to the caller.
 * initView binds the views and sets the title. initData then builds the adapter and requests page
 * 1; the adapter must exist first because each request clears or refreshes it. mDatas is the list
 * the adapter shows, and page records the last page loaded successfully, so each pull-up asks for
 * page + 1. Returning through onRestart reloads from page 1, so an address added on the next
 * screen appears.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.AddListBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.AddAdapter;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

/**
 * 地址
 */

public class WoDeAddActivity extends BaseActivity {
    /**
     * Created in data2Adapter over mDatas; getDataFromServer calls it, so it must be set before
     * the first request.
     */
    AddAdapter adapter;
    PullToRefreshListView lv_my_add;
    ImageView iv_no_my_add;
    TextView tv_xinzengadd;
    private RequestCall requestCall;
    /**
     * Last page that loaded successfully; only the response handler advances it, so a failed
     * pull-up retries the same page.
     */
    private int page=1;
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    private String refreshType;
    private ArrayList<AddListBean.DataBean> mDatas = new ArrayList<>();

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_wo_de_add;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        Intent intent2 = getIntent();
        // Only the value 1 switches the title to address selection; a missing extra gives -1 and
        // the plain title.
        int isChoose2 = intent2.getIntExtra("isChoose", -1);
        if (isChoose2==1){
            getTitleTextView().setText("选择收货地址");
        }else {
            getTitleTextView().setText("收货地址");
        }
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_my_add = (PullToRefreshListView) findViewById(R.id.lv_my_add);
        iv_no_my_add = (ImageView) findViewById(R.id.iv_no_my_add);
        tv_xinzengadd = (TextView) findViewById(R.id.tv_xinzengadd);
        tv_xinzengadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WoDeAddActivity.this,XinZengDiZhiActivity.class).putExtra("title","新增地址");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the screen comes back after being stopped, such as after adding an address,
        // and reloads from the first page so the list is rebuilt from scratch.
        page = 1;
        getDataFromServer(page);
    }

    @Override
    protected void initData() {

        // Enables both pull directions; the three labels go only to the end-of-list layout, so
        // they describe loading more rather than refreshing.
        lv_my_add.setMode(PullToRefreshBase.Mode.BOTH);
        lv_my_add.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        lv_my_add.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_my_add.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        data2Adapter();
        getDataFromServer(1);
        lv_my_add.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_DOWN;
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // Asks for the next page without touching page; the field moves forward only when
                // that page arrives, e.g. with page 2 loaded a pull-up requests 3.
                getDataFromServer(page + 1);
            }
        });

    }

    public void getDataFromServer(final int page) {
        // A first-page request empties the list at once, so a reload replaces rather than
        // duplicates; later pages are appended to what is there.
        if (page==1) {
            mDatas.clear();
            adapter.notifyDataSetChanged();
        }
        JSONObject jo = new JSONObject();
        // Ten addresses per page.
        jo.put("per_page", 10);
        jo.put("page", page);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ADDRESS_LIST,jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult){
                    try {
                        AddListBean adddatas = JSONObject.parseObject(s, AddListBean.class);
                        mDatas.addAll(adddatas.getData());
                        // The parameter shadows the field, hence the qualified name; the field
                        // changes only after the page was parsed and added.
                        WoDeAddActivity.this.page = page;
                        adapter.notifyDataSetChanged();
                        // The empty-list image shows only when nothing has been loaded, e.g. page
                        // 1 returned no data.
                        if (mDatas.size()==0){
                            iv_no_my_add.setVisibility(View.VISIBLE);
                        }else {
                            iv_no_my_add.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A parse failure leaves the list and page as they were.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    if (mDatas.size()==0){
                        iv_no_my_add.setVisibility(View.VISIBLE);
                    }else {
                        iv_no_my_add.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull indicator once the request is over, so the list can be pulled
                // again.
                lv_my_add.onRefreshComplete();
            }

        });
    }
    private void data2Adapter() {
        adapter = new AddAdapter(this, R.layout.item_dizhi, mDatas);
        lv_my_add.setAdapter(adapter);
        lv_my_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The pull-to-refresh list puts its loading header at position 0, so tapping the
                // first address gives i = 1 and index 0.
                int i1 = i - 1;
                String address;
                // The launching intent is reused as the result, so the caller also gets back the
                // extras it sent.
                Intent intent = getIntent();
                int isChoose = intent.getIntExtra("isChoose", 0);
                if (isChoose==1){
                    // 选择模式下把所选地址返回给调用方
                    if (TextUtils.isEmpty(mDatas.get(i1).getStreet())){
                        // Parts are joined with no separator; an empty street is left off,
                        // otherwise it is appended after the district.
                        address = mDatas.get(i1).getProvince() + mDatas.get(i1).getCity() + mDatas.get(i1).getDistrict();
                    }else {
                        address = mDatas.get(i1).getProvince() + mDatas.get(i1).getCity() + mDatas.get(i1).getDistrict() + mDatas.get(i1).getStreet();
                    }
                    intent.putExtra("addressId",mDatas.get(i1).getId());
                    intent.putExtra("phone",mDatas.get(i1).getMobile());
                    intent.putExtra("name",mDatas.get(i1).getName());
                    intent.putExtra("address",address);
                    // Result code 101 goes back to the caller with id, phone, name and joined
                    // address; outside selection mode a tap does nothing.
                    setResult(101,intent);
                    finish();
                }
            }
        });
    }
}
