/*
 * Shows a QR code for the share URL passed in the launching intent, beside the stored user name
 * and avatar, and offers two actions on it. Saving draws the whole card layout into a bitmap and
 * writes it to external storage and the gallery. Sharing opens the share board with the QR bitmap
 * and a link that carries an encoded source parameter. initData reads views that initView looks
 * up, so it depends on initView running first. The share action needs both share_url and mBitmap,
 * and mBitmap is only built when share_url is non-empty.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Base64;
import com.lorravan.info.informationplatform.util.ImageChooseUtil4;
import com.lorravan.info.informationplatform.util.QRCodeUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileNotFoundException;

public class CodeActivity extends BaseActivity {

    private SimpleDraweeView sdv_head;
    private TextView tv_name;
    private ImageView img_code;
    private LinearLayout lay_sava, lay_share,lay_scop;
    private String share_url;
    /**
     * sbitmap is the latest snapshot of lay_scop taken for saving. mBitmap is the QR image; it
     * stays null until initData builds it from a non-empty share_url.
     */
    Bitmap sbitmap,mBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_code;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("二维码");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sdv_head = (SimpleDraweeView) findViewById(R.id.sdv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        img_code = (ImageView) findViewById(R.id.img_code);
        lay_sava = (LinearLayout) findViewById(R.id.lay_sava);
        lay_share = (LinearLayout) findViewById(R.id.lay_share);
        lay_scop = (LinearLayout) findViewById(R.id.lay_scop);
        lay_sava.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snapshot is taken at click time, so it holds the name, head and QR as
                // currently drawn. loadBitmapFromView returns null only when lay_scop is null.
                sbitmap = loadBitmapFromView(lay_scop);
                if (sbitmap != null) {
                    saveImageToGallery(sbitmap);
                }else {
                    ToastUtils.showToast("图片加载中...");
                }
            }
        });
        lay_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with no URL or no QR bitmap does nothing. The share text reads the "NAME"
                // preference, while the header reads "principal".
                if (!TextUtils.isEmpty(share_url)&&mBitmap!=null) {
                    share(CodeActivity.this, share_url, "我是" + SharedPrefUtils.getString(CodeActivity.this,"NAME","") + ",我正在使用校营通学习，我们一起做个爱学习的校长吧!", "校营通线上学习平台",mBitmap);
                }
            }
        });
    }

    @Override
    protected void initData() {
        share_url= getIntent().getStringExtra("share_url");
        tv_name.setText("我是:" + SharedPrefUtils.getString(this, "principal", ""));
        sdv_head.setImageURI(Uri.parse(SharedPrefUtils.getString(this, "img", "")));
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Screen width is used for both sides, so the QR is square and as wide as the display. For
        // example, a 1080-pixel-wide screen gives a 1080x1080 bitmap with the launcher icon passed
        // as its logo.
        int width = metric.widthPixels;          //屏幕宽度（像素）
        if (!TextUtils.isEmpty(share_url)) {
            mBitmap= QRCodeUtil.createQRImage
                    (share_url, width, width,
                            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), "");
            img_code.setImageBitmap(mBitmap);
        }
    }

    public void saveImageToGallery(Bitmap bmp) {
        // The file goes under the xyt folder of external storage and is named by the current
        // millisecond count, so each save gets a new name such as 1500000000123.jpg.
        File file = ImageChooseUtil4.saveFile(bmp, Environment.getExternalStorageDirectory() + "/xyt", System.currentTimeMillis() + ".jpg");
        // 最后通知图库更新
        try {
            // insertImage also copies the file into the MediaStore images collection. If it throws
            // FileNotFoundException, the trace is printed and the broadcast and success toast
            // below still run.
            android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The media scanner broadcast points at the saved file's own path so the gallery indexes
        // it there too.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        ToastUtils.showToast("保存成功，可在相册中查看");
    }


    /**
     * Configures the share board's look, builds one source value, and opens a board whose clicks
     * either copy the link or share to the chosen platform. The same source value is used for
     * both.
     */
    public void share(final Activity activity, final String url, final String title, final String desc, final Bitmap bitmap) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(0xffffffff);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        //生成 source 参数的 Base64 串
        long time = System.currentTimeMillis();
        String cid = SharedPrefUtils.getString(activity, "cid", "");
        String allstr = time + cid;
        // The source value is Base64 of the millisecond time followed by the stored cid as text.
        // For example, time 1500000000123 with cid "42" encodes the string "150000000012342". It
        // is computed once per board opening.
        String strBase64 = new String(Base64.encode(allstr.getBytes()));
        // The board lists the three WEIXIN targets plus a custom copy button. Custom buttons reach
        // onclick with a null SHARE_MEDIA, so mShowWord is what identifies them.
        ShareAction share = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN_FAVORITE).addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == null) {
                            // The copied link has the same mobile=1 and source query as the shared
                            // target URL.
                            if (snsPlatform.mShowWord.equals("umeng_copy_url")) {
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setText(url + "?mobile=1&source=" + strBase64);
                                Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();

                            }
                        } else {
                            UMImage image;
                            // Without a bitmap, the share_icon resource is sent. Only a passed-in
                            // bitmap gets SCALE compression.
                            if (bitmap == null) {
                                Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_icon);
                                image = new UMImage(activity, bitmap1);
                            } else {
                                image = new UMImage(activity, bitmap);
                                image.compressStyle = UMImage.CompressStyle.SCALE;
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
                                    .withTitle(title).withText(desc.replace(" ", "")).withMedia(image)
                                    .withTargetUrl(url + "?mobile=1&source=" + strBase64).share();
                        }
                    }

                });
        share.open(config);
    }

    /**
     * Renders a view into an ARGB_8888 bitmap of its current laid-out size. Returns null only for
     * a null view.
     */
    public  Bitmap loadBitmapFromView(View v){
        if (v==null) {
            return null;
        }
        int w=v.getWidth();
        int h=v.getHeight();
        Bitmap bmp=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c=new Canvas(bmp);
        // The canvas is filled with a fixed color before the view draws, so transparent parts of
        // the layout come out on that color rather than clear.
        c.drawColor(Color.parseColor("#1a87f6"));
        // Shifting by the negative scroll offsets lines the view's visible content up with the
        // bitmap origin.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return bmp;
    }
}
