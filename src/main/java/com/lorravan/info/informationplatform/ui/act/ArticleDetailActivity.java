/*
 * Shows one article and the interaction around it. The article's HTML page loads into a
 * video-capable WebView, with the login token and app version sent as headers. When the page
 * finishes, getArticleMessge fetches the article's metadata and getComment fetches its comments.
 * The metadata fills the share text, badge, favorite icon and ad, and decides access: a membership
 * or points dialog can close the activity, while a points payment reloads the page. Comments and
 * replies are posted from a bottom popup, and a successful post is broadcast over EventBus so
 * onEventMainThread reloads the list. Sharing goes through Umeng ShareAction or copies a tracked
 * link, and each reported share sends a points request through hasShared.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.popup.BottomPopup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Base64;
import com.lorravan.info.informationplatform.bean.AdetailM;
import com.lorravan.info.informationplatform.bean.CommentResBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.view.BadgeView;
import com.lorravan.info.informationplatform.ui.view.MyListView;
import com.lorravan.info.informationplatform.ui.view.VideoEnabledWebChromeClient;
import com.lorravan.info.informationplatform.ui.view.VideoEnabledWebView;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.MyDownloadUtils;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.util.UrlParser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息详情
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ArticleDetailActivity";
    /**
     * Shows the article page; videoEnabledWebChromeClient moves fullscreen video between parent
     * and videoLayout.
     */
    private VideoEnabledWebView webView;
    private String articleUrl;
    private ImageButton ib_backup_article_detail;
    private ImageView iv_favorites_article_detail, iv_share_article_detail, iv_comment_article_detail;
    /**
     * Public and assigned by InputView.makeContentView, so it stays null until the popup is first
     * built; the tap handlers only touch it after inputView exists.
     */
    public EditText et_input;
    /**
     * The four share rows start disabled in initView and are re-enabled in getArticleMessge's
     * onAfter.
     */
    private LinearLayout lay_wx, lay_pyq, lay_wxsc, lay_lj, ll_bottom;
    /**
     * Read from the "articleId" intent extra, or -1 when it is absent; every request body and page
     * URL in this class is built from it.
     */
    private int articleId;
    private int tag;
    /**
     * Login token from shared preferences, sent as the Authentication header when the page is
     * loaded.
     */
    private String token;
    private LinearLayout lay_bot;
    private RelativeLayout lay_jifen;
    private TextView tv_moreComments;
    private TextView et_comment;
    private LinearLayout lay_comment;
    private ImageView img_thum;
    private TextView tv_desc, tv_jifen, tv_number;
    private RelativeLayout fl_msg;
    private MyListView my_listview;
    private MyAdapter adapter;
    /**
     * True when the input popup should send a reply instead of a top-level comment. Comment and
     * reply row taps set it, and the et_comment tap clears it; the popup reads it for its hint and
     * on submit.
     */
    private boolean isReplay = false;
    /**
     * Becomes true on the first successful metadata response, which stops getArticleMessge from
     * applying later responses.
     */
    private boolean hasGeted = false;
    /**
     * Cleared only by setGone; the initData progress callback shows lay_bot at 100% only while
     * this is true.
     */
    private boolean isShow = true;
    /**
     * Reply target, set by the last tapped comment or reply row. comment_id is always the
     * top-level comment's id, at_uid is the user being answered, and repalyed_name only feeds the
     * popup hint.
     */
    private int comment_id;
    private String repalyed_name;
    private int at_uid;
    /**
     * articleDesc, articleTitle and imageUrl come from the metadata response; onClick fills in a
     * default title and description when they are still empty.
     */
    private String articleDesc;
    private String articleTitle;
    private String imageUrl;
   /**
    * Backing list handed to MyAdapter; it is cleared and refilled in place, so the adapter keeps
    * the same list reference.
    */
   private List<CommentResBean.DataBean> mDatas = new ArrayList<>();

    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
    private FrameLayout videoLayout;
    private ProgressBar pb_article_detail;
    private TextView tv_title_article_detail, tv_share_article_detail;
    /**
     * Starts at 0 and is set from metadata; onClick opens the comment screen for any value except
     * -1.
     */
    private int comment_num;
    private LinearLayout parent;
    /**
     * Built on the first tap of the comment box or a comment row, then reused for later taps.
     */
    private InputView inputView;
    private NestedScrollView scrollView;
    private int status;
    /**
     * Callback for the three direct share rows in onClick. A reported success calls hasShared with
     * type 1; errors and cancels do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            hasShared(articleId + "", 1, ArticleDetailActivity.this);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

    };
    /**
     * Holds only the most recently started request; each request method overwrites it, so
     * onDestroy can cancel only that last one.
     */
    private RequestCall requestCall;
    /**
     * The points-payment dialog from showAlert, kept in a field so payByJiFen's callback can
     * dismiss it; the other two dialogs are local.
     */
    NormalDialog dialog;
    String is_collect = "";
    /**
     * Set true by payByJiFen right before it dismisses the payment dialog, so the dismiss listener
     * keeps the activity open.
     */
    private boolean isPay = false;
    private int mPostion = -1;
    private int collect_num;

    /**
     * 获得baseactivity资源layout
     */
    @Override
    protected int getResLayoutId() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_article_detail;
    }

    /**
     * Binds views and click listeners and keeps sharing disabled until metadata has been
     * requested. The EventBus registration here is undone in onDestroy.
     */
    @SuppressLint("CutPasteId")
    @Override
    protected void initView() {
        initActionBar(true);
        // Registering here lets the ARTICLE_COMMENT_SUCCESS events posted by PostCommitToServer
        // and PostReplayToServer reach onEventMainThread.
        EventBus.getDefault().register(this);
        ib_backup_article_detail = (ImageButton) findViewById(R.id.ib_backup_article_detail);
        parent = (LinearLayout) findViewById(R.id.parent);
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        videoLayout = (FrameLayout) findViewById(R.id.videoLayout);
        pb_article_detail = (ProgressBar) findViewById(R.id.pb_article_detail);
        tv_title_article_detail = (TextView) findViewById(R.id.tv_title_article_detail);
        iv_favorites_article_detail = (ImageView) findViewById(R.id.iv_favorites_article_detail);
        iv_share_article_detail = (ImageView) findViewById(R.id.iv_share_article_detail);
        iv_comment_article_detail = (ImageView) findViewById(R.id.iv_comment_article_detail);
        iv_comment_article_detail.setOnClickListener(this);
        iv_favorites_article_detail.setOnClickListener(this);
        iv_share_article_detail.setOnClickListener(this);
        lay_jifen = (RelativeLayout) findViewById(R.id.lay_jifen);
        lay_bot = (LinearLayout) findViewById(R.id.lay_bot);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        lay_wx = (LinearLayout) findViewById(R.id.lay_wx);
        lay_pyq = (LinearLayout) findViewById(R.id.lay_pyq);
        lay_wxsc = (LinearLayout) findViewById(R.id.lay_wxsc);
        lay_lj = (LinearLayout) findViewById(R.id.lay_lj);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        lay_wx.setOnClickListener(this);
        lay_pyq.setOnClickListener(this);
        lay_wxsc.setOnClickListener(this);
        lay_lj.setOnClickListener(this);
        fl_msg = (RelativeLayout) findViewById(R.id.fl_msg);
        fl_msg.setOnClickListener(this);

        tv_moreComments = (TextView) findViewById(R.id.tv_moreComments);
        lay_comment = (LinearLayout) findViewById(R.id.lay_comment);
        lay_guanggao = (LinearLayout) findViewById(R.id.lay_guanggao);
        img_thum = (ImageView) findViewById(R.id.img_thum);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_number = (TextView) findViewById(R.id.tv_number);

        et_comment = (TextView) findViewById(R.id.et_comment);
        my_listview = (MyListView) findViewById(R.id.my_listview);

        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isReplay = false;
                // The first tap constructs and shows the popup; later taps reuse it and force focus and
                // the soft keyboard. isReplay is cleared first so the hint and the submit path
                // treat this as a new top-level comment.
                if (inputView == null) {
                    inputView = new InputView(ArticleDetailActivity.this);
                    inputView.show();
                    showInputMethodWindow();
                } else {
                    inputView.show();
                    et_input.setFocusable(true);
                    et_input.requestFocus();
                    showInputMethodWindow();
                }

            }
        });

        // Shows the points reward for sharing, taken from the "SHARE_JIFEN" preference; for
        // example, a stored "5" gives "分享得5积分", and a missing value gives 0.
        tv_jifen.setText("分享得" + SharedPrefUtils.getString(ArticleDetailActivity.this, "SHARE_JIFEN", "0") + "积分");
        // These stay disabled until getArticleMessge finishes, whether or not it succeeds, so a
        // share normally uses the real title, text and thumbnail.
        lay_wx.setEnabled(false);
        lay_pyq.setEnabled(false);
        lay_lj.setEnabled(false);
        lay_wxsc.setEnabled(false);
        iv_share_article_detail.setEnabled(false);
    }

    /***
     * 发布评论
     */
    private void PostCommitToServer(final String content) {
        // Sends a top-level comment, carrying only the article id and the text, to COMMENT_ADD.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", articleId);
        jsonObject.put("content", content);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COMMENT_ADD, jsonObject);
        // MyCallBack routes the server code to handleCodeError, and handleResult is left empty.
        // Code 0 is success and broadcasts ARTICLE_COMMENT_SUCCESS, which makes onEventMainThread
        // reload the comments; any other code only shows a failure toast.
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // The popup is dismissed for every code, success or not; only the submit button in
                // InputView calls this, so inputView is set by then.
                inputView.dismiss();
                switch (code) {
                    case 0:
                        ToastUtils.showToast("评论发布成功！");
                        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.ARTICLE_COMMENT_SUCCESS, content));
                        break;
                    default:
                        ToastUtils.showToast("评论发布失败！");
                }
            }
        });
    }

    /***
     * 回复评论
     */
    private void PostReplayToServer(final String content) {
        // Same endpoint as a top-level comment, with at_uid and comment_id added from the row the
        // user tapped last.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", articleId);
        jsonObject.put("content", content);
        jsonObject.put("at_uid", at_uid);
        jsonObject.put("comment_id", comment_id);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COMMENT_ADD, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // As with a top-level comment, the popup closes for any code, and code 0 triggers
                // the comment reload through EventBus.
                inputView.dismiss();
                switch (code) {
                    case 0:
                        ToastUtils.showToast("评论回复成功！");
                        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.ARTICLE_COMMENT_SUCCESS, content));
                        break;
                    default:
                        ToastUtils.showToast("评论回复失败！");
                }
            }
        });
    }

    private LinearLayout lay_guanggao;

    @Override
    protected void initData() {
        // The article id and tag come from intent extras, each defaulting to -1; with no id, every
        // URL and request uses -1.
        articleId = getIntent().getIntExtra("articleId", -1);
        articleUrl = HttpConstant.GET_ARTICLE_MSG + articleId;
        tag = getIntent().getIntExtra("tag", -1);
        token = SharedPrefUtils.getString(ArticleDetailActivity.this, "token", "");
        ib_backup_article_detail.setOnClickListener(this);

        // Drives the progress bar. At 100% the bar is hidden and the bottom bar is shown, unless
        // setGone has cleared isShow.
        videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(this, parent, videoLayout) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_article_detail.setProgress(newProgress);
                if (newProgress >= 100) {
                    pb_article_detail.setVisibility(View.GONE);
                    if (isShow) {
                        lay_bot.setVisibility(View.VISIBLE);
                    }
                }

            }
        };
        webView.setWebChromeClient(videoEnabledWebChromeClient);

        // JavaScript is enabled for the article page, and wide viewport with overview mode makes
        // the page fit the screen width.
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // The token and app version name are passed with this loadUrl call, together with the
            // page URL built from GET_ARTICLE_DETAIL and the id.
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authentication", token);
            extraHeaders.put("version", PackageUtil.getVerisonName(ArticleDetailActivity.this));
            webView.loadUrl(HttpConstant.GET_ARTICLE_DETAIL + articleId, extraHeaders);

            webView.setWebViewClient(new WebViewClient() {
                // Keeps every link inside the app: it always returns true, so the WebView never
                // navigates by itself. The link's parsed "type" picks the target. "4" opens
                // TagActivity with the tag name and numeric id. "6" opens ExpertDetailsActivity
                // with id and name. Any other type, or a URL that parses to nothing, opens
                // SecondWebActivity with the full URL. For example, a parsed map with type=6 and
                // id=12 opens the expert screen with id 12.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    HashMap<String, String> hm = UrlParser.parseUrl(url);
                    if (hm != null && hm.size() != 0) {
                        String type = hm.get("type");
                        if (TextUtils.equals("4", type)) {
                            String id = hm.get("id");
                            String tag = hm.get("tag");
                            Intent intent = new Intent(ArticleDetailActivity.this, TagActivity.class);
                            intent.putExtra("tagName", tag);
                            // Integer.valueOf throws if the link has no numeric id; the link
                            // is then not opened.
                            try {
                                intent.putExtra("tagId", Integer.valueOf(id));
                            } catch (NumberFormatException e) {
                                return true;
                            }
                            startActivity(intent);
                        } else if (TextUtils.equals("6", type)) {
                            int id;
                            try {
                                id = Integer.valueOf(hm.get("id"));
                            } catch (NumberFormatException e) {
                                return true;
                            }
                            String name = hm.get("name");

                            Intent intent = new Intent(ArticleDetailActivity.this, ExpertDetailsActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("name", name);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, SecondWebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, SecondWebActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // hasGeted is set only after a successful metadata response, so every page
                    // finish retries the fetch until one succeeds (only the first success is
                    // applied); after that, in-page navigations do not refetch. getOnceAgain
                    // installs a client without this call, so a reload after toggling a favorite
                    // never re-runs the permission dialogs.
                    if (!hasGeted) {
                        getArticleMessge();
                    }
                }
            });
            // File downloads started by the page are handed to MyDownloadUtils.
            webView.setDownloadListener(new MyDownloadUtils());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides both bottom bars and clears isShow, so the initData progress callback does not show
     * lay_bot again when loading reaches 100%.
     */
    private void setGone() {
        lay_bot.setVisibility(View.GONE);
        isShow = false;
        ll_bottom.setVisibility(View.GONE);
    }


    /**
     * 获取所有评论列表
     */
    private void getComment() {
        // Results replace mDatas, so a repeated call does not show the comments twice.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_ALL_COMMENT + articleId);
        // When hasResult is false, the comment section is hidden. A non-empty list replaces mDatas
        // and adds a count badge on tv_number; for example, 3 comments give a badge of 3. A parsed
        // but empty list leaves mDatas untouched and still shows the section.
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    CommentResBean commentResBean = JSONObject.parseObject(s, CommentResBean.class);
                    if (commentResBean != null) {
                        List<CommentResBean.DataBean> comments = commentResBean.getData();
                        if (comments != null && comments.size() > 0) {
                            if (comments.size() > 0) {
                                // getArticleMessge also puts a badge on tv_number from
                                // comment_num; this one uses the size of the list actually
                                // returned.
                                BadgeView badge = new BadgeView(ArticleDetailActivity.this);
                                badge.setTargetView(tv_number);
                                badge.setBadgeCount(comments.size());
                            }
                            // Clearing and refilling in place, rather than assigning a new list,
                            // lets an adapter built on mDatas see the new rows when it is
                            // notified.
                            mDatas.clear();
                            mDatas.addAll(comments);
                            // The adapter is created once, on the first non-empty result; the
                            // inner size check always holds here because comments is non-empty.
                            if (adapter == null) {
                                if (mDatas.size() > 0) {
                                    adapter = new MyAdapter(ArticleDetailActivity.this, R.layout.item_lv_comment, mDatas);
                                    my_listview.setAdapter(adapter);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        lay_comment.setVisibility(View.VISIBLE);
                    }
                } else {
                    LogUtils.e(TAG, "暂无评论!");
                    lay_comment.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {

            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (TextUtils.isEmpty(articleTitle)) {
            articleTitle = "我是" + SharedPrefUtils.getString(ArticleDetailActivity.this, "NAME", "") + "，我正在使用校营通学习，我们一起做个爱学习的校长吧";
        }
        if (TextUtils.isEmpty(articleDesc)) {
            articleDesc = "我是" + SharedPrefUtils.getString(ArticleDetailActivity.this, "NAME", "") + "，我正在使用校营通学习，我们一起做个爱学习的校长吧";
        }
        long l = System.currentTimeMillis();
        String cid = SharedPrefUtils.getString(ArticleDetailActivity.this, "cid", "");
        String messageEncode = String.valueOf(l) + cid;
        String strBase64 = new String(Base64.encode(messageEncode.getBytes()));
        switch (v.getId()) {
            case R.id.ib_backup_article_detail:
                finish();
                break;
            case R.id.iv_comment_article_detail:
            case R.id.fl_msg:
                // Because comment_num starts at 0, the comment screen opens even before metadata
                // arrives; only a value of -1 blocks it.
                if (comment_num != -1) {
                    Intent commentIntent = new Intent(ArticleDetailActivity.this, CommentActivity.class);
                    commentIntent.putExtra("articleId", articleId);
                    commentIntent.putExtra("comment_num", comment_num);
                    startActivity(commentIntent);
                }
                break;
            case R.id.iv_favorites_article_detail:
                addCollect();
                break;
            case R.id.iv_share_article_detail:

                // Opens the share board for this article with share type 1, using the same page
                // URL the WebView loaded.
                share(articleId + "", 1, ArticleDetailActivity.this, HttpConstant.GET_ARTICLE_DETAIL + articleId, articleTitle, articleDesc, imageUrl);
                break;
            case R.id.lay_wx:
                // Uses the launcher icon when the article has no thumbnail; a remote thumbnail is
                // marked for scale compression.
                UMImage umImage;
                if (TextUtils.isEmpty(imageUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    umImage = new UMImage(ArticleDetailActivity.this, bitmap);
                } else {
                    umImage = new UMImage(ArticleDetailActivity.this, imageUrl);
                    umImage.compressStyle = UMImage.CompressStyle.SCALE;
                }
                new ShareAction(ArticleDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withTitle(articleTitle)
                        .withText(articleDesc)
                        .withMedia(umImage)
                        .withTargetUrl(HttpConstant.GET_ARTICLE_DETAIL + articleId + "?mobile=1" + "&source=" + strBase64)
                        .share();
                break;
            case R.id.lay_pyq:
                UMImage pyqImage;
                if (TextUtils.isEmpty(imageUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    pyqImage = new UMImage(ArticleDetailActivity.this, bitmap);
                } else {
                    pyqImage = new UMImage(ArticleDetailActivity.this, imageUrl);
                    pyqImage.compressStyle = UMImage.CompressStyle.SCALE;
                }
                // Moments gets the title and description joined as its title, and the description
                // with spaces removed as its text.
                new ShareAction(ArticleDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle(articleTitle + articleDesc)
                        .withText(articleDesc.replace(" ", ""))
                        .withMedia(pyqImage)
                        .withTargetUrl(HttpConstant.GET_ARTICLE_DETAIL + articleId + "?mobile=1" + "&source=" + strBase64)
                        .share();

                break;
            case R.id.lay_wxsc:
                UMImage imagev;
                if (TextUtils.isEmpty(imageUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    imagev = new UMImage(ArticleDetailActivity.this, bitmap);
                } else {
                    imagev = new UMImage(ArticleDetailActivity.this, imageUrl);
                    imagev.compressStyle = UMImage.CompressStyle.SCALE;
                }
                // WeChat favorites gets the plain title and the space-stripped description, and
                // links to the same tracked URL.
                new ShareAction(ArticleDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(umShareListener)
                        .withTitle(articleTitle)
                        .withText(articleDesc.replace(" ", ""))
                        .withMedia(imagev)
                        .withTargetUrl(HttpConstant.GET_ARTICLE_DETAIL + articleId + "?mobile=1" + "&source=" + strBase64)
                        .share();
                break;
            case R.id.lay_lj:
                // Copies the same tracked URL the share targets use, including the "source" value
                // built above.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(HttpConstant.GET_ARTICLE_DETAIL + articleId + "?mobile=1" + "&source=" + strBase64);
                Toast.makeText(ArticleDetailActivity.this, "复制成功！", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * 收藏
     */
    private void addCollect() {
        // Toggles the favorite by posting the article id with type 1 to COLLECT. The reply's
        // is_collect tells the new state. "1" shows the unselected icon and posts
        // DELETE_FAVORITES_SUCCESS; "2" shows the pressed icon and posts ADD_FAVORITES_SUCCESS.
        // Both cases rebuild and reload the page through getOnceAgain, and any other value changes
        // nothing.
        JSONObject jo = new JSONObject();
        jo.put("id", articleId);
        jo.put("type", 1);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COLLECT, jo);
        requestCall.execute(new MyCallBack(ArticleDetailActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

                JSONObject jsonObject = JSON.parseObject(s);
                is_collect = jsonObject.getString("is_collect");
                switch (is_collect) {
                    case "1":
                        iv_favorites_article_detail.setImageResource(R.mipmap.icon_favorites_ad);
                        getOnceAgain();

                        // The article id is boxed as the event payload for subscribers elsewhere
                        // in the app.
                        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.DELETE_FAVORITES_SUCCESS, Integer.valueOf(articleId)));
                        break;
                    case "2":
                        iv_favorites_article_detail.setImageResource(R.mipmap.icon_favorites_pressed);
                        getOnceAgain();

                        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.ADD_FAVORITES_SUCCESS, Integer.valueOf(articleId)));
                        break;
                }

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // A non-zero server code only shows the server's message; the icon keeps its
                // current state.
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * 获得新闻信息
     */
    private void getArticleMessge() {
        // Posts the article id to ARTICLE_DETAIL, then starts getComment at once, without waiting
        // for this response.
        JSONObject jo = new JSONObject();
        jo.put("id", articleId);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ARTICLE_DETAIL, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                // Only the first successful response is applied. Page finishes can start several
                // of these requests before one returns, and later responses are ignored.
                if (hasResult && !hasGeted) {
                    hasGeted = true;
                    // These values feed the share text and image in onClick and share, and the
                    // comment count that onClick passes to the comment screen.
                    AdetailM adetailM = JSONObject.parseObject(s, AdetailM.class);
                    articleTitle = adetailM.getTitle();
                    articleDesc = adetailM.getContent();
                    imageUrl = adetailM.getThumb();
                    collect_num = adetailM.getCollect_num();
                    comment_num = adetailM.getComment_num();
                    // A badge appears only for a positive count; with 0 comments, tv_number gets
                    // no badge from here.
                    if (comment_num > 0) {
                        BadgeView badge = new BadgeView(ArticleDetailActivity.this);
                        badge.setTargetView(tv_number);
                        badge.setBadgeCount(comment_num);
                    }
                    // The metadata uses 0 for not favorited and 1 for favorited, unlike the
                    // "1"/"2" codes of the COLLECT reply handled in addCollect.
                    int is_collect = adetailM.getIs_collect();
                    if (is_collect == 0) {
                        iv_favorites_article_detail.setImageResource(R.mipmap.icon_favorites_ad);
                    }
                    if (is_collect == 1) {
                        iv_favorites_article_detail.setImageResource(R.mipmap.icon_favorites_pressed);
                    }

                    // Only the first ad entry is shown. Its target_type picks the screen: 1
                    // article, 2 notice, 3 mall item, 4 web page, 5 topic, 6 detail; any other
                    // type does nothing. For example, type 3 with target_id "15" opens
                    // MallDetailActivity with id 15. Type 4 passes target_id unchanged as the URL.
                    final List<AdetailM.GuanggaoBean> guanggao = adetailM.getGuanggao();
                    if (guanggao != null && guanggao.size() > 0) {
                        lay_guanggao.setVisibility(View.VISIBLE);
                        Glide.with(ArticleDetailActivity.this).load(guanggao.get(0).getThumb()).into(img_thum);
                        tv_desc.setText(guanggao.get(0).getName());

                        lay_guanggao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (guanggao.get(0).getTarget_type()) {
                                    case 1:
                                        Intent articleIntent = new Intent(context, ArticleDetailActivity.class);
                                        articleIntent.putExtra("articleId", Integer.valueOf(guanggao.get(0).getTarget_id()));
                                        context.startActivity(articleIntent);
                                        break;
                                    case 2:
                                        Intent messageIntent = new Intent(context, MessageDetailActivity.class);
                                        messageIntent.putExtra("noticeId", Integer.valueOf(guanggao.get(0).getTarget_id()));
                                        context.startActivity(messageIntent);
                                        break;
                                    case 3:
                                        Intent mallIntent = new Intent(context, MallDetailActivity.class);
                                        mallIntent.putExtra("id", Integer.valueOf(guanggao.get(0).getTarget_id()));
                                        context.startActivity(mallIntent);
                                        break;
                                    case 4:
                                        Intent intent = new Intent(ArticleDetailActivity.this, SecondWebActivity.class);
                                        intent.putExtra("url", guanggao.get(0).getTarget_id());
                                        context.startActivity(intent);
                                        break;
                                    case 5:
                                        Intent topicIntent = new Intent(context, TopicActivity.class);
                                        topicIntent.putExtra("id", Integer.valueOf(guanggao.get(0).getTarget_id()));
                                        context.startActivity(topicIntent);
                                        break;
                                    case 6:
                                        Intent detailIntent = new Intent(context, ADetailActivity.class);
                                        detailIntent.putExtra("id", Integer.valueOf(guanggao.get(0).getTarget_id()));
                                        context.startActivity(detailIntent);
                                        break;
                                }
                            }
                        });
                    } else {
                        lay_guanggao.setVisibility(View.GONE);
                    }
                    // Decides access. With user_permission 0, the membership dialog opens with
                    // type 1 when permission is 5, and type 2 otherwise. With user_permission 1
                    // and a positive score_need, the pay dialog opens when enough points are held,
                    // and the buy-points dialog when they are not. With user_permission 1 and
                    // score_need 0, addUserScore is called. For example, needing 10 with 25 held
                    // shows showAlert(10), while holding 5 shows showAlert3. Other user_permission
                    // values open no dialog.
                    int user_permission = adetailM.getUser_permission();
                    int permission = adetailM.getPermission();

                    int current_socre = adetailM.getCurrent_score();
                    if (user_permission == 0) {
                        int type = 2;
                        if (permission == 5) {
                            type = 1;
                        } else if (permission == 1) {
                            type = 2;
                        }
                        showAlert2(type);
                    } else if (user_permission == 1) {
                        int score_need = adetailM.getScore_need();
                        if (score_need > 0) {
                            if (current_socre >= score_need) {
                                showAlert(score_need);
                            } else {
                                showAlert3();
                            }
                        } else {
                            addUserScore();
                        }
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }

            // Sharing is re-enabled after the request ends, so it works even when the metadata
            // request failed; it then uses the default text from onClick.
            @Override
            public void onAfter() {
                super.onAfter();
                lay_wx.setEnabled(true);
                lay_pyq.setEnabled(true);
                lay_lj.setEnabled(true);
                lay_wxsc.setEnabled(true);
                iv_share_article_detail.setEnabled(true);
            }
        });
        // Runs on every call, so the comments are requested again each time a page finish retries
        // the metadata.
        getComment();
    }

    /***
     * 增加文章阅读量
     */
    private void addUserScore() {
        // Reports the read to ADD_USER_SCORE for articles that need no points; both callbacks
        // ignore the response.
        JSONObject jo = new JSONObject();
        jo.put("id", articleId);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ADD_USER_SCORE, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {

            }
        });
    }

    /***
     * 显示弹出框
     */
    private void showAlert(final int score_need) {
        // Kept in the field so payByJiFen can dismiss it. Back and outside taps cannot close it
        // because setCancelable(false) is called after show.
        dialog = new NormalDialog(ArticleDetailActivity.this);
        dialog.content("需要消耗" + score_need + "积分才可阅读")
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13f, 13f)
                .widthScale(0.8f)
                .titleTextSize(16f)
                .style(NormalDialog.STYLE_TWO)
                .btnNum(2)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13f)
                .btnText("取消", "确定")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .show();
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Cancel clears isPay before dismissing, so the dismiss listener below
                        // finishes the activity.
                        isPay = false;
                        dialog.dismiss();

                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Confirm only starts the payment; the dialog stays open until
                        // payByJiFen's callback dismisses it on success.
                        payByJiFen(score_need);
                    }
                });

        // Every dismissal closes the article unless isPay is true, so only a successful points
        // payment keeps the user on this screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isPay) {
                    finish();
                }

            }
        });

    }

    private void showAlert2(final int type) {
        // Shown when the user's membership level may not open the article. Either button, or any
        // other dismissal, finishes this activity through the dismiss listener.
        final NormalDialog dialog = new NormalDialog(ArticleDetailActivity.this);
        dialog.content("您当前的会员等级不足，请升级会员")
                .titleTextSize(16f)
                .style(NormalDialog.STYLE_TWO)
                .btnNum(2)
                .widthScale(0.8f)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13f)
                .btnText("取消", "升级会员")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13f, 13f)
                .show();
        dialog.setCancelable(false);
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
                        // The type chosen in getArticleMessge is passed to GouMaiVipActivity; the
                        // purchase screen starts before the dismiss finishes this one.
                        Intent intent = new Intent(context, GouMaiVipActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();

            }
        });

    }

    private void showAlert3() {
        // Shown when score_need exceeds the user's current points. As with showAlert2, any
        // dismissal finishes the activity, and the buy button opens BuyJiFenActivity first.
        final NormalDialog dialog = new NormalDialog(ArticleDetailActivity.this);
        dialog.content("您当前的积分不足，需要购买积分")
                .titleTextSize(16f)
                .style(NormalDialog.STYLE_TWO)
                .btnNum(2)
                .widthScale(0.8f)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13f)
                .btnText("取消", "购买积分")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13f, 13f)
                .show();
        dialog.setCancelable(false);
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
                        Intent intent = new Intent(context, BuyJiFenActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();

            }
        });

    }

    /***
     * 积分支付
     */
    private void payByJiFen(int score_need) {
        // Places a points order for this article: order_type 8, pay_way 1, and score set to the
        // points the metadata said are needed.
        JSONObject jo = new JSONObject();
        jo.put("id", articleId);
        jo.put("order_type", 8);
        jo.put("pay_way", 1);
        jo.put("score", score_need);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // On code 0 the page is reloaded, and isPay is set before the dismiss, so the
                // dismiss listener keeps the activity open.
                if (code == 0) {
                    ToastUtils.showToast("支付成功");
                    webView.reload();
                    if (dialog != null && dialog.isShowing()) {
                        isPay = true;

                        dialog.dismiss();
                    }
                } else {
                    // On failure, the dialog stays open so the user can retry or cancel; a failure
                    // with an empty message shows nothing.
                    if (!TextUtils.isEmpty(msg)) {
                        isPay = false;
                        ToastUtils.showToast(msg);
                    }
                }
            }
        });

    }

    /**
     * 应该在这个方法中调用，必须要调用
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Umeng share SDK receives activity results here, so share flows that return through
        // this activity can complete.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onPause() {
        // Any fullscreen video is closed before the WebView is paused.
        if (videoEnabledWebChromeClient != null) {
            videoEnabledWebChromeClient.onHideCustomView();
        }

        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes the WebView paused in onPause.
        super.onResume();
        webView.onResume();
    }

    /**
     * eventbus接收信息
     */
    @Subscribe()
    public void onEventMainThread(EventBusMsgBean msg) {
        // Only ARTICLE_COMMENT_SUCCESS is handled; other event ids are ignored.
        switch (msg.id) {
            case EventBusConstant.ARTICLE_COMMENT_SUCCESS:
                // id 2 comes from a successful comment or reply post; only the reload matters.
                if (mDatas != null) {
                    mDatas.clear();
                }

                getComment();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Teardown undoes initView's EventBus registration, releases the share SDK, stops and
        // destroys the WebView after clearing its cache and history, and cancels the last stored
        // request.
        super.onDestroy();
        //移除观察者
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
        if (webView != null) {
            webView.stopLoading();
            //清空缓存
            webView.clearCache(true);
            //清空历史记录
            webView.clearHistory();
            webView.destroy();
        }
        if (requestCall != null) {
            requestCall.cancel();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks the WebView's own history; the activity closes only when there
        // is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //评论list适配器
    private class MyAdapter extends CommonAdapter<CommentResBean.DataBean> {

        /**
         * Adapter for the top-level comment list, backed by mDatas.
         */
        public MyAdapter(Context context, int layoutId, List<CommentResBean.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final CommentResBean.DataBean commentResBean, int position) {
            // Each row shows the author's avatar, name, a time formatted by TimeSchemeUtil and the
            // comment text; an empty city or organization shows "未知".
            SimpleDraweeView ci_item_lv_head_comment = viewHolder.getView(R.id.ci_item_lv_head_comment);
            TextView tv_item_lv_name_comment = viewHolder.getView(R.id.tv_item_lv_name_comment);
            TextView tv_item_lv_time_comment = viewHolder.getView(R.id.tv_item_lv_time_comment);
            TextView tv_item_lv_desc_comment = viewHolder.getView(R.id.tv_item_lv_desc_comment);
            ci_item_lv_head_comment.setImageURI(Uri.parse(commentResBean.getPortrait()));
            tv_item_lv_name_comment.setText(commentResBean.getName());
            String stringTime = TimeSchemeUtil.getStringTime(commentResBean.getCreated_at());
            tv_item_lv_time_comment.setText(stringTime);
            tv_item_lv_desc_comment.setText(commentResBean.getContent());
            if (TextUtils.isEmpty(commentResBean.getCity())) {
                viewHolder.setText(R.id.tv_city, "未知");
            } else {
                viewHolder.setText(R.id.tv_city, commentResBean.getCity());
            }
            if (TextUtils.isEmpty(commentResBean.getOrganization_name())) {
                viewHolder.setText(R.id.tv_desc, "未知");
            } else {
                viewHolder.setText(R.id.tv_desc, commentResBean.getOrganization_name());
            }
            // Tapping a comment prepares a reply to its author: at_uid is the author's uid and
            // comment_id is this comment's id, and then the popup opens.
            viewHolder.getView(R.id.lay_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isReplay = true;
                    repalyed_name = commentResBean.getName();
                    at_uid = commentResBean.getUid();
                    comment_id = commentResBean.getId();
                    if (inputView == null) {
                        inputView = new InputView(ArticleDetailActivity.this);
                        inputView.show();
                        showInputMethodWindow();
                    } else {
                        inputView.show();
                        et_input.setFocusable(true);
                        et_input.requestFocus();
                        showInputMethodWindow();
                    }

                }
            });

            // Each comment has its own nested reply list, hidden when the comment has no replies.
            MyListView myListView = viewHolder.getView(R.id.replyListview);
            if (commentResBean.getReply().size() == 0 || myListView == null) {
                myListView.setVisibility(View.GONE);
            } else {
                myListView.setVisibility(View.VISIBLE);
                // A new reply adapter is built each time the row is bound, over that comment's
                // reply list.
                myListView.setAdapter(new CommonAdapter<CommentResBean.DataBean.ReplyBean>(mContext, R.layout.item_replay, commentResBean.getReply()) {

                    @Override
                    protected void convert(ViewHolder viewHolder, final CommentResBean.DataBean.ReplyBean item, int pos) {
                        TextView tv_reply = (TextView) viewHolder.getView(R.id.tv_replay);
                        String at_customer_name;
                        if (TextUtils.isEmpty(item.getAt_customer_name())) {
                            at_customer_name = "未知";
                        } else {
                            at_customer_name = item.getAt_customer_name();
                        }
                        String name;
                        if (TextUtils.isEmpty(item.getName())) {
                            name = "未知";
                        } else {
                            name = item.getName();
                        }
                        String content = item.getContent();
                        // Builds the line "name 回复 target : content" and styles each segment by
                        // character offsets. For example, name "A", target "B" and content "hi"
                        // give main [0,1), gray " 回复 " [1,5), main "B" [5,6), gray " : " [6,9) and
                        // gray content [9,11). A missing name or target is replaced by "未知" first,
                        // so the offsets always match the text.
                        SpannableString styledText = new SpannableString(name + " 回复 " + at_customer_name + " : " + content);
                        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_main), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_gray), name.length(), name.length() + " 回复 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_main), name.length() + " 回复 ".length(), name.length() + " 回复 ".length() + at_customer_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_gray), name.length() + " 回复 ".length() + at_customer_name.length(), name.length() + " 回复 ".length() + at_customer_name.length() + " : ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style_gray), name.length() + " 回复 ".length() + at_customer_name.length() + " : ".length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        final String s = name;
                        // Replying to a reply answers that reply's author, while comment_id stays
                        // the parent comment's id, so the new reply is filed under the same
                        // top-level comment.
                        tv_reply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isReplay = true;
                                repalyed_name = s;
                                at_uid = item.getUid();
                                comment_id = commentResBean.getId();
                                if (inputView == null) {
                                    inputView = new InputView(ArticleDetailActivity.this);
                                    inputView.show();
                                    showInputMethodWindow();
                                } else {
                                    inputView.show();
                                    et_input.setFocusable(true);
                                    et_input.requestFocus();
                                    showInputMethodWindow();
                                }
                            }
                        });
                        tv_reply.setText(styledText);
                        // LinkMovementMethod lets the TextView handle taps on any link spans in
                        // the styled text.
                        tv_reply.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                });

            }


        }
    }

    /**
     * Bottom popup holding the comment input. Building its view also publishes et_input to the
     * activity, where the tap handlers refocus it.
     */
    private class InputView extends BottomPopup {
        public InputView(Activity context) {
            super(context);
        }

        public Button btn_submit;

        @Override
        protected View makeContentView() {
            View inflate = View.inflate(ArticleDetailActivity.this, R.layout.popu_input, null);

            et_input = (EditText) inflate.findViewById(R.id.et_input);
            btn_submit = (Button) inflate.findViewById(R.id.btn_submit);
            et_input.setFocusable(true);
            et_input.requestFocus();
            // The hint is chosen from isReplay at the moment the content view is built.
            if (!isReplay) {
                et_input.setHint("写评论,心得...");
            } else {
                et_input.setHint("回复: " + repalyed_name);
            }


            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Blank or whitespace-only input is ignored. Otherwise the untrimmed text is
                    // sent, as a reply when isReplay is set.
                    if (!TextUtils.isEmpty(et_input.getText().toString().trim())) {
                        if (!isReplay) {
                            PostCommitToServer(et_input.getText().toString());
                        } else {
                            PostReplayToServer(et_input.getText().toString());
                        }
                    }
                }
            });

            return inflate;

        }
    }


    /**
     * Opens the Umeng share board with WeChat, Moments and WeChat favorites, plus a custom
     * copy-link button. The "source" value is built once, when the board opens, and is reused by
     * whichever target the user picks.
     */
    public void share(final String id, final int type, final Activity activity, final String url, final String title, final String desc, final String imagerl) {

        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));

        long l = System.currentTimeMillis();
        String cid = SharedPrefUtils.getString(activity, "cid", "");
        String messageEncode = String.valueOf(l) + cid;
        String strBase64 = new String(Base64.encode(messageEncode.getBytes()));
        new ShareAction(activity)
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE)
                .addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The custom button reaches this callback with a null SHARE_MEDIA and is
                        // recognised by its keyword; a null media with any other keyword does
                        // nothing.
                        if (share_media == null) {
                            if (snsPlatform.mShowWord.equals("umeng_copy_url")) {

                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(url + "?mobile=1" + "&source=" + strBase64);
                                Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();

                            }
                        } else {
                            UMImage image;
                            if (TextUtils.isEmpty(imagerl)) {
                                // With no thumbnail, the share_icon resource is used instead of a
                                // remote image.
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_icon);
                                image = new UMImage(activity, bitmap);
                            } else {
                                image = new UMImage(activity, imagerl);
                                image.compressStyle = UMImage.CompressStyle.SCALE;
                            }

                            // Moments shares title plus description as its title. The other
                            // targets use the plain title and the description with spaces removed.
                            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                new ShareAction(activity).setPlatform(share_media).setCallback(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        // Only a reported success calls hasShared, with the id and
                                        // type passed in to share.
                                        Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                                        hasShared(id, type, activity);
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
                                    }
                                }).withTitle(title + desc)
                                        .withText(desc)
                                        .withMedia(image)
                                        .withTargetUrl(url + "?mobile=1" + "&source=" + strBase64)
                                        .share();
                            } else {
                                new ShareAction(activity).setPlatform(share_media).setCallback(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                                        hasShared(id, type, activity);
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
                                    }
                                }).withTitle(title)
                                        .withText(desc.replace(" ", ""))
                                        .withMedia(image)
                                        .withTargetUrl(url + "?mobile=1" + "&source=" + strBase64)
                                        .share();
                            }

                        }

                    }
                })
                .open(config);

    }

    /**
     * Reports a completed share to SHARE_FOR_SCORE with the article id and share type; both
     * callbacks ignore the reply.
     */
    private void hasShared(String id, int type, final Activity activity) {
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("type", type);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SHARE_FOR_SCORE, jo);
        requestCall.execute(new MyCallBack(activity) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }
        });
    }


    /**
     * Called after a favorite toggle. It re-reads the intent extras and token, installs new
     * WebView clients and loads the page again with fresh headers. The link routing is the same as
     * in initData.
     */
    private void getOnceAgain() {
        articleId = getIntent().getIntExtra("articleId", -1);
        articleUrl = HttpConstant.GET_ARTICLE_MSG + articleId;
        tag = getIntent().getIntExtra("tag", -1);
        token = SharedPrefUtils.getString(ArticleDetailActivity.this, "token", "");
        ib_backup_article_detail.setOnClickListener(this);

        videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(this, parent, videoLayout) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_article_detail.setProgress(newProgress);
                if (newProgress >= 100) {
                    pb_article_detail.setVisibility(View.GONE);

                    // Unlike the initData callback, this one shows lay_bot at 100% without
                    // checking isShow.
                    lay_bot.setVisibility(View.VISIBLE);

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
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authentication", token);
            extraHeaders.put("version", PackageUtil.getVerisonName(ArticleDetailActivity.this));
            // The page loads with the token as currently stored, so a token changed since initData
            // is sent.
            webView.loadUrl(HttpConstant.GET_ARTICLE_DETAIL + articleId, extraHeaders);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Same routing as initData: type "4" opens TagActivity, "6" opens
                    // ExpertDetailsActivity, and everything else opens SecondWebActivity; a
                    // non-numeric id cancels the tag and expert cases.
                    HashMap<String, String> hm = UrlParser.parseUrl(url);
                    if (hm != null && hm.size() != 0) {
                        String type = hm.get("type");
                        if (TextUtils.equals("4", type)) {
                            String id = hm.get("id");
                            String tag = hm.get("tag");
                            Intent intent = new Intent(ArticleDetailActivity.this, TagActivity.class);
                            intent.putExtra("tagName", tag);
                            try {
                                intent.putExtra("tagId", Integer.valueOf(id));
                            } catch (NumberFormatException e) {
                                return true;
                            }
                            startActivity(intent);
                        } else if (TextUtils.equals("6", type)) {
                            int id;
                            try {
                                id = Integer.valueOf(hm.get("id"));
                            } catch (NumberFormatException e) {
                                return true;
                            }
                            String name = hm.get("name");

                            Intent intent = new Intent(ArticleDetailActivity.this, ExpertDetailsActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("name", name);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, SecondWebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, SecondWebActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Page finishes after this reload start no metadata or comment requests, so
                    // the access dialogs and badges are not run again.
                    super.onPageFinished(view, url);

                }
            });
            // Downloads from the reloaded page still go to MyDownloadUtils.
            webView.setDownloadListener(new MyDownloadUtils());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
