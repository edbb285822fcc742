/*
 * Fetches the user's profile, loads the membership page url it contains into a WebView with
 * JavaScript enabled, and lets that page open GouMaiVipActivity by calling startFunction on an
 * object named android. Nothing is loaded when the request fails or the result does not parse;
 * code errors are logged and parse exceptions printed.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.UserInfoM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * 类说明 : 会员介绍
 */
public class VipJieShaoActivity extends BaseActivity {

    private UserInfoM userInfoM;
    //网络访问的Cancel
    private RequestCall requestCall;
    @Override
    protected int getResLayoutId() {
        return R.layout.activity_vip_jie_shao;
    }
    /**
     * Bound in initView and used only once the profile response arrives.
     */
    WebView webview;

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("会员介绍");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview=(WebView)findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        JSONObject jo = new JSONObject();
        // The request carries an empty JSON object as its body.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO, jo);
        requestCall.execute(new MyCallBack(VipJieShaoActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
                if (hasResult) {
                    try {
                        userInfoM = JSONObject.parseObject(result, UserInfoM.class);
                        if (userInfoM!=null){
                            String member_url = userInfoM.getMember_url();
                            // JavaScript is enabled before loading so the membership page's
                            // scripts can run and reach the bridge.
                            webview.getSettings().setJavaScriptEnabled(true);
                            webview.loadUrl(member_url);
                            // Exposes this activity to page scripts under the name android; only
                            // methods annotated with @JavascriptInterface can be called from
                            // there.
                            webview.addJavascriptInterface(VipJieShaoActivity.this,"android");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only non-zero codes are logged.
                if (!(code == 0)) {
                    LogUtils.e("===","获取用户信息失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }
    /**
     * Called by page JavaScript on a WebView thread rather than the main thread; the argument is
     * ignored and each call opens GouMaiVipActivity.
     */
    @JavascriptInterface
    public void startFunction(String str) {
        startActivity(new Intent(VipJieShaoActivity.this, GouMaiVipActivity.class));
    }
}
