/*
 * Shows a project page in a WebView, using the id, name, contact number, description and image URL
 * from the launching intent. initData loads the page with the stored token and the app version as
 * request headers. When loading reaches 100 percent, the progress bar hides, the contact row
 * appears and the share button gets its listener. The lifecycle methods forward pause, resume and
 * destroy to the WebView, and Back steps through its history before leaving.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.UmengShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目详情
 */
public class PDActivity extends BaseActivity {

    private WebView wv_pd;
    private ProgressBar pb_pd;
    private String token;
    private RelativeLayout rl_contact_pd;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_pd;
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

        getRightButton3().setVisibility(View.VISIBLE);

        pb_pd = (ProgressBar) findViewById(R.id.pb_pd);
        wv_pd = (WebView) findViewById(R.id.wv_pd);
        rl_contact_pd = (RelativeLayout) findViewById(R.id.rl_contact_pd);

    }


    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        // A missing id becomes -1, which is still appended to both the page URL and the share URL.
        final int id = getIntent().getIntExtra("id", -1);
        final String name = getIntent().getStringExtra("name");
        final String contact = getIntent().getStringExtra("contact");
        final String desc = getIntent().getStringExtra("desc");
        final String imageUrl = getIntent().getStringExtra("imageUrl");
        getTitleTextView().setText(name);
        rl_contact_pd.setOnClickListener(new View.OnClickListener() {
                        @Override
            public void onClick(View v) {
                //拨打电话
                Intent intent_call = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Uri data = Uri.parse("tel:" + contact);
                intent_call.setData(data);
                startActivity(intent_call);
            }
        });


        wv_pd.getSettings().setJavaScriptEnabled(true);//设置可以使用js
        wv_pd.getSettings().setDefaultTextEncodingName("utf-8");
        wv_pd.getSettings().setUseWideViewPort(true);
        wv_pd.getSettings().setLoadWithOverviewMode(true);
        wv_pd.getSettings().setBlockNetworkImage(false);
        Map<String, String> extraHeaders = new HashMap<String, String>();//添加头信息
        // These headers go with this initial load only; links followed inside the page are
        // requested without them.
        extraHeaders.put("Authentication", token);
        extraHeaders.put("version", PackageUtil.getVerisonName(this));
        wv_pd.loadUrl(HttpConstant.PROJECT_DETAIL + id, extraHeaders);

        wv_pd.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                pb_pd.setProgress(newProgress);
                // Progress can report 100 more than once, so the share listener may be set again,
                // each time replacing the previous one.
                if (newProgress >= 100) {
                    pb_pd.setVisibility(View.GONE);
                    rl_contact_pd.setVisibility(View.VISIBLE);
                    getRightButton3().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //进行分享
                            String share_url=HttpConstant.PROJECT_DETAIL+id;
                            // The description is treated as HTML and reduced to plain text for the
                            // share message.
                            UmengShareUtils.share(PDActivity.this,share_url,name, Html.fromHtml(desc).toString(),imageUrl);
                        }
                    });
                }
            }
        });

        // Returning the default keeps clicked links inside this WebView instead of handing them to
        // another app.
        wv_pd.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_pd.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        wv_pd.onPause();

    }

    //监听返回键，实现大 WebView 里的链接返回逻辑。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when there is no history left does the
        // activity handle the key and close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_pd.canGoBack()) {
            wv_pd.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources after the activity is destroyed; the view must not be used
        // afterwards.
        wv_pd.destroy();
    }
}
