/*
 * Splash screen that shows a start-page banner image for up to three seconds before opening
 * MainActivity. initView starts a 3-second countdown that updates the skip label each second, and
 * initData then requests the banner. Every route out — timer end, skip tap, empty image, network
 * or code error — posts message 1 to mHandler, which calls enterServicePlatform. Tapping the image
 * opens the banner's target screen, stops the countdown and sets isTiao, so onResume goes on to
 * MainActivity when the user returns. onDestroy stops the timer and the pending request.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ImageBannerM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

public class AdPageActivity extends BaseActivity {
    private static final String TAG = AdPageActivity.class.getSimpleName();
    private SimpleDraweeView img_ad;
    /**
     * Three-second countdown started in initView and cancelled by the skip button, a tap on the ad
     * and onDestroy.
     */
    MyCountDownTimer mCountDownTimer;
    /**
     * Kept so onDestroy can cancel the banner request if the screen closes before the response
     * arrives.
     */
    private RequestCall requestCall;
    private TextView tv_skip;


    /**
     * Message 1 is the single "leave the splash" signal, so the jump to MainActivity lives in one
     * place; the Handler is bound to the main looper because field initializers run during
     * activity construction on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    enterServicePlatform();
                    break;
            }
        }
    };
    /**
     * Set when the user opens the ad's target; onResume reads it to continue to MainActivity after
     * the user comes back.
     */
    private boolean isTiao = false;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_ad_page;
    }

    @Override
    protected void initView() {
        img_ad = (SimpleDraweeView) findViewById(R.id.img_ad);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        // 3000 ms in total with 1000 ms ticks: onTick shows the whole seconds left, and onFinish
        // posts message 1.
        mCountDownTimer = new MyCountDownTimer(3000, 1000);
        mCountDownTimer.start();
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountDownTimer.cancel();
                // The timer is cancelled first so onFinish cannot post a second message 1 and
                // start MainActivity again.
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    protected void initData() {
        getAd();
    }

    // 进入服务主页
    private void enterServicePlatform() {
        Intent intent2 = new Intent(this, MainActivity.class);
        startActivity(intent2);
        finish();
    }

    public void getAd() {
        // Requests the banner named StartPage, passed as a query parameter on the DAY_IMAGE
        // endpoint.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.DAY_IMAGE + "?bannerName=StartPage");
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        //解析
                        final ImageBannerM bannerM = JSONObject.parseObject(s, ImageBannerM.class);
                        // With no image to show, leaves for the main screen at once instead of
                        // waiting for the countdown.
                        if (TextUtils.isEmpty(bannerM.getThumb())){
                            mHandler.sendEmptyMessage(1);
                            finish();
                        }
                        img_ad.setImageURI(bannerM.getThumb());

                        img_ad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // target_type picks the destination: 1 article, 2 notice, 3 goods,
                                // 4 external URL, 5 topic, 6 club. target_id holds a numeric id,
                                // read with Integer.valueOf, for every type except 4, where it is
                                // the link itself.
                                switch (bannerM.getTarget_type()) {
                                    case 1://文章
                                        Intent intent1 = new Intent(context, ArticleDetailActivity.class);
                                        LogUtils.e(TAG, "articleId:" + bannerM.getTarget_id());
                                        intent1.putExtra("articleId", Integer.valueOf(bannerM.getTarget_id()));
                                        context.startActivity(intent1);
                                        break;
                                    case 2://公告
                                        Intent intent2 = new Intent(context, MessageDetailActivity.class);
                                        intent2.putExtra("noticeId", Integer.valueOf(bannerM.getTarget_id()));
                                        context.startActivity(intent2);
                                        break;
                                    case 3://商品
                                        Intent intent3 = new Intent(context, MallDetailActivity.class);
                                        intent3.putExtra("id", Integer.valueOf(bannerM.getTarget_id()));
                                        context.startActivity(intent3);
                                        break;
                                    case 4://URL
                                        // The view intent is wrapped in an untitled system
                                        // chooser, so the user picks which app opens the link.
                                        Intent intent4 = new Intent(Intent.ACTION_VIEW);
                                        intent4.setData(Uri.parse(bannerM.getTarget_id()));
                                        intent4=Intent.createChooser(intent4, null);
                                        context.startActivity(intent4);
                                        break;
                                    case 5://话题
                                        Intent intent5 = new Intent(context, TopicActivity.class);
                                        intent5.putExtra("id", Integer.valueOf(bannerM.getTarget_id()));
                                        context.startActivity(intent5);
                                        break;
                                    case 6://社团
                                        Intent intent6 = new Intent(context, ADetailActivity.class);
                                        intent6.putExtra("id", Integer.valueOf(bannerM.getTarget_id()));
                                        context.startActivity(intent6);
                                        break;
                                }
                                // After the target opens, the pending message 1 and the countdown
                                // are cleared so the splash does not jump to MainActivity behind
                                // the target screen; onResume makes that move once the user
                                // returns.
                                isTiao = true;
                                mHandler.removeMessages(1);
                                mCountDownTimer.cancel();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // A network failure skips the ad at once.
                mHandler.sendEmptyMessage(1);
            }
            @Override
            public void handleCodeError(int code, String msg) {
                // Only a non-zero code leaves at once; code 0 leaves the decision to the
                // countdown.
                if (code != 0) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after the ad was tapped, so the first resume right after creation does nothing
        // extra.
        if (isTiao) {
            Intent intent2 = new Intent(this, MainActivity.class);
            startActivity(intent2);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown means no later tick updates tv_skip, and no onFinish posts
        // message 1, once the activity is being destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            // The last onTick comes before zero is reached, so the zero label is written here
            // before leaving.
            tv_skip.setText("0s 跳过");
            mHandler.sendEmptyMessage(1);
        }

        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the time left: 2999 ms remaining shows "2s 跳过".
            tv_skip.setText(millisUntilFinished / 1000 + "s 跳过");
        }
    }

}
