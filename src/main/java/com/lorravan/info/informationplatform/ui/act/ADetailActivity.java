/*
 * Shows one activity's detail screen. A web view loads the page for the id passed in the intent,
 * while a separate GET request for the same id fills the title, description, site, phone and time
 * fields and sets the bottom bar's text, colours, click listener and the type field. Links tapped
 * in the page are routed by their type parameter to a calendar insert, the map screen or the
 * dialer. Those actions read fields that stay null until the request succeeds. Tapping the bottom
 * bar opens CouponActivity or PerfectInfoActivity according to type. The EventBus registration
 * made in initView is undone in onDestroy, which also tears down the web view and cancels the
 * request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ActivityDetailResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.view.VideoEnabledWebChromeClient;
import com.lorravan.info.informationplatform.ui.view.VideoEnabledWebView;
import com.lorravan.info.informationplatform.util.AppManager;
import com.lorravan.info.informationplatform.util.CalendarUtil;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.MyDownloadUtils;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.util.UmengShareUtils;
import com.lorravan.info.informationplatform.util.UrlParser;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * desc:活动详情页
 */

public class ADetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ADetailActivity";
    private RelativeLayout rl_apply_activity_detail; //报名
    private TextView tv_ok_activity_detail;
    /**
     * Read from the "id" intent extra, and -1 when the extra is absent; it is appended unchanged
     * to both the web page URL and the detail request URL.
     */
    private int id;
    /**
     * token comes from shared preferences. title and desc are filled from the detail response. If
     * either is still empty when the share button is tapped, it is overwritten with a placeholder.
     */
    private String token,title,desc;
    private String imageUrl;
    /**
     * Compared directly with System.currentTimeMillis() when choosing the bar state, so they are
     * expected in the same milliseconds scale.
     */
    private long start_time,end_time;//活动开始时间、结束时间
    /**
     * The phone number is used by the dial link; site is passed to the calendar event and to
     * SiteActivity. Both stay null until the detail request succeeds.
     */
    private String number,site;
    /**
     * Values written to type by the response handler and the event handler. onClick compares type
     * against them, so a tap while type is still null does nothing.
     */
    private static final String APPLY_TYPE="apply_type";
    private static final String PERFECT_INFO="perfect_info";
    private static final String CHECK_INFO="check_info";
    private String type;//记录现在当前点击的是啥
    private LinearLayout parent_activity_detail;
    private VideoEnabledWebView webView_activity_detail;
    private ProgressBar pb_activity_detail;

    private FrameLayout videoLayout_activity_detail;
    /**
     * Kept in a field so onPause can hide any full-screen video view the client is showing.
     */
    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    /**
     * Held so onDestroy can cancel the detail request if it is still running.
     */
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_adetail;
    }

    @Override
    protected void initView() {
        // The share button is made visible here but only gets its click listener in the request's
        // onAfter. The EventBus registration here is paired with the unregister in onDestroy.
        initActionBar(false);
        getTitleTextView().setText("活动详情页");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getRightButton3().setVisibility(View.VISIBLE);//右面按钮显示
        EventBus.getDefault().register(this);
        rl_apply_activity_detail= (RelativeLayout) findViewById(R.id.rl_apply_activity_detail);
        tv_ok_activity_detail= (TextView) findViewById(R.id.tv_ok_activity_detail);
        parent_activity_detail= (LinearLayout) findViewById(R.id.parent_activity_detail);
        webView_activity_detail= (VideoEnabledWebView) findViewById(R.id.webView_activity_detail);
        pb_activity_detail= (ProgressBar) findViewById(R.id.pb_activity_detail);
        videoLayout_activity_detail= (FrameLayout) findViewById(R.id.videoLayout_activity_detail);
    }

    @Override
    protected void initData() {
        // id must be read before getDataFromServer and loadUrl, because both append it to their
        // URLs. Views were already bound in initView, so the request callbacks can touch the bar
        // and the title.
        token= SharedPrefUtils.getString(this,"token","");
        id=getIntent().getIntExtra("id",-1);
        imageUrl = getIntent().getStringExtra("imageUrl");
        getDataFromServer();
        // Progress runs from 0 to 100 and drives the bar, which is hidden once loading reaches
        // 100.
        videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(this, parent_activity_detail, videoLayout_activity_detail) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_activity_detail.setProgress(newProgress);
                if (newProgress >= 100) {
                    pb_activity_detail.setVisibility(View.GONE);
                }
            }
        };
        webView_activity_detail.setWebChromeClient(videoEnabledWebChromeClient);

        try {
            webView_activity_detail.getSettings().setJavaScriptEnabled(true);//设置可以支持js执行
            webView_activity_detail.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
            webView_activity_detail.getSettings().setBlockNetworkImage(false);
            webView_activity_detail.getSettings().setUseWideViewPort(true);
            webView_activity_detail.getSettings().setLoadWithOverviewMode(true);
            // The page is requested with the stored token and the app version name as extra
            // headers.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Authentication", token);
            extraHeaders.put("version", PackageUtil.getVerisonName(this));
            webView_activity_detail.loadUrl(HttpConstant.GET_ACTVITY_DETAIL_WEB+id,extraHeaders);
        // Every link tapped in the page returns true, so the web view never follows a link by
        // itself. Links without query parameters are loaded here directly; links with parameters
        // are treated as commands. For example, a link with type=2 plus longitude and latitude
        // opens SiteActivity.
        webView_activity_detail.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e(TAG,"url="+url);
                // A null or empty parameter map marks a plain link. Otherwise the map's type,
                // longitude and latitude entries are read.
                HashMap<String,String> hm  = UrlParser.parseUrl(url);
                if (hm == null || hm.size() == 0){
                    webView_activity_detail.loadUrl(url);
                }else {
                    String type = hm.get("type");
                    // A parsed URL with parameters but no type, like unknown type values, falls
                    // through and does nothing.
                    switch (type == null ? "" : type){
                        case "1":
                            // The calendar flag is keyed by the activity title, so two activities
                            // sharing a title share one flag; title and desc stay null until the
                            // detail request succeeds, and the tap is ignored while desc is
                            // null.
                            if (desc == null) {
                                break;
                            }
                            // Only the first tap for a given title inserts an event and opens the
                            // calendar; later taps only show a toast.
                            boolean isInsert = SharedPrefUtils.getBoolean(ADetailActivity.this, title, false);
                            if (!isInsert){
                                // desc holds HTML, so it is flattened to plain text before it
                                // becomes the event description.
                                CalendarUtil.addCalendar(ADetailActivity.this,title,Html.fromHtml(desc).toString(),start_time,end_time,site);
                                SharedPrefUtils.putBoolean(ADetailActivity.this,title,true);
                                CalendarUtil.jumpCalendar(ADetailActivity.this);
                            }else {
                                ToastUtils.showToast("请勿重复插入！");
                            }
                            break;
                        case "2":
                            String longitude = hm.get("longitude");
                            String latitude = hm.get("latitude");
                            // Both coordinates must be non-empty, otherwise the tap is ignored.
                            // They are passed on as strings along with the venue name.
                            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
                                Intent intent_map = new Intent(ADetailActivity.this, SiteActivity.class);
                                intent_map.putExtra("longitude",longitude);
                                intent_map.putExtra("latitude",latitude);
                                intent_map.putExtra("site",site);
                                startActivity(intent_map);
                            }
                            break;
                        case "3":
                            // ACTION_DIAL only fills in the dialer with the number; the user still
                            // places the call.
                            Intent intent_call=new Intent(Intent.ACTION_DIAL);
                            Uri data=Uri.parse("tel:"+number);
                            intent_call.setData(data);
                            startActivity(intent_call);
                            break;
                    }
                }
                return true;
            }
        });
            // Downloads started from the page go to MyDownloadUtils. Any exception in this setup
            // block is printed, and setup stops at the failing step.
            webView_activity_detail.setDownloadListener(new MyDownloadUtils());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getDataFromServer() {
        // GET on the detail endpoint with the id appended. Each override below calls the
        // MyCallBack base method before its own work, except handleResult and handleCodeError.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_ACTIVITY_DETAIL+id);
        requestCall
                .execute(new MyCallBack(ADetailActivity.this) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The bar is hidden until a parsed response decides its state, and it
                        // stays hidden if the request fails.
                        rl_apply_activity_detail.setVisibility(View.GONE);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        rl_apply_activity_detail.setVisibility(View.GONE);
                    }

                    @Override
                    public void handleResult(boolean hasResult, String s, String msg) {
                        // When hasResult is false, or the parsed bean is null, the bar stays
                        // hidden and the fields stay null.
                        if (hasResult) {
                            ActivityDetailResBean activityDetailResBean = JSONObject.parseObject(s, ActivityDetailResBean.class);
                            if (activityDetailResBean != null) {
                                title=activityDetailResBean.getTitle();
                                desc=activityDetailResBean.getContent();
                                site=activityDetailResBean.getSite();
                                number=activityDetailResBean.getPhone();
                                if(TextUtils.isEmpty(title)){
                                    getTitleTextView().setText("活动详情");
                                }else {
                                    getTitleTextView().setText(title);
                                }
                                long apply_start_time = activityDetailResBean.getApply_start_time();
                                long apply_end_time = activityDetailResBean.getApply_end_time();
                                start_time=activityDetailResBean.getStart_time();
                                end_time=activityDetailResBean.getEnd_time();
                                boolean is_buy = activityDetailResBean.isIs_buy();
                                boolean is_fill = activityDetailResBean.isIs_fill();
                                // Only the registration start time is formatted, because it is
                                // used solely in the "not yet open" label.
                                String applyStart = DateUtil.longToString(apply_start_time, "yyyy年MM月dd日 HH:mm");
                                long now = System.currentTimeMillis();
                                // The state is chosen by where now falls among apply start, apply
                                // end, start and end, tested in that order. Example: with
                                // registration 10:00–12:00 and the activity 14:00–16:00, at 13:00
                                // a buyer who has filled in the info gets the check-info label and
                                // type CHECK_INFO, while a non-buyer gets the grey closed label
                                // and no listener. If the times are out of order and now fits no
                                // range, the bar stays visible with its text unchanged.
                                rl_apply_activity_detail.setVisibility(View.VISIBLE);
                                // Before registration opens, no listener is set and type stays
                                // null, so the grey bar does nothing when tapped.
                                if (now < apply_start_time) {//未到报名时间
                                    tv_ok_activity_detail.setText(applyStart + "开始报名");
                                    tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorTexGray39));
                                    rl_apply_activity_detail.setBackgroundResource(R.color.colorTexGray42);
                                } else if (now >= apply_start_time && now < apply_end_time) {//报名时间段
                                    if (is_buy) {
                                        if (is_fill) {//已购买且已填报名资料
                                            rl_apply_activity_detail.setOnClickListener(ADetailActivity.this);
                                            tv_ok_activity_detail.setText("查看参加人信息");
                                            tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorWhiteBg));
                                            rl_apply_activity_detail.setBackgroundResource(R.color.colorTextBlue8);
                                            type=CHECK_INFO;
                                        } else {//已购买未填报名资料
                                            rl_apply_activity_detail.setOnClickListener(ADetailActivity.this);
                                            tv_ok_activity_detail.setText("完善参加人信息");
                                            tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorWhiteBg));
                                            rl_apply_activity_detail.setBackgroundResource(R.color.colorTextBlue8);
                                            type=PERFECT_INFO;
                                        }
                                    } else {
                                        rl_apply_activity_detail.setOnClickListener(ADetailActivity.this);
                                        tv_ok_activity_detail.setText("开始报名");
                                        tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorWhiteBg));
                                        rl_apply_activity_detail.setBackgroundResource(R.color.colorTextBlue8);
                                        type=APPLY_TYPE;
                                    }
                                } else if (now >= apply_end_time && now < start_time) {//报名结束到活动开始
                                    if (is_buy) {
                                        if (is_fill) {//已购买且已填报名资料  查看参加人信息
                                            rl_apply_activity_detail.setOnClickListener(ADetailActivity.this);
                                            tv_ok_activity_detail.setText("查看参加人信息");
                                            tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorWhiteBg));
                                            rl_apply_activity_detail.setBackgroundResource(R.color.colorTextBlue8);
                                            type=CHECK_INFO;
                                        } else {
                                            rl_apply_activity_detail.setOnClickListener(ADetailActivity.this);
                                            tv_ok_activity_detail.setText("完善参加人信息");
                                            tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorWhiteBg));
                                            rl_apply_activity_detail.setBackgroundResource(R.color.colorTextBlue8);
                                            type=PERFECT_INFO;
                                        }
                                    } else {
                                        tv_ok_activity_detail.setText("报名已结束");
                                        tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorTexGray39));
                                        rl_apply_activity_detail.setBackgroundResource(R.color.colorTexGray42);
                                    }
                                } else if (now >= start_time && now < end_time) {//活动进行时间段
                                    if (is_buy) {
                                        if (is_fill) {//已购买且已填报名资料
                                            rl_apply_activity_detail.setOnClickListener(ADetailActivity.this);
                                            tv_ok_activity_detail.setText("查看参加人信息");
                                            tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorWhiteBg));
                                            rl_apply_activity_detail.setBackgroundResource(R.color.colorTextBlue8);
                                            type=CHECK_INFO;
                                        } else {
                                            rl_apply_activity_detail.setOnClickListener(ADetailActivity.this);
                                            tv_ok_activity_detail.setText("完善参加人信息");
                                            tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorWhiteBg));
                                            rl_apply_activity_detail.setBackgroundResource(R.color.colorTextBlue8);
                                            type=PERFECT_INFO;
                                        }
                                    } else {
                                        tv_ok_activity_detail.setText("报名已结束");
                                        tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorTexGray39));
                                        rl_apply_activity_detail.setBackgroundResource(R.color.colorTexGray42);
                                    }
                                } else if (now >= end_time) {//活动结束时间段
                                    tv_ok_activity_detail.setText("活动已结束");
                                    tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorTexGray39));
                                    rl_apply_activity_detail.setBackgroundResource(R.color.colorTexGray42);
                                }
                            }
                        }
                    }

                    @Override
                    public void handleCodeError(int code, String msg) {
                        if (code != 0) {
                            //处理业务异常（根据约定的返回码来处理)
                            LogUtils.e(TAG, "获取活动详情失败!");
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        getRightButton3().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (TextUtils.isEmpty(title)) {
                                    title = "活动详情";
                                }
                                if (TextUtils.isEmpty(desc)) {
                                    desc = "活动详情";
                                }
                                // Shares the same page URL the web view loads, without the extra
                                // headers.
                                String url = HttpConstant.GET_ACTVITY_DETAIL_WEB + id ;
                                UmengShareUtils.share(ADetailActivity.this, url, title, Html.fromHtml(desc).toString(), imageUrl);
                            }
                        });
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        if (msg.isSucceed){
            rl_apply_activity_detail.setOnClickListener(ADetailActivity.this);
            tv_ok_activity_detail.setText("完善参加人信息");
            tv_ok_activity_detail.setTextColor(getResources().getColor(R.color.colorWhiteBg));
            rl_apply_activity_detail.setBackgroundResource(R.color.colorTextBlue8);
            type=PERFECT_INFO;
            finish();
        }
    }



    @Override
    protected void onPause() {
        // Any full-screen video is hidden before the web view is paused.
        if (videoEnabledWebChromeClient != null){
            videoEnabledWebChromeClient.onHideCustomView();
        }
        if (Build.VERSION.SDK_INT >= 11){
            webView_activity_detail.onPause();
        }
        super.onPause();
        webView_activity_detail.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView_activity_detail.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: unregister from EventBus so no further message reaches this
        // screen, release the share API, stop and destroy the web view, then cancel any request
        // still in flight.
        super.onDestroy();
        //反注册eventbus
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();//umeng分享
        if (webView_activity_detail != null){
            webView_activity_detail.stopLoading();
            webView_activity_detail.clearCache(true);
            webView_activity_detail.clearHistory();
            webView_activity_detail.destroy();
        }
        if (requestCall != null){
            requestCall.cancel();
        }

        // When the screen was opened from a push and AppManager counts no activities, SkipActivity
        // is started, so closing this screen does not leave the app without a screen.
        boolean isPushOpen = getIntent().getBooleanExtra("isPushOpen",false);
        if (isPushOpen && AppManager.getInstance().getActivitySize() == 0){
            Intent intent = new Intent(this, SkipActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web view's history first, and only closes the screen once there
        // is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView_activity_detail.canGoBack()) {
            webView_activity_detail.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // type picks the target. Both attendee-info states open the same PerfectInfoActivity,
        // carrying the activity id.
        switch(view.getId()){
            case R.id.rl_apply_activity_detail:
                if (TextUtils.equals(type,APPLY_TYPE)){
                    Intent intent = new Intent(this, CouponActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
                //跳转到完善个人信息页面
                if (TextUtils.equals(type,CHECK_INFO) || TextUtils.equals(type,PERFECT_INFO)){
                    perfectInfo();
                }
                break;
        }
    }

    /**
     * 跳转到完善个人信息页面
     */
    private void perfectInfo() {
        // The activity id is the only extra passed to the info screen.
        Intent intent=new Intent(this,PerfectInfoActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
}
