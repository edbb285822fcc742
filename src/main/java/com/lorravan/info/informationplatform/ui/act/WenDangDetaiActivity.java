/*
 * Shows one downloadable document. It fetches the article detail for the id passed in the Intent,
 * renders the HTML body in a WebView, and fills in the title, stats, thumbnail and first attached
 * file. From the screen the user can collect the document, share it, or have the file sent to an
 * email address. Loading the detail derives pay_way from the required money and points, and the
 * send button branches on it: either an order request goes out directly, or a payment popup offers
 * Alipay, WeChat or wallet payment. The email typed into a popup is kept in a field that each
 * order method reads, and successful orders reload the detail so is_bought and the counts refresh.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Alipay;
import com.lorravan.info.informationplatform.alipay.Base64;
import com.lorravan.info.informationplatform.bean.AdetailM;
import com.lorravan.info.informationplatform.bean.OrderWXResultM;
import com.lorravan.info.informationplatform.bean.OrderZFBResultM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.popupwindow.PayPupWindow3;
import com.lorravan.info.informationplatform.ui.popupwindow.PayPupWindow4;
import com.lorravan.info.informationplatform.ui.view.VideoEnabledWebView;
import com.lorravan.info.informationplatform.util.CheckFormUtil;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.MyDownloadUtils;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.util.UrlParser;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles its own clicks for the share, collect and send-to-email rows. The wallet password dialog
 * and its password view are fields declared near the bottom of the class.
 */
public class WenDangDetaiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in initData from the Intent, and -1 when the extra is absent. It is sent as the id in
     * every detail, collect and order request.
     */
    private int articleId;
    /**
     * Replaced by each request this class starts, so only the most recent call is held here.
     */
    private RequestCall requestCall;
    private TextView tv_name;
    private TextView tv_time;
    private ImageView img_collect;
    private TextView tv_title;
    private SimpleDraweeView img_thum;
    private TextView tv_jifen;
    private LinearLayout sendToE_mail;
    private LinearLayout lay_collect;
    private LinearLayout lay_share;
    /**
     * The points and money the server asks for, both set on every detail load. They decide pay_way
     * and are sent in the order bodies.
     */
    private int score_need;
    private double money_need;
    /**
     * 1 = points only, 2 = money only, 3 = money plus points, 4 = free. It stays 0 until a detail
     * load succeeds, and while it is 0 the send button matches no branch and does nothing.
     */
    private int pay_way;
    /**
     * Starts as the Intent's imageUrl and is replaced by the thumbnail on each successful load. It
     * is the image passed to share.
     */
    private String imageUrl;
    /**
     * Filled from the detail. The share click replaces an empty value with a default so the share
     * text is never blank.
     */
    String articleTitle;
    String articleDesc;
    String content;
    /**
     * From the detail. When true, the send button takes the points path, and the success toasts
     * read "sent" instead of "paid".
     */
    private boolean is_bought;
    /**
     * Written by every email popup callback before the address is validated, and read by every
     * order method. Those methods send nothing while it is empty.
     */
    private String email;
    /**
     * Read from the Intent's "tag" extra, defaulting to -1.
     */
    private int tag;
    /**
     * URL of the first entry in the document list. It is left unchanged when the list is null or
     * empty.
     */
    String docUrl;
    private VideoEnabledWebView webView;
    /**
     * Rebuilt on each successful detail load with the stored login token under "Authentication"
     * and the app version name.
     */
    Map<String, String> extraHeaders;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_wen_dang_detai;
    }

    @Override
    protected void initView() {
        // The title bar's left button closes the screen without any further cleanup.
        initActionBar(false);
        getTitleTextView().setText("文档详情");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        img_thum = (SimpleDraweeView) findViewById(R.id.img_thum);
        sendToE_mail = (LinearLayout) findViewById(R.id.sendToE_mail);
        lay_collect = (LinearLayout) findViewById(R.id.lay_collect);
        lay_share = (LinearLayout) findViewById(R.id.lay_share);
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        // Registration is needed for onEventMainThread to receive WeChat payment results. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        lay_collect.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        sendToE_mail.setOnClickListener(this);
        // Built once per activity and reused for every wallet payment. Its fields belong to the
        // anonymous subclass, but pswView below is the activity's field.
        dialog = new BottomBaseDialog(WenDangDetaiActivity.this) {
            private TextView tv_forgetPwd;
            private ImageView img_back;
            private String pwd;

            @Override
            public View onCreateView() {

                // Keeps the keyboard hidden when the window first opens and resizes the layout
                // when it does appear, so the password boxes stay visible.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                View view = View.inflate(WenDangDetaiActivity.this, R.layout.pupwindow_pwd, null);
                tv_forgetPwd = (TextView) view.findViewById(R.id.tv_forgetPwd);
                // Assigns the activity-level pswView, so that field stays null until this view has
                // been created. onClick checks it before clearing.
                pswView = (GridPasswordView) view.findViewById(R.id.pswView);
                img_back = (ImageView) view.findViewById(R.id.img_back);
                img_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                tv_forgetPwd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the payment password screen, the same one the "not set" alert
                        // leads to.
                        Intent intent = new Intent(view.getContext(), XiuGaiZhiFuMiMaActivity.class);
                        view.getContext().startActivity(intent);
                    }
                });
                pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {            //设置输入监听

                    public void onTextChanged(String psw) {

                    }


                    @Override
                    public void onInputFinish(String psw) {
                        dismiss();
                        payByQB(money_need, psw);

                    }
                });
                return view;
            }

            @Override
            public void setUiBeforShow() {
                // Makes the password view focusable before the dialog shows, so it can take
                // keyboard input.
                pswView.setFocusable(true);
            }
        };

    }

    @Override
    protected void initData() {

        // Both ids default to -1 when the extra is missing, and getDetail still runs with that
        // value.
        articleId = getIntent().getIntExtra("articleId", -1);
        imageUrl = getIntent().getStringExtra("imageUrl");
        tag = getIntent().getIntExtra("tag", -1);
        // Only the detail request runs here. The payment and collect state all come from its
        // response.
        getDetail();
    }

    /**
     * Posts the article id to the detail endpoint and, on a result, rebuilds the whole screen from
     * the response. It is also called after each successful order and each successful WeChat
     * payment, so the page refreshes in place. handleCodeError is empty, so a failed load leaves
     * earlier values in every field.
     */
    private void getDetail() {
        JSONObject jo = new JSONObject();
        jo.put("id", articleId);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ARTICLE_DETAIL, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    // Parsed with fastjson into AdetailM. Every field below, including is_bought
                    // and both prices, is overwritten on each call.
                    AdetailM adetailM = JSONObject.parseObject(s, AdetailM.class);
                    is_bought = adetailM.isIs_bought();
                    int collect_num = adetailM.getCollect_num();
                    int read_num = adetailM.getRead_num();
                    int is_collect = adetailM.getIs_collect();
                    articleTitle = adetailM.getTitle();
                    content = adetailM.getContent();
                    articleDesc = adetailM.getStrip_tag_content();
                    imageUrl = adetailM.getThumb();
                    // A zero color plus zero background alpha makes the WebView transparent, so
                    // the layout behind the article shows through.
                    webView.setBackgroundColor(0);
                    webView.getBackground().setAlpha(0);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // The HTML comes straight from the response's content. Links inside it are
                    // routed by the WebViewClient set below, not loaded in place.
                    webView.loadDataWithBaseURL("fake://not/needed", adetailM.getContent(), "text/html", "utf-8", "");
                    // Defaults to an empty string when no token is stored, and that value goes
                    // into extraHeaders as is.
                    String token = SharedPrefUtils.getString(WenDangDetaiActivity.this, "token", "");
                    try {
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setDefaultTextEncodingName("utf-8");
                        webView.getSettings().setBlockNetworkImage(false);
                        webView.getSettings().setUseWideViewPort(true);
                        //设置数据大小适合屏幕
                        webView.getSettings().setLoadWithOverviewMode(true);
                        extraHeaders = new HashMap<>();
                        extraHeaders.put("Authentication", token);
                        extraHeaders.put("version", PackageUtil.getVerisonName(WenDangDetaiActivity.this));
                        //用UrlParser解析链接参数，按type跳转到对应页面
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                HashMap<String, String> hm = UrlParser.parseUrl(url);
                                // A null or empty map means the URL has no usable parameters, so
                                // it opens as a plain page.
                                if (hm == null || hm.size() == 0) {
                                    Intent intent = new Intent(context, SecondWebActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                } else {
                                    String type = hm.get("type");
                                    if (TextUtils.equals("4", type)) {
                                        String id = hm.get("id");
                                        // This local tag shadows the activity's tag field and
                                        // holds the tag name from the link.
                                        String tag = hm.get("tag");
                                        Intent intent = new Intent(WenDangDetaiActivity.this, TagActivity.class);
                                        intent.putExtra("tagName", tag);
                                        try {
                                            // A missing or non-numeric id makes valueOf throw. In
                                            // that case the tap is consumed and no screen opens.
                                            intent.putExtra("tagId", Integer.valueOf(id));
                                        } catch (NumberFormatException e) {
                                            return true;
                                        }
                                        startActivity(intent);
                                    } else if (TextUtils.equals("6", type)) {
                                        int id;
                                        try {
                                            // The id is parsed before anything else, so a bad id
                                            // ends the tap here without starting
                                            // ExpertDetailsActivity.
                                            id = Integer.valueOf(hm.get("id"));
                                        } catch (NumberFormatException e) {
                                            return true;
                                        }
                                        String name = hm.get("name");
                                        Intent intent = new Intent(WenDangDetaiActivity.this, ExpertDetailsActivity.class);
                                        intent.putExtra("id", id);
                                        intent.putExtra("name", name);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, SecondWebActivity.class);
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                    }

                                }

                                // Returning true keeps the WebView from navigating away from the
                                // article itself.
                                return true;
                            }


                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                            }
                        });
                        // Downloads that a page starts inside the WebView are handed to
                        // MyDownloadUtils.
                        webView.setDownloadListener(new MyDownloadUtils());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 0 shows the empty favourite icon and 1 the filled one. Any other value
                    // leaves the icon as it was.
                    if (is_collect == 0) {
                        img_collect.setImageResource(R.mipmap.icon_favorites_ad);
                    }
                    if (is_collect == 1) {
                        img_collect.setImageResource(R.mipmap.icon_favorites_pressed);
                    }
                    tv_name.setText("" + adetailM.getTitle());
                    // Builds one line of text, for example "2024-01-05 09:30   阅读 120   收藏 8",
                    // from the create time and the read and collect counts.
                    tv_time.setText(DateUtil.longToString(adetailM.getCreate_time(), "yyyy-MM-dd HH:mm") + "   阅读 " + read_num + "   收藏 " + collect_num);
                    img_thum.setImageURI(adetailM.getThumb());
                    // Only the first attached document is used. It supplies both the send target
                    // URL and the name shown.
                    if (adetailM.getDoc_list() != null && adetailM.getDoc_list().size() > 0) {
                        docUrl = adetailM.getDoc_list().get(0).getUrl();
                        tv_title.setText("" + adetailM.getDoc_list().get(0).getName());
                    }
                    score_need = adetailM.getScore_need();
                    money_need = adetailM.getMoney_need();
                    // The points label shows only when points are required. A price in money alone
                    // does not show it.
                    if (score_need > 0) {
                        tv_jifen.setVisibility(View.VISIBLE);
                        tv_jifen.setText("需要" + score_need + "积分");
                    } else {
                        tv_jifen.setVisibility(View.GONE);
                    }
                    // Maps the two prices to pay_way. For example, money 9.9 and score 0 gives 2,
                    // and money 0 and score 50 gives 1. A negative value matches no branch, so
                    // pay_way keeps its previous value.
                    if (money_need > 0 && score_need > 0) {
                        pay_way = 3;
                    } else if (money_need > 0 && score_need == 0) {
                        pay_way = 2;
                    } else if (money_need == 0 && score_need > 0) {
                        pay_way = 1;
                    } else if (money_need == 0 && score_need == 0) {
                        pay_way = 4;
                    }

                    int user_permission = adetailM.getUser_permission();
                    int permission = adetailM.getPermission();
                    // A user permission of 0 means no access. Permission 5 asks the VIP screen for
                    // type 1, and every other value uses type 2.
                    if (user_permission == 0) {
                        int type = 2;
                        if (permission == 5) {
                            type = 1;
                        } else if (permission == 1) {
                            type = 2;
                        }
                        showAlert2(type);
                    }

                }

            }

            @Override
            public void handleCodeError(int code, String msg) {
            }
        });
    }

    /**
     * Blocks the page for users without access. Both buttons dismiss the dialog, and the dismiss
     * listener finishes the activity, so the article closes either way. "Join membership" first
     * starts GouMaiVipActivity with the given type.
     */
    private void showAlert2(int type) {
        final NormalDialog dialog = new NormalDialog(WenDangDetaiActivity.this);
        dialog.content("您暂时没有权限查看，加入会员可进行查看") .titleTextSize(16).style(1).btnNum(2)
                .cornerRadius(10).showAnim(new BounceTopEnter()).dismissAnim(new SlideBottomExit())
                .contentTextSize(13).widthScale(0.8f).btnText("取消","加入会员").btnTextColor(Color.parseColor("#1a87f6"),
                Color.parseColor("#1a87f6")).contentTextColor(Color.parseColor("#333333")).titleTextColor(Color.BLACK)
                .btnTextSize(13f,13f).show();
        // Without this, the back key or an outside tap could close the dialog. Here, only the two
        // buttons can close it.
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
                        Intent intent = new Intent(WenDangDetaiActivity.this.context, GouMaiVipActivity.class);
                        // type is captured from showAlert2's parameter. It is 1 or 2, as chosen
                        // from permission in getDetail.
                        intent.putExtra("type",type);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        // Finishes the activity after any dismissal, including the one after starting the VIP
        // screen. The user returns to the previous screen, not to this article.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    /**
     * Toggles the favourite state on the server with content type 6 and updates the icon from the
     * state the server returns. Each tap sends another toggle, and no local state is kept.
     */
    private void addCollect() {
        JSONObject jo = new JSONObject();
        jo.put("id", articleId);
        jo.put("type", 6);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COLLECT, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                // The server returns the new state: "1" means the article is no longer collected
                // (event 10), "2" means it now is (event 9), so other screens can refresh their
                // lists.
                String is_collect = JSON.parseObject(s).getString("is_collect");
                switch (is_collect) {
                    case "1"://取消收藏
                        img_collect.setImageResource(R.mipmap.icon_favorites_ad);
                        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.DELETE_FAVORITES_SUCCESS));
                        break;
                    case "2":
                        img_collect.setImageResource(R.mipmap.icon_favorites_pressed);
                        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.ADD_FAVORITES_SUCCESS));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // On a server error, only the message is shown. The icon stays as it was.
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * 获取要支付的订单信息
     *
     * @param payType 1 支付宝支付 2 微信支付 3 钱包支付
     */
    private void getPayInfo(final int payType) {
        // Nothing is sent while email is empty. The popup callbacks set email before calling here.
        if (!TextUtils.isEmpty(email)) {
            JSONObject jo = new JSONObject();
            jo.put("id", articleId);
            jo.put("order_type", 1);
            jo.put("pay_type", payType);
            jo.put("email", email);
            // pay_way travels with the payment type, so the server knows whether points are
            // charged too. For pay_way 3, both amount and score are sent.
            jo.put("pay_way", pay_way);
            jo.put("amount", money_need);
            jo.put("score", score_need);
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
            requestCall.execute(new MyCallBack(this) {
                @Override
                public void handleResult(boolean hasResult, String s, String msg) {
                    if (hasResult) {
                        // 1 parses an Alipay order string and hands it to Alipay.pay, and 2 parses
                        // the WeChat fields and calls WxPay. Any other type has no client step.
                        if (payType == 1) {
                            OrderZFBResultM zfbData = JSONObject.parseObject(s, OrderZFBResultM.class);
                            String orderInfo = zfbData.getPay_info().getPay_info();
                            Alipay.pay(WenDangDetaiActivity.this, orderInfo);
                            // The address is stored under E_MAIL only after the order was created,
                            // not after payment completes.
                            SharedPrefUtils.putString(WenDangDetaiActivity.this.context, "E_MAIL", email);
                        } else if (payType == 2) {
                            OrderWXResultM wxData = JSONObject.parseObject(s, OrderWXResultM.class);
                            WxPay(wxData.getPay_info().getPay_info());
                            SharedPrefUtils.putString(WenDangDetaiActivity.this.context, "E_MAIL", email);
                        }

                    }
                }

                @Override
                public void handleCodeError(int code, String msg) {
                    // A zero code or an empty message produces no toast.
                    if (code != 0 && !TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }

                }
            });
        }
    }

    /**
     * Sends a WeChat payment request built from the server's prepay fields. The result returns
     * asynchronously through onEventMainThread.
     */
    private void WxPay(OrderWXResultM.PayInfoBeanX.PayInfoBean pay_info) {
        IWXAPI api = WXAPIFactory.createWXAPI(WenDangDetaiActivity.this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // Sends the request only when WeChat is installed and supports the API. Otherwise it shows
        // a toast asking the user to install WeChat.
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            PayReq payReq = new PayReq();
            payReq.appId = pay_info.getAppid();
            payReq.partnerId = pay_info.getPartnerid();
            payReq.prepayId = pay_info.getPrepayid();
            payReq.nonceStr = pay_info.getNoncestr();
            // The timestamp is turned into a string by concatenation, because PayReq holds it as a
            // String.
            payReq.timeStamp = pay_info.getTimestamp() + "";
            // The WeChat app-payment API expects this fixed package value.
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = pay_info.getSign();
            api.sendReq(payReq);
        } else {
            ToastUtils.showToast("请先安装微信！");
        }
    }

    /**
     * 接收微信回调数据
     */
    @Subscribe
    public void onEventMainThread(EventBusWxPayMsg msg) {
        // The activity reloads the detail only on success, so is_bought and the send options
        // reflect the purchase. A failure just shows a retry toast.
        if (msg.isSucceed) {
            //支付成功
            ToastUtils.showToast("支付成功！");
            getDetail();
        } else {
            //支付失败
            ToastUtils.showToast("支付失败，请重试！");
        }

    }


    @Override
    protected void onDestroy() {
        // Unregisters after the superclass teardown. Without it, EventBus would keep delivering to
        // a destroyed activity.
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 积分支付
     */
    private void payByJiFen(final int score_need) {
        // Orders the document for points, or re-sends it when already bought, to the given email.
        // Success is detected in handleCodeError with code 0, because handleResult is empty.
        if (!TextUtils.isEmpty(email)) {
            JSONObject jo = new JSONObject();
            jo.put("id", articleId);
            jo.put("order_type", 1);
            // pay_way is fixed at 1 here, whatever the field holds, so a bought document is
            // re-sent through the points path.
            jo.put("pay_way", 1);
            jo.put("email", email);
            jo.put("score", score_need);
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
            requestCall.execute(new MyCallBack(this) {
                @Override
                public void handleResult(boolean hasResult, String s, String msg) {

                }

                @Override
                public void handleCodeError(int code, String msg) {
                    // Code 0 counts as success. The toast depends on is_bought, the email is saved
                    // for next time, and the detail is reloaded.
                    if (code == 0) {
                        if (!is_bought) {
                            ToastUtils.showToast("支付成功！");
                        } else {
                            ToastUtils.showToast("已发送！");
                        }
                        SharedPrefUtils.putString(WenDangDetaiActivity.this.context, "E_MAIL", email);
                        getDetail();
                    } else if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            });
        }
    }


    /**
     * Used for free documents (pay_way 4). It sends the same order body as payByJiFen, with
     * pay_way 1 and the score, and differs only in its success toast.
     */
    private void payByJiFen2(final int score_need) {
        if (!TextUtils.isEmpty(email)) {
            JSONObject jo = new JSONObject();
            jo.put("id", articleId);
            jo.put("order_type", 1);
            jo.put("pay_way", 1);
            jo.put("email", email);
            jo.put("score", score_need);
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
            requestCall.execute(new MyCallBack(this) {
                @Override
                public void handleResult(boolean hasResult, String s, String msg) {

                }

                @Override
                public void handleCodeError(int code, String msg) {
                    // As in payByJiFen, code 0 is success and triggers saving the email and a
                    // reload.
                    if (code == 0) {
                        if (!is_bought) {
                            ToastUtils.showToast("发送成功！");
                        } else {
                            ToastUtils.showToast("已发送！");
                        }
                        SharedPrefUtils.putString(WenDangDetaiActivity.this.context, "E_MAIL", email);
                        getDetail();
                    } else if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * 钱包支付
     */
    private void payByQB(final double money_need, String pay_pass) {
        // Places a wallet order, pay_type 3, with the password typed into the grid dialog. The
        // parameter money_need shadows the field, but the only caller passes the field value.
        if (!TextUtils.isEmpty(email)) {
            JSONObject jo = new JSONObject();
            jo.put("id", articleId);
            jo.put("order_type", 1);
            // Unlike getPayInfo, the password goes with the order, so the charge and the send
            // happen in this one request.
            jo.put("pay_type", 3);
            jo.put("email", email);
            jo.put("pay_way", pay_way);
            jo.put("pay_pass", pay_pass);
            jo.put("amount", money_need);
            jo.put("score", score_need);
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
            requestCall.execute(new MyCallBack(this) {
                @Override
                public void handleResult(boolean hasResult, String s, String msg) {

                }

                @Override
                public void handleCodeError(int code, String msg) {
                    if (code == 0) {
                        if (!is_bought) {
                            ToastUtils.showToast("支付成功！");
                        } else {
                            ToastUtils.showToast("已发送！");
                        }
                        // Here the reload starts before the email is saved. Both run only after
                        // code 0.
                        getDetail();
                        SharedPrefUtils.putString(WenDangDetaiActivity.this.context, "E_MAIL", email);
                    } else if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // All three rows are routed here. Only the send row looks at pay_way and is_bought.
        switch (view.getId()) {
            case R.id.lay_share:
                // Empty titles or descriptions are replaced in the fields themselves, so later
                // shares reuse the default.
                if (TextUtils.isEmpty(articleTitle)) {
                    articleTitle = "文档详情";
                }
                if (TextUtils.isEmpty(articleDesc)) {
                    articleDesc = "文档详情";
                }
                // The share URL is the article detail page address with the id appended, and type
                // 1 marks the content as an article for hasShared.
                share(articleId + "", 1, WenDangDetaiActivity.this, HttpConstant.GET_ARTICLE_DETAIL + articleId, articleTitle, articleDesc, imageUrl);
                break;
            case R.id.lay_collect:
                addCollect();
                break;
            case R.id.sendToE_mail:
                // A bought document is re-sent through the points path even when it has a price.
                if (pay_way == 1 || is_bought) {
                    //积分文档或已购文档（获取邮箱，调取支付接口：发送）
                    new PayPupWindow4(WenDangDetaiActivity.this, score_need, new PayPupWindow4.PayTypeCallBack() {
                        @Override
                        public void payType(String e_mail) {
                            email = e_mail;
                            // The address is stored before it is validated, so an invalid entry
                            // stays in email even though no request is sent.
                            boolean email1 = CheckFormUtil.isEmail(email);
                            if (!email1) {
                                ToastUtils.showToast("邮箱输入有误，请重新输入");
                            } else {
                                payByJiFen(score_need);
                            }
                        }
                    }).show();
                } else if (pay_way == 2 || pay_way == 3) {
                    //要么是金额或者金额+积分
                    new PayPupWindow3(WenDangDetaiActivity.this, money_need + "", score_need, new PayPupWindow3.PayTypeCallBack() {
                        @Override
                        public void payType(int payType, String e_mail) {
                            email = e_mail;
                            // Only a well-formed address reaches the payment step. Wallet payment
                            // also needs a stored payment password flag.
                            boolean email1 = CheckFormUtil.isEmail(email);
                            if (!email1) {
                                ToastUtils.showToast("邮箱输入有误，请重新输入");
                            } else {
                                //1 支付宝支付 2 微信支付 3 钱包支付
                                if (payType == 3) {
                                    // IS_SETPWD defaults to 0, which means no payment password is
                                    // set. The user is then sent to set one, and no dialog opens.
                                    int is_setpwd = SharedPrefUtils.getInt(WenDangDetaiActivity.this, "IS_SETPWD", 0);
                                    if (is_setpwd == 0) {
                                        showAlertNoSetPwd();
                                    } else {
                                        if (dialog != null) {
                                            if (pswView != null) {
                                                // Clears digits left over from an earlier attempt.
                                                // pswView is null until the dialog has created its
                                                // view once.
                                                pswView.clearPassword();
                                            }
                                            dialog.show();
                                            showInputMethodWindow();
                                        }
                                    }
                                } else {
                                    // Types 1 and 2 go through the server order first, then hand
                                    // off to the Alipay or WeChat client.
                                    getPayInfo(payType);
                                }
                            }
                        }
                    }).show();
                } else if (pay_way == 4) {
                    //免费文档（获取邮箱，调取支付接口：发送）
                    new PayPupWindow4(WenDangDetaiActivity.this, score_need, new PayPupWindow4.PayTypeCallBack() {
                        @Override
                        public void payType(String e_mail) {
                            // Free documents still need a valid address, because the file is
                            // delivered by email.
                            email = e_mail;
                            boolean email1 = CheckFormUtil.isEmail(email);
                            if (!email1) {
                                ToastUtils.showToast("邮箱输入有误，请重新输入");
                            } else {
                                payByJiFen2(score_need);
                            }
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Shared with initView, which builds it, and with onClick, which shows it. It is declared
     * here, after the methods that use it.
     */
    private BottomBaseDialog dialog;
    /**
     * Assigned in the dialog's onCreateView and cleared before each show.
     */
    private GridPasswordView pswView;

    /**
     * Offers to open the payment password screen when wallet payment is chosen but no password is
     * stored. Cancel just closes the alert, and the payment popup flow ends there.
     */
    private void showAlertNoSetPwd() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.style(1).titleTextSize(16)
                .cornerRadius(10).showAnim(new BounceTopEnter()).dismissAnim(new SlideBottomExit())
                .contentTextSize(13).widthScale(0.8f).btnText("取消", "去设置")
                .content("您还未设置过支付密码，现在去设置？").btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333")).titleTextColor(Color.BLACK).btnTextSize(13f, 13f).show();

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
                        // The alert is dismissed before the new screen opens, so it is gone when
                        // the user comes back.
                        dialog.dismiss();
                        Intent intent = new Intent(WenDangDetaiActivity.this, XiuGaiZhiFuMiMaActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * @param id       主键
     * @param type     类型 1 文章
     * @param url      分享的url
     * @param title    分享的title
     * @param desc     分享的描述
     * @param imagerl  分享的图片
     */
    public void share(final String id, final int type, final Activity activity, final String url, final String title, final String desc, final String imagerl) {
        // Opens the share board with three WeChat targets and a copy-link button. Every shared or
        // copied link gets a source parameter appended, and a successful share is reported to the
        // server through hasShared.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        //        分享显示及分类
        long timestamp = System.currentTimeMillis();
        String cid = SharedPrefUtils.getString(activity, "cid", "");
        // Base64 of the current millisecond time followed by the stored cid, encoded with the
        // project's Base64 helper. Each share board opening gets its own value.
        final String strBase64 = new String(Base64.encode((String.valueOf(timestamp) + cid).getBytes()));
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new
                                                    ShareBoardlistener() {
                                                        @Override
                                                        public void onclick(SnsPlatform snsPlatform,
                                                                            SHARE_MEDIA share_media) {
                                                            //            share_media   为空时无法进行分享操作，所以只能在这启一个ClipboardManager;
                                                            if (share_media == null) {
                                                                // A custom button arrives with a null SHARE_MEDIA,
                                                                // so the copy-link button is told apart by its show
                                                                // word. The copied text is the full URL with the
                                                                // mobile and source parameters.
                                                                if (snsPlatform.mShowWord.equals("umeng_copy_url")) {
                                                                    ClipboardManager cm = (ClipboardManager) activity
                                                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                                                    // 将文本内容放到系统剪贴板里。
                                                                    cm.setText(url + "?mobile=1&source=" + strBase64);
                                                                    Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG)
                                                                            .show();
                                                                }
                                                            } else {
                                                                UMImage image;
                                                                // With no image URL, the bundled share icon is
                                                                // decoded and used. A remote image is compressed
                                                                // with SCALE.
                                                                if (TextUtils.isEmpty(imagerl)) {
                                                                    Bitmap bitmap = BitmapFactory.decodeResource
                                                                            (activity.getResources(), R.mipmap.share_icon);

                                                                    image = new UMImage(activity, bitmap);
                                                                } else {
                                                                    image = new UMImage(activity, imagerl);
                                                                    image.compressStyle = UMImage.CompressStyle
                                                                            .SCALE;
                                                                }
                                                                // WeChat Moments gets title plus description as its
                                                                // title. The other two targets get the plain title
                                                                // and the description with spaces removed.
                                                                if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                                                    new ShareAction(activity)
                                                                            .setPlatform
                                                                                    (share_media)
                                                                            .setCallback(new UMShareListener() {
                                                                                @Override
                                                                                public void onResult(SHARE_MEDIA platform) {
                                                                                    Toast.makeText(activity,
                                                                                            " 分享成功啦", Toast
                                                                                                    .LENGTH_SHORT)
                                                                                            .show();
                                                                                    // Only a successful result reports the share. Errors
                                                                                    // and cancels just show a toast.
                                                                                    hasShared(id, type, activity);
                                                                                }

                                                                                @Override
                                                                                public void onError(SHARE_MEDIA
                                                                                                            platform, Throwable t) {
                                                                                    Toast.makeText(activity,
                                                                                            " 分享失败啦", Toast
                                                                                                    .LENGTH_SHORT)
                                                                                            .show();
                                                                                }

                                                                                @Override
                                                                                public void onCancel(SHARE_MEDIA
                                                                                                             platform) {
                                                                                    Toast.makeText(activity,
                                                                                            " 分享取消了", Toast
                                                                                                    .LENGTH_SHORT)
                                                                                            .show();
                                                                                }
                                                                            })
                                                                            .withTitle(title + desc)
                                                                            .withText(desc)
                                                                            .withMedia(image)
                                                                            .withTargetUrl
                                                                                    (url + "?mobile=1&source=" +
                                                                                            strBase64)
                                                                            .share();
                                                                } else {
                                                                    // Used for chat and favourites. The callbacks match
                                                                    // the Moments branch, so success again calls
                                                                    // hasShared.
                                                                    new ShareAction(activity)
                                                                            .setPlatform
                                                                                    (share_media)
                                                                            .setCallback(new UMShareListener() {
                                                                                @Override
                                                                                public void onResult(SHARE_MEDIA platform) {
                                                                                    Toast.makeText(activity,
                                                                                            " 分享成功啦", Toast
                                                                                                    .LENGTH_SHORT)
                                                                                            .show();
                                                                                    // Reports the share with the same id and type that
                                                                                    // share received.
                                                                                    hasShared(id, type, activity);

                                                                                }

                                                                                @Override
                                                                                public void onError(SHARE_MEDIA
                                                                                                            platform, Throwable t) {
                                                                                    Toast.makeText(activity,
                                                                                            " 分享失败啦", Toast
                                                                                                    .LENGTH_SHORT)
                                                                                            .show();
                                                                                }

                                                                                @Override
                                                                                public void onCancel(SHARE_MEDIA
                                                                                                             platform) {
                                                                                    Toast.makeText(activity,
                                                                                            " 分享取消了", Toast
                                                                                                    .LENGTH_SHORT)
                                                                                            .show();
                                                                                }
                                                                            })
                                                                            .withTitle(title)
                                                                            .withText(desc.replace(" ", ""))
                                                                            .withMedia(image)
                                                                            .withTargetUrl
                                                                                    (url + "?mobile=1&source=" +
                                                                                            strBase64)
                                                                            .share();
                                                                }
                                                            }
                                                        }
                                                    }
                ).open(config);
    }

    /**
     * Tells the server the content was shared, using the share-for-score endpoint. Both callbacks
     * are empty, so neither the outcome nor an error is shown.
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
     * 修改body方法，加入viewport和图片宽度样式
     */
    private String getHtmlData(String bodyHTML) {
        // Wraps a body fragment in a full page with a device-width viewport, zoom turned off, and
        // images capped at the screen width while keeping their aspect ratio.
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }
}
