/*
 * Shows a server-made form in a WebView and turns its submission into a JSON post. The page is
 * loaded with the user's token and the app version as headers. When the page navigates to a link
 * with query parameters, the WebView client hands that link to submit instead of loading it.
 * submit turns each parameter into a name/value entry and posts them with the id and pid from the
 * intent. Success closes the screen and posts an EventBus event.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 填写参加人信息：表单页（SUBMIT_PARTICIPANT_MSG）由服务器按活动生成；表单以带参数的链接提交，
 * 这里把参数作为各项（name、value）提交到POST_PARTICIPANT，成功后通知参加人列表刷新（事件16）
 */
public class WriteParticipantInfoActivity extends BaseActivity {
    private WebView wv_write_participant_info;
    private int id;
    private int pid;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_write_participant_info;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("参加人信息");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wv_write_participant_info = (WebView) findViewById(R.id.wv_write_participant_info);
        // JavaScript runs in the form page, and any navigation it starts still passes through the
        // client below.
        wv_write_participant_info.getSettings().setJavaScriptEnabled(true);
        wv_write_participant_info.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // A link without a query stays in the WebView, and any query at all is taken as a
                // form submission. Returning true in both cases means the WebView never navigates
                // on its own.
                if (uri.getQueryParameterNames().isEmpty()) {
                    view.loadUrl(url);
                } else {
                    submit(uri);
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        id = getIntent().getIntExtra("id", -1);
        pid = getIntent().getIntExtra("pid", -1);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Authentication", SharedPrefUtils.getString(this, "token", ""));
        extraHeaders.put("version", PackageUtil.getVerisonName(this));
        // The constant is followed directly by the id value and then &pid=. For example, id 12 and
        // pid 3 append 12&pid=3.
        wv_write_participant_info.loadUrl(HttpConstant.SUBMIT_PARTICIPANT_MSG + id + "&pid=" + pid, extraHeaders);
    }

    /**
     * Every query parameter of the submitted link except id and pid is one field of the form,
     * kept in the order of the link.
     */
    public void submit(Uri uri) {
        JSONArray forms = new JSONArray();
        // Each name comes once, and getQueryParameter gives its first value, so a repeated name
        // sends only its first value. Example: id=5&pid=2&a=x&b=y gives forms [{name a, value x},
        // {name b, value y}].
        for (String name : uri.getQueryParameterNames()) {
            if (TextUtils.equals(name, "id") || TextUtils.equals(name, "pid")) {
                continue;
            }
            JSONObject form = new JSONObject();
            form.put("name", name);
            form.put("value", uri.getQueryParameter(name));
            forms.add(form);
        }
        JSONObject jo = new JSONObject();
        // id and pid come from the intent, not from the link, so values the link carries for them
        // are dropped.
        jo.put("id", id);
        jo.put("pid", pid);
        jo.put("forms", forms);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.POST_PARTICIPANT, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 alone counts as success. Other codes show the server message, if any, and
                // keep the form open.
                if (code == 0) {
                    ToastUtils.showToast("提交成功");
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.WRITE_PARTICIPANT_SUCCESS));
                    finish();
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending submission if the screen closes first.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
