/*
 * Shows a points guide: initData posts {"type": 1} and loads the HTML content from the reply into
 * a WebView. The screen reuses the invite-friends layout, and its right title button opens
 * ErWeiMaActivity.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.JiFenzhinanM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.zhy.http.okhttp.request.RequestCall;

public class JiFenZhiNanActivity extends BaseActivity {

    private RequestCall requestCall;
    private String invite_url;
    private String share_url;
    WebView webView;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_yao_qing_hao_you;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("积分指南");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JiFenZhiNanActivity.this, ErWeiMaActivity.class));
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is turned on in initView, before initData loads the HTML, so scripts in the
        // content can run.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
        JSONObject jo = new JSONObject();
        // The type value chooses which guide content the server returns.
        jo.put("type", 1);

        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.RECOMAND_FOR_SCORE, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String json, String msg) {
                if (hasResult) {
                    JiFenzhinanM jiFenzhinanM = JSONObject.parseObject(json, JiFenzhinanM.class);
                    if (jiFenzhinanM != null) {
                        String content=  jiFenzhinanM.getContent();
                        // Loads the reply as an HTML string with no base URL, so relative links
                        // and images in the content have nothing to resolve against.
                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    }
                }

            }

            @Override
            public void handleCodeError(int code, String msg) {
            }
        });
    }
}
