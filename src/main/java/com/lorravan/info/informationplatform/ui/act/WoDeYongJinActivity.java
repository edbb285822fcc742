/*
 * Shows the user's account: a list header with the balance, total commission and a withdraw
 * button, above a paged list of records that pulls down to reload and up to load more. onResume
 * calls getMyInfo, which fills the balance into money, stores the bank card count in shared
 * preferences and enables the withdraw button. The button's handler reads both values to choose
 * between the withdraw screen and one of two dialogs. getDataFromServer fetches a page of records,
 * sets the commission total and merges the items into mDatas according to refreshType, which the
 * pull listeners set just before each request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MyYongJinM;
import com.lorravan.info.informationplatform.bean.UserInfoM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.YongJinAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的佣金
 */

public class WoDeYongJinActivity extends BaseActivity {

    private PullToRefreshListView  ptrl_kb;
    private Button tixian;
    /**
     * Items of the most recent page response, merged into mDatas by the response handler.
     */
    private List<MyYongJinM.ListBean.DataBean> articles;
    private List<MyYongJinM.ListBean.DataBean> mDatas = new ArrayList<>();
    private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
    private static final String REFRESH_TYPE_UP = "refresh_type_up";
    /**
     * Pull direction of the pending request; the response handler reads it to decide between
     * replacing and appending, then clears it to an empty string.
     */
    private String refreshType;
    YongJinAdapter adpter;
    /**
     * Balance from the last user-info response, 0 until one arrives; passed as an extra to the
     * withdraw screen.
     */
    private double money;
    private TextView yue;
    private TextView yongjin;
    /**
     * Last page that returned at least one record; an empty or failed page leaves it unchanged, so
     * the next pull-up asks for the same page again.
     */
    int page = 1;
    private RequestCall requestCall;
    /**
     * Empty-state image for the record list.
     */
    ImageView iv_no_my_jifenjilu;
    @Override
    protected int getResLayoutId() {
        return R.layout.activity_wo_de_yong_jin;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("我的账户");
        setgone();
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand text opens the account details screen.
        getRightButtonText().setText("明细");
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WoDeYongJinActivity.this,ZhangHuMingXiActivity.class);
                startActivity(intent);
            }
        });
        ptrl_kb = (PullToRefreshListView) findViewById(R.id.ptrl_yongjin);
        iv_no_my_jifenjilu = (ImageView) findViewById(R.id.iv_no_my_jifenjilu);
        ListView refreshableView = ptrl_kb.getRefreshableView();
        // The summary views live in a header added to the list, so they scroll with the records;
        // it is inflated without a parent because addHeaderView attaches it.
        View head_lv_banner_kb = LayoutInflater.from(this).inflate(R.layout.info_zhanghumingxi, null);
        yue = (TextView) head_lv_banner_kb.findViewById(R.id.tv_yue);
        yongjin = (TextView) head_lv_banner_kb.findViewById(R.id.tv_zongyongjin);
        tixian = (Button) head_lv_banner_kb.findViewById(R.id.bt_tixian);
        tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card count comes from shared preferences, refreshed by the profile request of onResume.
                int bank_card_count = SharedPrefUtils.getInt(WoDeYongJinActivity.this, "bank_card_count", 0);
                // The card check comes before the balance check: with 0 cards the binding dialog
                // shows whatever the balance; with 2 cards and money 0 the balance dialog shows;
                // with 1 card and money 12.5 the withdraw screen opens with 12.5.
                if (bank_card_count>0) {
                    if (money > 0) {
                        Intent intent = new Intent(WoDeYongJinActivity.this, TiXianActivity.class);
                        intent.putExtra("money", money);
                        startActivity(intent);
                    } else {
                        showDialog();
                    }
                }else {
                    showDialog1();
                }
            }
        });
        // Kept disabled until getMyInfo gets an answer; either a parsed profile or an error code
        // enables it.
        tixian.setEnabled(false);
        refreshableView.addHeaderView(head_lv_banner_kb);
    }

    /**
     * Shown when no card is bound: the first button only closes the dialog, the second closes it
     * and opens the card-binding screen.
     */
    private void showDialog1() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.style(1)
                .titleTextSize(16)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .widthScale(0.8f)
                .btnText("取消","确定")
                .content("实名认证并绑卡用户才可以提现，快快认证吧!!")
                .btnTextColor(Color.parseColor("#1a87f6"),Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13,13)
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(WoDeYongJinActivity.this,AddCardActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Single-button notice for a balance of zero or less; every button only dismisses it.
     */
    private void showDialog() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.style(1)
                .titleTextSize(16)
                .cornerRadius(10)
                .btnNum(1)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .widthScale(0.8f)
                .content("余额不足，暂不可以提现哦")
                .btnTextColor(Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnText("我知道了")
                .btnTextSize(13)
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void initData() {
        ptrl_kb.setMode(PullToRefreshBase.Mode.BOTH);
        ptrl_kb.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        ptrl_kb.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        ptrl_kb.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        // The first page is requested before data2Adapter runs; the response handler uses adpter,
        // which data2Adapter sets right after this call.
        getDataFromServer(1);
        data2Adapter();
        ptrl_kb.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
                refreshType = REFRESH_TYPE_DOWN;
                // Pull-down resets page and marks the request so the response replaces the list
                // instead of appending.
                page = 1;
                getDataFromServer(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshType = REFRESH_TYPE_UP;
                // Pull-up asks for page + 1; page moves only if that page has records, e.g. on
                // page 3 an empty page 4 keeps page at 3.
                getDataFromServer(page + 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the balance and card count are fetched again
        // after a withdrawal or after binding a card.
        getMyInfo();
    }

    private void getMyInfo() {
        JSONObject jo = new JSONObject();
        // The profile request carries an empty JSON body.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO,jo);
        requestCall.execute(new MyCallBack(this){
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        UserInfoM userInfoM = com.alibaba.fastjson.JSONObject.parseObject(s, UserInfoM.class);
                        if (userInfoM != null) {
                            money = userInfoM.getAccount();
                            // Concatenation uses Java's double text, so 100 shows as 100.0 and
                            // 12.5 as 12.5.
                            yue.setText(money+"");
                            // Saves the card count for the withdraw handler, which reads it back
                            // from preferences rather than from this response.
                            SharedPrefUtils.putInt(WoDeYongJinActivity.this, "bank_card_count", userInfoM.getBank_card_count());
                            tixian.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace(); }
                }
            }
            @Override
            public void handleCodeError(int code, String msg) {
                // An error code still enables the button, leaving money and the stored card count
                // as they were before this request.
                tixian.setEnabled(true);

            }
            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    private void data2Adapter() {
        adpter = new YongJinAdapter(this,R.layout.item_yongjin,mDatas);
        ptrl_kb.setAdapter(adpter);
        // Called while mDatas may still be empty, so the list first shows only the header.
        adpter.notifyDataSetChanged();
        ptrl_kb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
    /**
     * Requests one page of account records; unlike the address list, no per_page is sent. A
     * missing list object in the response throws inside the try and leaves mDatas unchanged.
     */
    public void getDataFromServer(final int page){
        JSONObject jo = new JSONObject();
        jo.put("page", page);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_MYACOUNT,jo);
        requestCall.execute(new MyCallBack(this){
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if(hasResult){
                    try {
                        MyYongJinM yongJinM = JSONObject.parseObject(s,MyYongJinM.class);

                        if (yongJinM!=null){
                            double commission = yongJinM.getCommission();
                            yongjin.setText("佣金总额"+commission+"元");

                            articles = yongJinM.getList().getData();
                            if (articles!=null&&articles.size()>0){
                                // An empty mDatas takes the items whatever the pull direction,
                                // which covers the first load; otherwise a pull-down replaces the
                                // list and a pull-up appends, e.g. 10 shown plus a 10-item pull-up
                                // gives 20, while a 10-item pull-down gives 10.
                                if(mDatas.size()==0){
                                    mDatas.addAll(articles);
                                }else{
                                    if (TextUtils.equals(refreshType,REFRESH_TYPE_DOWN)){
                                        mDatas.clear();
                                        mDatas.addAll(articles);
                                        // Clearing refreshType keeps the pull-up check below from
                                        // also running for this response.
                                        refreshType = "";
                                    }
                                    if (TextUtils.equals(refreshType, REFRESH_TYPE_UP)) {
                                        mDatas.addAll(articles);
                                        refreshType = "";
                                    }
                                }
                                // The parameter shadows the field; the field advances only here,
                                // after a non-empty page.
                                WoDeYongJinActivity.this.page = page;
                                adpter.notifyDataSetChanged();
                            } else {
                                // With no items in the response, the empty-state image shows only
                                // if nothing has been loaded before.
                                if (mDatas.size()==0){
                                    iv_no_my_jifenjilu.setVisibility(View.VISIBLE);
                                }else {
                                    iv_no_my_jifenjilu.setVisibility(View.GONE);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    // Without a result, the empty-state image is shown whatever mDatas holds.
                    iv_no_my_jifenjilu.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    // A non-zero code is only logged; the list and page stay as they were.
                    LogUtils.e("===","获取积分列表失败");
                }
            }
            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull indicator once the request is over, so the list can be pulled
                // again.
                ptrl_kb.onRefreshComplete();
            }

        });
    }
}
