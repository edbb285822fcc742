/*
 * Shows the user agreement page in a WebView, sending the saved token and the app's version name
 * as request headers, with a progress bar that is hidden once loading completes.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {
    private static final String TAG = "UserAgreementActivity";
    private WebView wv_user_agreement;
    private ProgressBar pb_user_agreement;
    @Override
    protected int getResLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("用户协议");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv_user_agreement = (WebView) findViewById(R.id.wv_user_agreement);
        pb_user_agreement = (ProgressBar) findViewById(R.id.pb_user_agreement);
    }

    @Override
    protected void initData() {
        // An empty string is sent as the header value when no token is saved.
        String token = SharedPrefUtils.getString(this, "token", "");
        try {
            wv_user_agreement.getSettings().setJavaScriptEnabled(true);
            wv_user_agreement.getSettings().setBlockNetworkImage(false);
            Map<String,String> extraHeaders = new HashMap<>();
            // Headers passed to loadUrl go with this load of the agreement url.
            extraHeaders.put("Authentication",token);
            extraHeaders.put("version", PackageUtil.getVerisonName(this));
            wv_user_agreement.loadUrl(HttpConstant.GET_USER_AGREEMENT,extraHeaders);
            // The clients are attached after loadUrl is called; each one hides the bar, the chrome
            // client when progress reaches 100 and the view client when the page finishes.
            wv_user_agreement.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    pb_user_agreement.setProgress(newProgress);
                    if (newProgress >= 100) {
                        pb_user_agreement.setVisibility(View.GONE);
                    }
                }
            });
            wv_user_agreement.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    pb_user_agreement.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Any exception while the WebView is set up is only printed.
            e.printStackTrace();
        }
    }
}
