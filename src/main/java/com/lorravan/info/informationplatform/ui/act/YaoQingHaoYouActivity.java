/*
 * Shows an invite page in a WebView and lets that page open a share board for an invite link. Two
 * stored values drive it: INVITE_URL is loaded into the page, and SHARE_URL is the link that gets
 * shared, copied or passed to the code screen. Page script calls startFunction through the
 * JavaScript bridge, which moves to the UI thread and calls share with a title built from the
 * stored NAME. share appends a Base64 source code, made from the current time and the stored cid,
 * to the link for both copying and platform sharing.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Base64;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class YaoQingHaoYouActivity extends BaseActivity {
    WebView webView;
    @Override
    protected int getResLayoutId() {
        return R.layout.activity_yao_qing_hao_you;
    }

    @Override
    protected void initView() {

        initActionBar(false);
        getTitleTextView().setText("邀请好友");

        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);

        // Script must be enabled for the page to run at all, including its calls into the
        // "android" bridge registered in initData.
        webView.getSettings().setJavaScriptEnabled(true);

        bank_card_count = SharedPrefUtils.getInt(YaoQingHaoYouActivity.this, "bank_card_count", 0);

        getRightImageView4().setVisibility(View.VISIBLE);
        // Opens CodeActivity with the share link; share_url is filled in initData, and while it is
        // null or empty the tap does nothing.
        getRightImageView4().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if(!TextUtils.isEmpty(share_url)){
                   Intent intent = new Intent(YaoQingHaoYouActivity.this, CodeActivity.class);
                   intent.putExtra("share_url",share_url);
                   startActivity(intent);
               }
            }
        });
    }

    private int bank_card_count;
    /**
     * Two-button dialog asking the user to verify identity and bind a bank card. The listeners
     * follow the btnText order: the left one only dismisses, and the right one dismisses and then
     * opens AddCardActivity.
     */
    private void showDialog1() {

       final NormalDialog dialog = new NormalDialog(YaoQingHaoYouActivity.this);
        dialog.style(NormalDialog.STYLE_TWO)//
                .titleTextSize(16)//
                .cornerRadius(10)//
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())//
                .contentTextSize(13).widthScale(0.8f)
                .content("实名认证并绑卡用户才可以参与分销，分销可以获得佣金分成，快快认证吧!!")
                .btnText("取消", "确定")
                .btnTextColor(Color.parseColor("#1a87f6"),Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13f, 13f)
                .show();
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
                        dialog.dismiss();
                        //去添加银行卡
                        Intent intent = new Intent(YaoQingHaoYouActivity.this, AddCardActivity.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void initData() {

        invite_url = SharedPrefUtils.getString(YaoQingHaoYouActivity.this, "INVITE_URL", "");
        share_url = SharedPrefUtils.getString(YaoQingHaoYouActivity.this, "SHARE_URL", "");

        // An empty stored INVITE_URL leaves the WebView blank, but the bridge is still registered.
        if(!TextUtils.isEmpty(invite_url)){
            webView.loadUrl(invite_url);
        }
        // Registering this activity under the name "android" exposes its @JavascriptInterface
        // methods, so page script reaches this one as android.startFunction(...).
        webView.addJavascriptInterface(this,"android");

    }
    private String share_url;
    private String invite_url;
    /**
     * Bridge calls arrive on a WebView background thread rather than the UI thread, so the share
     * board is opened through runOnUiThread.
     */
    @JavascriptInterface
    public void startFunction(String aaa){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // imageurl is passed as null, so share falls back to the bundled share_icon; the
                // title starts with the stored NAME, or with nothing if no name is stored.
                share(YaoQingHaoYouActivity.this,share_url,"我是"+SharedPrefUtils.getString(YaoQingHaoYouActivity.this,"NAME","")+",我正在使用校营通学习，我们一起做个爱学习的校长吧!","校营通线上学习平台",null);
            }
        });
    }

    /**
     * Builds a share board with three WEIXIN targets plus a custom copy-link button and opens it
     * styled by config. Both the copy branch and the platform branch use the same link, url +
     * "?mobile=1&source=" + code.
     */
    public void share(final Activity activity, final String url, String title, String des, final String imageurl) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));

        // The code is the timestamp and the cid joined before encoding. For example, timestamp
        // 1000 and cid "7" give "10007", and an empty cid leaves only the timestamp. It is
        // computed once per call, so every tap on this board uses the same code.
        long timestamp = System.currentTimeMillis();
        String cid=SharedPrefUtils.getString(activity,"cid","");
        final String yaoqingma= timestamp + cid;
        final String strBase64 = new String(Base64.encode(yaoqingma.getBytes())) ;

        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        // Custom buttons report a null SHARE_MEDIA, so null means a non-platform
                        // button was tapped; any custom word other than the copy one is ignored.
                        if (share_media == null) {
                            if (snsPlatform.mShowWord.equals("umeng_copy_url")) {

                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                                // Puts the full link, including the source code, on the clipboard.
                                cm.setText(url + "?mobile=1&source=" + strBase64);
                                Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();

                            }
                        } else {
                            UMImage umImage;
                            // Without an image URL the bundled share_icon bitmap is used; a remote
                            // image is scaled down before it is sent.
                            if (TextUtils.isEmpty(imageurl)) {
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_icon);
                                umImage = new UMImage(activity, bitmap);
                            } else {
                                umImage = new UMImage(activity, imageurl);//网络图片
                                umImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                            }

                            // A second ShareAction shares straight to the platform that was
                            // tapped, and its listener reports success, error or cancel with a
                            // toast.
                            new ShareAction(activity)
                                    .setPlatform(share_media)
                                    .setCallback(new UMShareListener() {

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
                                    })
                                    .withTitle(title)
                                    .withText(des.replace(" ", ""))
                                    .withMedia(umImage)
                                    .withTargetUrl(url + "?mobile=1&source=" + strBase64)
                                    .share();
                        }
                    }
                }).open(config);
    }
}
