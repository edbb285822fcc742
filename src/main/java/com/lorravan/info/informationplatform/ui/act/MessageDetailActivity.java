/*
 * Shows one notice's detail page in a video-capable WebView. The page address is the notice detail
 * address with the noticeId extra appended, loaded with the saved token and app version as
 * headers. A progress bar shows when a page starts and hides when it finishes or progress reaches
 * 100. Lifecycle callbacks pause and resume the WebView, leave full-screen video on pause and tear
 * the WebView down on destroy. When the screen was opened from a push and no other activity is
 * left, closing it starts SkipActivity; the back key first walks back through the page history.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.ui.view.VideoEnabledWebChromeClient;
import com.lorravan.info.informationplatform.ui.view.VideoEnabledWebView;
import com.lorravan.info.informationplatform.util.AppManager;
import com.lorravan.info.informationplatform.util.MyDownloadUtils;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息详情页
 */
public class MessageDetailActivity extends BaseActivity {

    private static final String TAG = MessageDetailActivity.class.getSimpleName();

    private VideoEnabledWebView wv_plain_message;//webView

    private ProgressBar pb_msg_detail ;

    /**
     * Id of the notice to show; it is -1 when the extra is missing and is appended to the detail
     * address as is, e.g. id 42 gives the base address followed by 42.
     */
    private int noticeId ;

    private LinearLayout parent_message ;

    private FrameLayout videoLayout_msg;

    private VideoEnabledWebChromeClient videoEnabledWebChromeClient ;// 处理进度和全屏播放的

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initView() {
        initActionBar(false);

        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleTextView().setText("消息详情页");

        wv_plain_message = (VideoEnabledWebView) findViewById(R.id.wv_plain_message);

        pb_msg_detail = (ProgressBar) findViewById(R.id.pb_msg_detail);

        parent_message = (LinearLayout) findViewById(R.id.parent_message);
        videoLayout_msg = (FrameLayout) findViewById(R.id.videoLayout_msg);

    }

    @Override
    protected void initData() {
        String token = SharedPrefUtils.getString(this,"token","");
        noticeId = getIntent().getIntExtra("noticeId", -1);

        // Built with the page layout and the video frame it works with; its progress override also
        // drives the bar.
        videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(this,parent_message,videoLayout_msg) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_msg_detail.setProgress(newProgress);
                if (newProgress >= 100) {
                    pb_msg_detail.setVisibility(View.GONE);
                }
            }
        };
        wv_plain_message.setWebChromeClient(videoEnabledWebChromeClient);

        // Setup and load are wrapped so an exception here is printed instead of closing the
        // screen; the download listener below is set either way.
        try {
            wv_plain_message.getSettings().setJavaScriptEnabled(true);
            wv_plain_message.getSettings().setDefaultTextEncodingName("utf-8");
            wv_plain_message.getSettings().setBlockNetworkImage(false);
            Map<String,String> extraHeaders = new HashMap<>();
            extraHeaders.put("Authentication",token);
            extraHeaders.put("version", PackageUtil.getVerisonName(this));
            wv_plain_message.loadUrl(HttpConstant.NOTICE_DETAIL_WEB  + noticeId,extraHeaders);

            // 让页面可以在界面显示
            wv_plain_message.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    // Returning false after loading keeps navigation inside this WebView.
                    return false;
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Shows the bar again for each new page, so link navigation also shows
                    // progress.
                    pb_msg_detail.setVisibility(View.VISIBLE);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    pb_msg_detail.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            // 捕获异常的处理
            e.printStackTrace();
        }

        wv_plain_message.setDownloadListener(new MyDownloadUtils());

    }

    @Override
    protected void onPause() {
        super.onPause();
        wv_plain_message.onPause();
        if(videoEnabledWebChromeClient != null){
            // Leaves full-screen video when the activity goes to the background.
            videoEnabledWebChromeClient.onHideCustomView();
        }
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            wv_plain_message.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_plain_message.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wv_plain_message.stopLoading();
        wv_plain_message.destroy();
        wv_plain_message.clearCache(true);
        wv_plain_message.clearHistory();
        // Defaults to false, so only launches flagged as coming from a push can start
        // SkipActivity.
        boolean isPushOpen = getIntent().getBooleanExtra("isPushOpen",false);
        // 判断有没有打开
        if(isPushOpen){
            // When AppManager reports no activities left, SkipActivity is started so the app still
            // has a screen after this one closes.
            if(AppManager.getInstance().getActivitySize() == 0){
                Intent intent = new Intent(this,SkipActivity.class);
                startActivity(intent);
            }
        }
    }
    // 点击手机的返回键回到上一个页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; only on the first page
        // does it fall through to the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_plain_message.canGoBack()) {
            wv_plain_message.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
