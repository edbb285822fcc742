/*
 * Displays a web page, passed in the launching Intent's "url" extra, inside a WebView titled with
 * the "name" extra, and shares it through the third right title-bar button. BaseActivity.onCreate
 * runs initView first, which builds the title bar and finds the views. It then runs initData,
 * which reads the extras, wires sharing, configures the WebView and loads the page with the stored
 * token and app version as request headers. A chrome client drives the progress bar, a view client
 * sends tel: links to the dialer and keeps other links in the WebView, and the Back key walks
 * WebView history before leaving.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.UmengShareUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityShowDetail extends BaseActivity {
    // 活动秀详情
    private static final String TAG = "ActivityShowDetail";
    /**
     * Page view, also read by onKeyDown for back navigation, so initView must set it before any
     * key event arrives.
     */
    private WebView wv_activity_show_detail;
    private ProgressBar pb_activity_show_detail;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_show_detail;
    }

    @Override
    protected void initView() {
        // Must run before the title and button getters below, because initActionBar is what fills
        // the fields they return; false asks for the custom title bar.
        initActionBar(false);
        getTitleTextView().setText("活动秀详情");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button is made visible here, but a click handler is only attached in initData when a
        // URL was passed.
        getRightButton3().setVisibility(View.VISIBLE);

        pb_activity_show_detail = (ProgressBar) findViewById(R.id.pb_activity_show_detail);
        wv_activity_show_detail = (WebView) findViewById(R.id.wv_activity_show_detail);
    }

    @Override
    protected void initData() {
        String token = SharedPrefUtils.getString(this, "token", "");
        final String url = getIntent().getStringExtra("url");
        final String name = getIntent().getStringExtra("name");
        final String imageUrl = getIntent().getStringExtra("imageUrl");
        final String description = getIntent().getStringExtra("description");
        // Replaces the fixed title set in initView with the name supplied by the caller.
        getTitleTextView().setText(name);
        if (!TextUtils.isEmpty(url)) {
            getRightButton3().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no description, the name is used as both share title and share text.
                    if (TextUtils.isEmpty(description)) {
                        UmengShareUtils.share(ActivityShowDetail.this, url, name, name, imageUrl);
                    } else {
                        UmengShareUtils.share(ActivityShowDetail.this, url, name, description, imageUrl);
                    }
                }
            });
        }
        // JavaScript is enabled, and the page is laid out wide and zoomed out to fit the screen
        // width.
        wv_activity_show_detail.getSettings().setJavaScriptEnabled(true);
        wv_activity_show_detail.getSettings().setDefaultTextEncodingName("utf-8");
        wv_activity_show_detail.getSettings().setBlockNetworkImage(false);
        wv_activity_show_detail.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        wv_activity_show_detail.getSettings().setLoadWithOverviewMode(true);//可以缩小页面适应手机尺寸
        // These headers go only with this first load; links later followed through loadUrl(url) in
        // the view client are requested without them.
        Map<String, String> extraHeaders = new HashMap();
        // The saved login token, or an empty string when none is stored, is sent under
        // "Authentication".
        extraHeaders.put("Authentication", token);
        extraHeaders.put("version", PackageUtil.getVerisonName(this));
        wv_activity_show_detail.loadUrl(url, extraHeaders);
        wv_activity_show_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_activity_show_detail.setProgress(newProgress);
                // The bar is hidden once loading reports 100 and is not made visible again for
                // later loads in this activity.
                if (newProgress >= 100) {
                    pb_activity_show_detail.setVisibility(View.GONE);
                }
            }
        });
        wv_activity_show_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e(TAG, url);
                // Splitting on "tel:" gives two parts when the marker appears once with text after
                // it: "tel:123" gives ["", "123"], and "123" goes to ACTION_DIAL, which opens the
                // dialer without placing the call; a bare "tel:" gives one part and loads as a
                // page.
                String[] split = url.split("tel:");
                if (split.length == 2) {
                    Intent intent_call = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + split[1]);
                    intent_call.setData(data);
                    startActivity(intent_call);
                } else {
                    // Any other link stays in this WebView; returning true tells the WebView the
                    // app has handled the URL itself.
                    wv_activity_show_detail.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_activity_show_detail.canGoBack()) {
            // Back steps through page history first and only falls through to the default
            // behaviour when there is nothing to go back to.
            wv_activity_show_detail.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }
}
