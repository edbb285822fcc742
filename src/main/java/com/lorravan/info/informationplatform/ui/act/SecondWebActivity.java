/*
 * Displays a web page given by the intent's "url" in a video-capable WebView and lets the user
 * share it. Pages on the same host as HttpConstant.BASE_URL_PHP are loaded with token and version
 * headers; other hosts are loaded without them. Link clicks are intercepted: query type 4 opens
 * TagActivity, type 6 opens ExpertDetailsActivity, other parameterised links load in this view,
 * and links with no parameters open a new SecondWebActivity. The chrome client sets the title and
 * share text and reveals the share button once loading reaches 100%. Back first steps through web
 * history, and share opens a share board with three WeChat targets and a copy-link button.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Base64;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.ui.view.VideoEnabledWebChromeClient;
import com.lorravan.info.informationplatform.ui.view.VideoEnabledWebView;
import com.lorravan.info.informationplatform.util.MyDownloadUtils;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.UrlParser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

public class SecondWebActivity extends BaseActivity {
    private ProgressBar pb_article_detail;
    private ImageButton ib_backup_article_detail;
    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
    private TextView tv_title_article_detail;
    private VideoEnabledWebView webView;
    private FrameLayout videoLayout;
    private String share_title;
    private LinearLayout parent;
    /**
     * Token and version headers, built once in initData and reused for every own-host load made by
     * loadWithTokenIfOwnPage.
     */
    Map<String, String> extraHeaders;
    private ImageView rightImageView;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_second_web;
    }

    @Override
    protected void initView() {
        initActionBar(true);
        parent = (LinearLayout) findViewById(R.id.parent);
        rightImageView = (ImageView) findViewById(R.id.rightImageView);
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        videoLayout = (FrameLayout) findViewById(R.id.videoLayout);
        tv_title_article_detail = (TextView) findViewById(R.id.tv_title_article_detail);
        ib_backup_article_detail = (ImageButton) findViewById(R.id.ib_backup_article_detail);
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        pb_article_detail = (ProgressBar) findViewById(R.id.pb_article_detail);
        ib_backup_article_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        final String url = getIntent().getStringExtra("url");
        String token = SharedPrefUtils.getString(this, "token", "");
        // The client is given the normal parent layout and videoLayout along with this activity.
        videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(this, parent, videoLayout) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // The share text is the same in both branches; only the visible title falls
                    // back to a fixed name when the page sends no title.
                    share_title = "我是" + SharedPrefUtils.getString(SecondWebActivity.this, "NAME", "") + ",我正在使用校营通学习进步，诚邀您一起加入学习进步";
                    tv_title_article_detail.setText(title);
                } else {
                    share_title = "我是" + SharedPrefUtils.getString(SecondWebActivity.this, "NAME", "") + ",我正在使用校营通学习进步，诚邀您一起加入学习进步";
                    tv_title_article_detail.setText("校营通学习平台");
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_article_detail.setProgress(newProgress);
                // The click listener is attached again each time progress reaches 100. It shares
                // the url from the intent, not the page the user has navigated to.
                if (newProgress >= 100) {
                    pb_article_detail.setVisibility(View.GONE);
                    rightImageView.setVisibility(View.VISIBLE);
                    rightImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            share(SecondWebActivity.this, url, share_title, "校营通学习平台");
                        }
                    });
                }
            }
        };
        webView.setWebChromeClient(videoEnabledWebChromeClient);
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            extraHeaders = new HashMap<>();
            // The token is read once in initData, so a token saved later is not picked up by this
            // screen.
            extraHeaders.put("Authentication", token);
            extraHeaders.put("version", PackageUtil.getVerisonName(this));
            // The headers map must be filled before this first load, since own-host pages are
            // loaded with it.
            loadWithTokenIfOwnPage(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A null or empty parameter map sends the link to the last branch, which opens
                    // it in a new SecondWebActivity.
                    HashMap<String, String> params = UrlParser.parseUrl(url);
                    if (params != null && params.size() != 0) {
                        String type = params.get("type");
                        if (TextUtils.equals("4", type)) {
                            String id = params.get("id");
                            String tag = params.get("tag");
                            Intent intent = new Intent(SecondWebActivity.this, TagActivity.class);
                            intent.putExtra("tagName", tag);
                            try {
                                // Integer.valueOf throws NumberFormatException for a missing or
                                // non-numeric id, so such a link is consumed without opening
                                // anything.
                                intent.putExtra("tagId", Integer.valueOf(id));
                            } catch (NumberFormatException e) {
                                return true;
                            }
                            startActivity(intent);
                        } else if (TextUtils.equals("6", type)) {
                            int id;
                            try {
                                id = Integer.valueOf(params.get("id"));
                            } catch (NumberFormatException e) {
                                return true;
                            }
                            String name = params.get("name");
                            Intent intent = new Intent(SecondWebActivity.this, ExpertDetailsActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("name", name);
                            startActivity(intent);
                        } else {
                            // Other parameterised links stay in this WebView, loaded through the
                            // same host check as the first page.
                            loadWithTokenIfOwnPage(url);
                        }

                    } else {
                        Intent intent = new Intent(context, SecondWebActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    // Returning true stops the WebView from loading the link itself; every branch
                    // above has already handled it.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }
            });
            webView.setDownloadListener(new MyDownloadUtils());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键优先在网页内后退
        boolean bResult;
        // Back goes to the previous web page while history exists; only then does the key reach
        // the activity and close it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            bResult = true;
        } else {
            bResult = super.onKeyDown(keyCode, event);
        }
        return bResult;
    }

    public void share(final Activity activity, final String url, String title, String desc) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(0xFFFFFFFF);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        long timestamp = System.currentTimeMillis();
        String cid = SharedPrefUtils.getString(activity, "cid", "");
        // The source value is the timestamp's decimal digits followed by cid, passed through
        // Base64.encode; e.g. timestamp 123 and cid "abc" encode "123abc". It is computed once
        // when the board opens and used by both copy and share.
        final String strBase64 = new String(Base64.encode(((String.valueOf(timestamp)) + cid).getBytes()));
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A null platform comes from the custom button added above, which is
                        // identified by the "umeng_copy_url" keyword passed to addButton.
                        if (share_media == null) {
                            if (snsPlatform.mShowWord.equals("umeng_copy_url")) {
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the same link that a WeChat share would send, with the
                                // mobile and source parameters appended.
                                cm.setText(url + "?mobile=1&source=" + strBase64);
                                Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Each share uses the app logo bitmap as its image, with title, desc
                            // and the tagged link.
                            Bitmap sourceIcon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_logo);
                            UMImage image = new UMImage(activity, sourceIcon);
                            new ShareAction(activity).setPlatform(share_media).setCallback(new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();

                                }
                            }).withTitle(title)
                                    .withText(desc)
                                    .withMedia(image)
                                    .withTargetUrl(url + "?mobile=1&source=" + strBase64)
                                    .share();
                        }
                    }
                })
                .open(config);
    }

    /** Loads url, with the token and version headers only when it is one of the app's own pages. */
    private void loadWithTokenIfOwnPage(String url) {
        // Only the hosts are compared, so scheme and port are ignored and a subdomain counts as a
        // different host.
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(HttpConstant.BASE_URL_PHP).getHost())) {
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }
}
