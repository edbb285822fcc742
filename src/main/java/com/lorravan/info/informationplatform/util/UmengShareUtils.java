/*
 * Shows a share board offering three WeChat targets plus a custom copy-link button, and either
 * copies a link to the clipboard or hands the title, space-stripped description, image and link to
 * ShareAction for the picked platform. share, share2 and share3 tag the link with a source value
 * built from the current time and the stored cid, while share4 uses the url as given. share2 and
 * share4 then call hasShared from the success callback, which posts the caller's id and type to
 * the share-for-score endpoint. The variants also differ in the fallback image used when no image
 * url is given.
 */
package com.lorravan.info.informationplatform.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Base64;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * Every method is static and needs a live Activity, which supplies the resources, the clipboard
 * service, the toasts and the share callbacks; the only shared state is requestCall.
 */
public class UmengShareUtils {


    /**
     * Holds the request built by the most recent hasShared call; each call overwrites it, and no
     * other member reads it.
     */
    private static RequestCall requestCall;

    /**
     * 友盟分享
     */
    public static void share(final Activity activity, final String url, final String title, final String desc, final String imagerl) {

        // Styles the board with a white background, no indicator and no title, a cancel button
        // with its own text and two color resources, and item text in the first of those colors;
        // every share variant repeats the same settings.
        final ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        // Builds the source tag appended to shared and copied links: the millisecond time and the
        // cid from shared preferences (empty when unset) are concatenated and Base64-encoded, so
        // for time 123 and cid c9 the encoded input is 123c9. It is computed once when the board
        // opens, not on each click.
        long time = System.currentTimeMillis();
        String cid = SharedPrefUtils.getString(activity, "cid", "");
        String s = String.valueOf(time) + cid;
        String id = new String(Base64.encode(s.getBytes()));

        // Opens the board listing WeChat, WeChat Moments and WeChat favorites, plus a custom
        // button whose keyword is umeng_copy_url; every click, on a platform or on the custom
        // button, goes through the listener below.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A null platform means the click came from the custom button rather than
                        // a share target, so the link is copied instead of shared.
                        if (share_media == null) {
                            // Matches the keyword given to addButton; a custom button with any
                            // other keyword does nothing.
                            if (snsPlatform.mShowWord.equals("umeng_copy_url")) {
                                // Uses the android.content ClipboardManager, whose setText
                                // replaces the current clipboard content with plain text.
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The copied link has the same form as the shared target url, so
                                // the source tag travels with it either way.
                                cm.setText(url + "?mobile=1&source=" + id);
                                Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            UMImage image = null;
                            // With no image url (null or empty) the bundled app_logo bitmap is
                            // shared; otherwise the remote image is scaled down in size before
                            // sending.
                            if (TextUtils.isEmpty(imagerl)) {
                                // The bitmap is decoded again on every platform click and is not
                                // kept between clicks.
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_logo);
                                image = new UMImage(activity, bitmap);
                            } else {
                                image = new UMImage(activity, imagerl);
                                image.compressStyle = UMImage.CompressStyle.SCALE; //大小压缩
                            }
                            // Starts a second ShareAction aimed directly at the chosen platform.
                            // The description has all spaces removed before sending, so desc must
                            // not be null, and the target url gets ?mobile=1 and the source tag
                            // appended.
                            new ShareAction(activity).setPlatform(share_media).setCallback(new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {

                                    Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();

                                }

                                // Errors and cancels are reported only by toast; nothing is
                                // retried and no other code is notified.
                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
                                }
                            })
                                    .withTitle(title)
                                    .withText(desc.replace(" ", ""))
                                    .withMedia(image)
                                    .withTargetUrl(url + "?mobile=1&source=" + id)
                                    .share();
                        }
                    }
                }).open(config);
    }

    /**
     * 友盟分享，成功后提交分享积分
     */
    public static void share2(final String id, final int type, final Activity activity, final String url, final String title, final String desc, final String imagerl) {

        final ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        // Same source-tag scheme as share: uid here is the link tag, while the id parameter names
        // the shared item reported to the server after success.
        long time = System.currentTimeMillis();
        String cid = SharedPrefUtils.getString(activity, "cid", "");
        String s = String.valueOf(time) + cid;
        String uid = new String(Base64.encode(s.getBytes()));

        // The board contents and click handling match share; only the fallback image and the
        // success callback differ.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == null) {
                            if (snsPlatform.mShowWord.equals("umeng_copy_url")) {
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(url + "?mobile=1&source=" + uid);
                                Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            UMImage image = null;
                            if (TextUtils.isEmpty(imagerl)) {
                                // Falls back to the ic_launcher bitmap rather than app_logo when
                                // imagerl is null or empty.
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                                image = new UMImage(activity, bitmap);
                            } else {
                                image = new UMImage(activity, imagerl);
                                image.compressStyle = UMImage.CompressStyle.SCALE; //大小压缩
                            }
                            new ShareAction(activity).setPlatform(share_media).setCallback(new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {

                                    Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();

                                    // The share is reported only from onResult, so failed or
                                    // cancelled shares and clipboard copies earn nothing; the
                                    // toast is shown first and does not wait for the request.
                                    hasShared(id, type, activity);

                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
                                }
                            })
                                    .withTitle(title)
                                    .withText(desc.replace(" ", ""))
                                    .withMedia(image)
                                    .withTargetUrl(url + "?mobile=1&source=" + uid)
                                    .share();
                        }
                    }
                }).open(config);
    }

    /**
     * 友盟分享，默认图片为应用图标
     */
    public static void share3(final Activity activity, final String url, final String title, final String desc, final String imagerl) {

        final ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        // Same source tag as share, recomputed each time the board opens.
        long time = System.currentTimeMillis();
        String cid = SharedPrefUtils.getString(activity, "cid", "");
        String s = String.valueOf(time) + cid;
        String uid = new String(Base64.encode(s.getBytes()));

        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == null) {
                            if (snsPlatform.mShowWord.equals("umeng_copy_url")) {
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(url + "?mobile=1&source=" + uid);
                                Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            UMImage image = null;
                            if (TextUtils.isEmpty(imagerl)) {
                                // The only difference from share is that ic_launcher replaces
                                // app_logo as the fallback image; as in share, success posts
                                // nothing to the server.
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                                image = new UMImage(activity, bitmap);
                            } else {
                                image = new UMImage(activity, imagerl);
                                image.compressStyle = UMImage.CompressStyle.SCALE; //大小压缩
                            }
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
                            })
                                    .withTitle(title)
                                    .withText(desc.replace(" ", ""))
                                    .withMedia(image)
                                    .withTargetUrl(url + "?mobile=1&source=" + uid)
                                    .share();
                        }
                    }
                }).open(config);
    }

    /**
     * 分享成功后提交分享积分
     */
    private static void hasShared(String id, int type, final Activity activity) {

        // Sends a JSON body with the item id and the share type to the share-for-score endpoint.
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("type", type);
        // doPost only builds the request; nothing is sent until execute is called on it.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SHARE_FOR_SCORE, jo);
        // These handlers do nothing with the server's answer or its error code.
        requestCall.execute(new MyCallBack(activity) {
            @Override
            public void handleResult(boolean b, String s, String s1) {

            }

            @Override
            public void handleCodeError(int i, String s) {

            }
        });
    }

    /**
     * 友盟分享原链接，成功后提交分享积分
     */
    public static void share4(final String id, final int type, final Activity activity, final String url, final String title, final String desc, final String imagerl) {

        // Same board styling as the other variants, but no source tag is computed.
        final ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));

        // share4 shares and copies the raw url, with no source tag.

        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Clicks follow the same two branches as in share: the custom button
                        // copies, and a platform shares.
                        if (share_media == null) {
                            if (snsPlatform.mShowWord.equals("umeng_copy_url")) {
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(url);
                                Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            UMImage image = null;
                            if (TextUtils.isEmpty(imagerl)) {
                                // The fallback image is ic_launcher, as in share2.
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                                image = new UMImage(activity, bitmap);
                            } else {
                                image = new UMImage(activity, imagerl);
                                image.compressStyle = UMImage.CompressStyle.SCALE; //大小压缩
                            }
                            new ShareAction(activity).setPlatform(share_media).setCallback(new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {

                                    Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();

                                    // As in share2, only a completed share posts the item id and
                                    // type for score.
                                    hasShared(id, type, activity);

                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
                                }
                            })
                                    .withTitle(title)
                                    .withText(desc.replace(" ", ""))
                                    .withMedia(image)
                                    .withTargetUrl(url)
                                    .share();
                        }
                    }
                }).open(config);
    }

}
