/*
 * Shows the signed-in user's membership screen: a native header with level badge, level name,
 * expiry time and an open/renew button, above a WebView page of member details. initView binds the
 * views, reads the stored token and wires three clicks: back finishes, the notice control opens a
 * read-only notice dialog, and the renew button opens GouMaiVipActivity. initData starts an
 * asynchronous user-info request whose callback fills the header, then loads the member web page
 * with the token and app version as request headers. The two loads run independently, so the page
 * may appear before or after the header is filled.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.UserInfoM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

public class MyMemberActivity extends BaseActivity {

    /**
     * Member-details page; it is configured and loaded in initData, not in initView.
     */
    private WebView wv_member_info;
    /**
     * Read in initView from shared preferences under "token", defaulting to an empty string, and
     * sent as the Authentication header of the web page load; if no token was stored, that header
     * is sent empty.
     */
    private String token;//用户令牌
    private String url;
    private RequestCall requestCall;
    /**
     * tv_vip_my_member shows the level name, tv_vipxufei is the open/renew button whose label
     * depends on the level, and tv_time shows the expiry time.
     */
    private TextView tv_vip_my_member, tv_vipxufei, tv_time;
    private ImageView img_level;
    private int level;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_my_member;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        token = SharedPrefUtils.getString(this, "token", "");
        getTitleTextView().setText("我的会员");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_vip_my_member = (TextView) findViewById(R.id.tv_vip_my_member);
        tv_vipxufei = (TextView) findViewById(R.id.tv_vipxufei);
        tv_time = (TextView) findViewById(R.id.tv_time);
        img_level = (ImageView) findViewById(R.id.img_level);

        wv_member_info = (WebView) findViewById(R.id.wv_member_info);
        // The notice control shows the NormalDialog from showDialog, telling the user that member
        // data can only be viewed here and must be changed from a computer.
        getNotice().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        // Whatever label the level switch gives this button ("开通会员" or "续费"), the click always
        // opens the same purchase screen.
        tv_vipxufei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyMemberActivity.this,GouMaiVipActivity.class));
            }
        });

    }

    @Override
    protected void initData() {

        // Issued first, but its callback runs only when the response arrives, so the WebView setup
        // below is not delayed by it.
        getDataFromServer();

        url = HttpConstant.MEMBER_INFO_WEB;
        WebSettings settings = wv_member_info.getSettings();
        // JavaScript is switched on for the member page before loadUrl is called.
        settings.setJavaScriptEnabled(true);

        //设置编码
        settings.setDefaultTextEncodingName("utf-8");
        //设置是否显示网络图像接口
        wv_member_info.getSettings().setBlockNetworkImage(false);
        // These headers belong only to this loadUrl call: the token under "Authentication" and the
        // app version name under "version".
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Authentication", token);
        extraHeaders.put("version", PackageUtil.getVerisonName(this));
        wv_member_info.loadUrl(url, extraHeaders);

        wv_member_info.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });
        // Links tapped inside the page are loaded into this same WebView with the one-argument
        // loadUrl, so those loads carry none of the extra headers above.
        wv_member_info.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    /**
     * 显示提示框
     */
    private void showReminderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("1.关于会员的会员信息及运营信息，在APP端仅支持查看，不支持更改；\n" +
                "2.如果您想更改会员信息及运营信息 ，请用电脑登录 www.member-portal.example，在首页进入会员专区来进行更改；\n" +
                "3.如果你有任何疑问，请联系您的顾问。");
        builder.setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 获取用户信息
     */
    private void getDataFromServer() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO, jo);
        // MyCallBack is built with this activity; handleResult gets a hasResult flag, and the
        // header views are changed only when it is true and the response parses into a non-null
        // UserInfoM.
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, final String response, String msg) {
                // A parse or view error is caught and printed, and the header keeps whatever it
                // showed from the layout.
                try {
                    if (hasResult) {
                        UserInfoM userInfoM = JSONObject.parseObject(response, UserInfoM.class);
                        if (userInfoM != null) {
                            int level_id = userInfoM.getLevel_id();
                            final String expire_time = userInfoM.getExpire_time();
                            // A null or empty expiry hides tv_time with INVISIBLE rather than
                            // GONE, so the view still takes up its space in the layout.
                            if (!TextUtils.isEmpty(expire_time)) {
                                tv_time.setVisibility(View.VISIBLE);
                                tv_time.setText(expire_time);
                            } else {
                                tv_time.setVisibility(View.INVISIBLE);
                            }
                            // Maps level_id to a badge image, button label, level name and text
                            // colour; an id outside 1 to 5 matches no case and leaves all four as
                            // the layout set them. For example, level_id 3 gives ic_action_085,
                            // the button "续费" and "金牌会员" in #3c3c3c.
                            switch (level_id) {
                                // Level 1 is the free tier: it is the only case that labels the
                                // button "开通会员" instead of "续费" and shows its name in the lighter
                                // #666666.
                                case 1:
                                    //普通用户
                                    img_level.setImageResource(R.mipmap.v0);
                                    tv_vipxufei.setText("开通会员");
                                    tv_vip_my_member.setText("免费会员");
                                    tv_vip_my_member.setTextColor(Color.parseColor("#666666"));

                                    break;
                                case 2:
                                    img_level.setImageResource(R.mipmap.ic_action_084);
                                    tv_vipxufei.setText("续费");
                                    tv_vip_my_member.setText("会员");
                                    tv_vip_my_member.setTextColor(Color.parseColor("#3c3c3c"));

                                    break;
                                case 3:
                                    img_level.setImageResource(R.mipmap.ic_action_085);
                                    tv_vipxufei.setText("续费");
                                    tv_vip_my_member.setText("金牌会员");
                                    tv_vip_my_member.setTextColor(Color.parseColor("#3c3c3c"));
                                    break;
                                case 4:
                                    img_level.setImageResource(R.mipmap.ic_action_086);
                                    tv_vipxufei.setText("续费");
                                    tv_vip_my_member.setText("私人订制会员");
                                    tv_vip_my_member.setTextColor(Color.parseColor("#3c3c3c"));
                                    break;
                                case 5:
                                    img_level.setImageResource(R.mipmap.ic_action_087);
                                    tv_vipxufei.setText("续费");
                                    tv_vip_my_member.setText("校营通会员");
                                    tv_vip_my_member.setTextColor(Color.parseColor("#3c3c3c"));

                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int i, String s) {

            }

            @Override
            public void onAfter() {
                super.onAfter();

            }
        });
    }

    /**
     * Builds a single-button NormalDialog at 80% of the screen width that bounces in from the top
     * and slides out to the bottom; it shows the same three-point notice text as
     * showReminderDialog.
     */
    private void showDialog() {
        NormalDialog dialog = new NormalDialog(this);
        dialog.content("1.关于会员的会员信息及运营信息，在APP端仅支持查看，不支持更改；\n" +
                "2.如果您想更改会员信息及运营信息 ，请用电脑登录 www.member-portal.example，在首页进入会员专区来进行更改；\n" +
                "3.如果你有任何疑问，请联系您的顾问。").
                titleTextSize(16).
                style(1).
                btnNum(1).
                cornerRadius(10).
                widthScale(0.8f)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .btnText("我知道了")
                .btnTextColor(Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13).show();

        // The click listener is attached after show(); its only action is to dismiss the dialog.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }
        );
    }

}
