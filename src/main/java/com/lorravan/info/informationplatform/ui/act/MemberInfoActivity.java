/*
 * Shows a server web page inside a WebView. It picks its title from the type extra and loads the
 * url extra with the saved login token and the app version as request headers. Type 1 titles the
 * page as member info. Type 2 titles it as operation info and shows a notice control that opens a
 * one-button dialog explaining that this information can only be viewed in the app. A progress bar
 * tracks loading and is hidden once progress reaches 100.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员信息界面
 */
public class MemberInfoActivity extends BaseActivity {

    private WebView wv_member_info;

    private ProgressBar pb_member_info ;

    /**
     * Login token read from shared preferences; an empty string is used when none is stored.
     */
    private String token ;

    /**
     * Page type from the caller: 1 for member info, 2 for operation info, and -1 when the extra is
     * missing.
     */
    private int type ;

    private String url;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_member_info;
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

        // 显示一个提示按钮
        getRightButton().setImageResource(R.mipmap.icon_warning_member);

        pb_member_info = (ProgressBar) findViewById(R.id.pb_member_info);
        wv_member_info = (WebView) findViewById(R.id.wv_member_info);
    }

    //显示提示框
    private void showDialog(){
        // Declared final so the button listener can dismiss this same dialog; its single button
        // has no other action than closing it.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("1.关于会员的会员信息及运营信息，在APP端仅支持" +
                "查看，不支持更改；\n"+
                "2.如果您想更改会员信息及运营信息 ，请用电脑登录 www.platform.example，在首页进入会员专区来进行更改；\n" +
                "3.如果你有任何疑问，请联系您的顾问。")
                .titleTextSize(16)
                .style(1)
                .btnNum(1)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .widthScale(0.8f)
                .btnText("我知道了")
                .btnTextColor(Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.parseColor("#000000"))
                .btnTextSize(13)
                .show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initData() {

        token = SharedPrefUtils.getString(this,"token","");
        // Any type other than 1 or 2 leaves the title untouched and never makes the notice
        // visible.
        type = getIntent().getIntExtra("type",-1);
        if(type == 1){
            getTitleTextView().setText("会员信息");
        }
        if(type == 2){
            getTitleTextView().setText("运营信息");
            getNotice().setVisibility(View.VISIBLE);
            // 点击弹出一个对话框
            getNotice().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
        }
        // MemberActivity pairs each type with its own url constant, so the title and the page stay
        // consistent.
        url = getIntent().getStringExtra("url");

        wv_member_info.getSettings().setJavaScriptEnabled(true);
        wv_member_info.getSettings().setDefaultTextEncodingName("utf-8");
        wv_member_info.getSettings().setBlockNetworkImage(false);
        Map<String,String> extraHeaders = new HashMap<>();
        // These headers go only with this first load; the loadUrl(url) call in the link handler
        // sends none.
        extraHeaders.put("Authentication",token);
        extraHeaders.put("version", PackageUtil.getVerisonName(this));
        wv_member_info.loadUrl(url,extraHeaders);

        // 进度条的控制
        wv_member_info.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_member_info.setProgress(newProgress);
                // The bar is hidden for good at 100, and later navigations do not show it again.
                if (newProgress >= 100) {
                    pb_member_info.setVisibility(View.GONE);
                }
            }
        });

        // 让页面可以在界面显示
        wv_member_info.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load in this WebView instead of leaving the app.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
