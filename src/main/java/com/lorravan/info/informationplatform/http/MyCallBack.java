/*
 * Bridges the OkHttp helper library's string callback to one JSON envelope (BaseResBean) used
 * across the app. The response body is read as a String. A loading dialog is created and shown on
 * the activity's UI thread in onBefore and dismissed in onAfter. Failures become toasts chosen by
 * network state and exception type. Subclasses implement handleCodeError, which receives every
 * parsed code, and handleResult, which is called only for code 0. Codes 5 and 9 instead clear
 * stored preferences except the phone and restart at LoginActivity.
 */
package com.lorravan.info.informationplatform.http;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorravan.info.informationplatform.MyApplication;
import com.lorravan.info.informationplatform.bean.BaseResBean;
import com.lorravan.info.informationplatform.ui.act.LoginActivity;
import com.lorravan.info.informationplatform.ui.view.CustomProgressDialog;
import com.lorravan.info.informationplatform.util.CheckNetUitl;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 封装网络请求
 */

public abstract class MyCallBack extends StringCallback {

    private static final String TAG = "MyCallBack";
    /**
     * Must not be null: it supplies the UI thread, the dialog's context and the context for the
     * reachability check.
     */
    private Activity mActivity;
    private AlertDialog mDialog;
    private boolean hasResult = false;

    public MyCallBack(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        // Reads the whole body into one String; an OkHttp body can be consumed only once.
        return response.body().string();
    }

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        // The callback may arrive off the main thread. Posting keeps dialog work on the UI thread,
        // and because runnables run in order, onAfter's dismiss runs after this creates the
        // dialog.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog = CustomProgressDialog.createLoadingDialog(mActivity, "正在加载...");
                if (!mActivity.isFinishing()) {
                    mDialog.show();
                }
            }
        });
    }

    @Override
    public void onAfter() {
        super.onAfter();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isFinishing()) {
                    mDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onError(Call call, Exception e) {
        super.onError(call, e);
        LogUtils.e(TAG, "===" + e.getMessage());
        if (!CheckNetUitl.isNetReachable(mActivity)) {
            ToastUtils.showToast("当前网络不可用");
        } else {
            // Matches the exact simple class name, so a subclass of SocketTimeoutException falls
            // through to the "服务器忙" toast.
            if (TextUtils.equals(e.getClass().getSimpleName(), "SocketTimeoutException")) {
                ToastUtils.showToast("网络繁忙，请稍后重试");
            } else {
                ToastUtils.showToast("服务器忙");
            }
        }
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        try {
            BaseResBean bean = JSON.parseObject(response, BaseResBean.class);
            if (bean != null) {
                int code = bean.getCode();
                String msg = bean.getMsg();
                // Runs before the branch for every code, including 0 and the logout codes 5 and 9.
                handleCodeError(code, msg);
                // With "result":[] the JSON string is "[]", which is not empty, so hasResult is
                // true. With "result" missing or null, handleResult gets false, "" and a fixed
                // message.
                if (code == 0) {
                    // 成功并且有结果结构
                    Object result = bean.getResult();
                    if (result != null) {
                        String resultStr = JSON.toJSONString(result);
                        if (!TextUtils.isEmpty(resultStr)) {
                            hasResult = true;
                            handleResult(hasResult, resultStr, msg);
                        } else {
                            hasResult = false;
                            handleResult(hasResult, "", "结果对象中的值为空");
                        }
                    } else {
                        hasResult = false;
                        handleResult(hasResult, "", "结果对象为NULL");
                    }

                } else if (code == 5 || code == 9) {
                    // The phone is read before clear() so it can be written back; doing it
                    // afterwards would yield "".
                    String phone = SharedPrefUtils.getString(MyApplication.context, "PHONE", "");
                    SharedPrefUtils.clear(MyApplication.context);
                    SharedPrefUtils.putString(MyApplication.context, "PHONE", phone);
                    Intent intent = new Intent(MyApplication.context, LoginActivity.class);
                    // NEW_TASK is needed to start from the application context, and CLEAR_TASK
                    // drops the existing back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MyApplication.context.startActivity(intent);
                }
            } else {
                LogUtils.e(TAG, "返回结果格式错误！" + response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void handleCodeError(int code, String msg);

    public abstract void handleResult(boolean hasResult, String result, String msg);
}
