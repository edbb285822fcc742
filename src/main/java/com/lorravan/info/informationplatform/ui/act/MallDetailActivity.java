/*
 * Shows one shop product and lets the user buy or share it. initView binds the widgets and shows
 * shipping settings from shared preferences, and initData reads the product id and a placeholder
 * image from the Intent before posting a detail request. Its callback fills the name, price, HTML
 * description and image, and turns on buying only for a nonzero price. The share button is shown
 * once the request ends and opens a share board that builds a tagged product link. onDestroy
 * cancels the pending request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Base64;
import com.lorravan.info.informationplatform.bean.ProductDetailResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.AppManager;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

/**
 * Screen for a single product, with a buy button that hands off to SubmitOrderActivity and a share
 * board.
 */
public class MallDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MallDetailActivity";
    private RequestCall requestCall;
    /**
     * Product id from the Intent extra "id", or -1 when absent; it is sent in the request, the
     * order Intent and the share URL.
     */
    private int id;
    /**
     * Filled only from a successful detail response; until then it stays 0.0, which keeps buying
     * off.
     */
    private double price;
    private String imageUrl;
    private String name;
    private String desc;
    //商城
    private LinearLayout lay_buy;
    private SimpleDraweeView pImage;
    private TextView pName;
    private TextView pPrice, pYouFei, pNum;
    private WebView pDetail;
    /**
     * Free-shipping quantity and postage, read as strings from shared preferences with "0" as the
     * default.
     */
    private String mianyougeshu, youfei;
    private String token;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_mall_detail;
    }

    @Override
    protected void initView() {
        initActionBar(false);

        // The name from the Intent sets the title at once; the response may replace it later.
        name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            getTitleTextView().setText(name);
        }
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getRightButton().setImageResource(R.mipmap.icon_share_activity_detail);
        //获取控件
        lay_buy = (LinearLayout) findViewById(R.id.lay_buy);//立即购买
        pName = (TextView) findViewById(R.id.pName);//商品名称
        pPrice = (TextView) findViewById(R.id.pPrice);//商品价格
        pYouFei = (TextView) findViewById(R.id.pYouFei);//邮费
        pNum = (TextView) findViewById(R.id.pNum);//免邮购买个数
        pDetail = (WebView) findViewById(R.id.pDetail);//商品详情
        pImage = (SimpleDraweeView) findViewById(R.id.pImage);//商品图片

        // Buying starts off and is turned on only by a successful response.
        lay_buy.setOnClickListener(null);
        // 免邮购买个数
        mianyougeshu = SharedPrefUtils.getString(this, "FREE_NUMBER", "0");
        // 邮费
        youfei = SharedPrefUtils.getString(this, "YOU_FEI", "0");
        pYouFei.setText(youfei + "");
        // With a stored FREE_NUMBER of "3", the label reads "(购买3支以上包邮)".
        pNum.setText("(购买" + mianyougeshu + "支以上包邮)");
    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        id = getIntent().getIntExtra("id", -1);
        //占位
        imageUrl = getIntent().getStringExtra("imageUrl");
        // The Intent image is a placeholder shown while the request runs; a successful response
        // overwrites imageUrl and the view.
        pImage.setImageURI(imageUrl);
        getProductDetail();
    }

    /**
     * Posts {"id": id} to the product detail endpoint and keeps the call in requestCall so
     * onDestroy can cancel it.
     */
    private void getProductDetail() {
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.PRODUCT_DETAIL, jo);
        requestCall.execute(new MyCallBack(MallDetailActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        // A parse failure is caught below and leaves every field as it was.
                        ProductDetailResBean productDetailResBean = JSONObject.parseObject(s, ProductDetailResBean.class);
                        if (productDetailResBean != null) {
                            imageUrl = productDetailResBean.getThumb();
                            pImage.setImageURI(imageUrl);
                            name = productDetailResBean.getName();
                            desc = productDetailResBean.get_desc();
                            String content = productDetailResBean.getContent();
                            price = productDetailResBean.getPrice();
                            pName.setText(name);
                            pDetail.getSettings().setJavaScriptEnabled(true);//设置WebView属性,支持Js
                            // A null base URL loads the HTML content as plain data, with
                            // JavaScript turned on by the line above.
                            pDetail.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                            // The pattern always shows two decimals, so 12.5 becomes "12.50" and
                            // the label "¥12.50".
                            DecimalFormat df = new DecimalFormat("#.00");
                            String priceStr = df.format(price);
                            pPrice.setText("¥" + priceStr);
                            if (!TextUtils.isEmpty(name)) {
                                getTitleTextView().setText(name);
                            }
                            // The buy listener is attached only here, so a zero price or a failed
                            // request leaves buying disabled.
                            if (price != 0) {
                                lay_buy.setOnClickListener(MallDetailActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // A nonzero code is only logged; the screen keeps its placeholder values.
                if (code != 0) {
                    LogUtils.e(TAG, "获取商品详情失败");
                }
            }

            // The share button is set up here, after the request ends, so name, desc and imageUrl
            // hold whatever the response left.
            @Override
            public void onAfter() {
                super.onAfter();
                getRightButton3().setVisibility(View.VISIBLE);
                getRightButton3().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Empty values fall back to a fixed title so the share board gets
                        // non-empty text.
                        if (TextUtils.isEmpty(name)) {
                            name = "商品详情";
                        }
                        if (TextUtils.isEmpty(desc)) {
                            desc = "商品详情";
                        }
                        // The shared link is the web detail address with the product id added to
                        // the end.
                        share(MallDetailActivity.this, HttpConstant.WEB_MALL_DETAIL + id, name, desc, imageUrl);
                    }
                });
            }
        });
    }

    /**
     * Only the buy layout uses this listener, and only after a nonzero price has been loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_buy:
                //商城商品立即购买   -4
                Intent intent = new Intent(this, SubmitOrderActivity.class);
                intent.putExtra("productId", id);
                // The order screen gets the id, a product type of 4, the name and the price.
                intent.putExtra("productType", 4);
                intent.putExtra("productName", name);
                intent.putExtra("productPrice", price);
                startActivity(intent);
                break;
        }
    }

    /**
     * Cancels the pending detail request so its callback does not update a closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (requestCall != null) {
            requestCall.cancel();
        }
        //是否是推送消息打开的
        boolean isPushOpen = getIntent().getBooleanExtra("isPushOpen", false);
        // If a push notification opened this screen and no activities remain, SkipActivity starts
        // so the app does not just close.
        if (isPushOpen && AppManager.getInstance().getActivitySize() == 0) {
            Intent intent = new Intent(this, SkipActivity.class);
            startActivity(intent);
        }
    }

    /**
     * @描述: UMeng分享面板的实现
     */
    public void share(final Activity activity, final String url, final String title, final String desc, final String imagerl) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setIndicatorVisibility(false);// 隐藏间隔线条
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        // 获取当前系统时间戳来生成source的值
        long currentTime = System.currentTimeMillis();
        String userId = SharedPrefUtils.getString(activity, "cid", "");
        // The source tag is the current time in milliseconds joined to the stored "cid"; for
        // example 1000 and "7" give "10007", which is then Base64-encoded.
        String source = String.valueOf(currentTime) + userId;
        final String strBase64 = new String(Base64.encode(source.getBytes()));
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE).addButton("umeng_copy_url", "umeng_copy_url",
                "icon_copy_url", "icon_copy_url").setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // A null platform means a custom button such as copy-link was tapped, not a share
                // target.
                if (share_media == null) {
                    if (snsPlatform.mShowWord.equals("umeng_copy_url")) {
                        android.content.ClipboardManager cm = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(url + "?mobile=1&source=" + strBase64);
                        Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    UMImage image = null;
                    // With no image URL, the bundled share icon is decoded and sent as a bitmap; a
                    // network image is scaled instead.
                    if (TextUtils.isEmpty(imagerl)) {
                        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_icon);
                        image = new UMImage(activity, bitmap);
                    } else {
                        image = new UMImage(activity, imagerl);// 网络图片
                        image.compressStyle = UMImage.CompressStyle.SCALE;
                    }
                    new ShareAction(activity).setPlatform(share_media).setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
                        }
                    }).withTitle(title).withText(desc.replace(" ", ""))
                            .withMedia(image).withTargetUrl(url + "?mobile=1&source=" + strBase64).share();
                }
            }
        }).open(config);
    }
}
