/*
 * Displays a web page whose URL, title and share data come from the launching intent. initData
 * sets the title, attaches a share action to the right button when a URL exists, and configures
 * the WebView. It then loads the URL with the stored token and the app version as request headers.
 * A WebChromeClient drives the progress bar and hides it once loading completes, and onKeyDown
 * sends the back key through the page history before leaving the activity.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.UmengShareUtils;

import java.util.HashMap;
import java.util.Map;

public class MyAppDetailActivity extends BaseActivity {


    private static final String TAG = "MyAppDetailActivity";
    private ProgressBar pb_activity_my_app_detail;
    private WebView wv_activity_my_app_detail;


    @Override
    protected int getResLayoutId() {
        return R.layout.activity_my_app_detail;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        // initData later replaces this title with the "name" extra.
        getTitleTextView().setText("活动秀详情");
        getLeftButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the icon is set here; initData attaches the click handler, and only when a URL is
        // present.
        getRightButton().setImageResource(R.mipmap.icon_share_activity_detail);

        pb_activity_my_app_detail = (ProgressBar) findViewById(R.id.pb_activity_my_app_detail);
        wv_activity_my_app_detail = (WebView) findViewById(R.id.wv_activity_my_app_detail);
    }

    @Override
    protected void initData() {

        // Read from shared preferences under "token" and sent below as the Authentication header.
        String token = SharedPrefUtils.getString(this, "token", "");

        String url = getIntent().getStringExtra("url");
        final String name = getIntent().getStringExtra("name");
        final String desc = getIntent().getStringExtra("desc");
        final String thumb = getIntent().getStringExtra("thumb");
        //设置标题
        getTitleTextView().setText(name);
        if(!TextUtils.isEmpty(url)){
            // The anonymous listener needs a final copy of the URL to capture it.
            final String finalUrl = url;
            getRightButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                UmengShareUtils.share(MyAppDetailActivity.this, finalUrl, name, desc, thumb);
            }
        });
        }


        //获取WebSettings
        WebSettings webSettings = wv_activity_my_app_detail.getSettings();

        //支持javascript
        webSettings.setJavaScriptEnabled(true);

        //设置默认编码 utf - 8
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);
        // Wide viewport together with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);

        wv_activity_my_app_detail.getSettings().setLoadWithOverviewMode(true);
        // These headers go only with this first request; pages reached later through
        // shouldOverrideUrlLoading are loaded without them.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Authentication" , token);
        extraHeaders.put("version" , PackageUtil.getVerisonName(this));
        wv_activity_my_app_detail.loadUrl(url, extraHeaders);

        wv_activity_my_app_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_activity_my_app_detail.setProgress(newProgress);
                // Progress runs from 0 to 100; at 100 the bar is hidden, and nothing here shows it
                // again for later navigations.
                if(newProgress >= 100){
                    pb_activity_my_app_detail.setVisibility(View.GONE);
                }
            }
        });
        //通过此方法覆盖url加载
        wv_activity_my_app_detail.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes one page back and consumes the event; otherwise
        // the default handling runs and leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && wv_activity_my_app_detail.canGoBack()) {
            wv_activity_my_app_detail.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
