/*
 * Runs one HTTP request's lifecycle with an optional loading dialog. onBefore posts a UI-thread
 * task that creates and shows the dialog, and onAfter posts one that dismisses it; the mDialog
 * field carries the dialog from one to the other. In between, onResponse parses the body as
 * BaseResBean and passes code and msg to handleCodeError. On code 0 it gives the re-serialized
 * result to handleResult. On code 5 or 9 it clears stored preferences except the phone number and
 * restarts on LoginActivity. Failures only produce a toast.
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
 * http响应回调，需要加载框
 */
public abstract class MyCallBack3 extends StringCallback {
    private static final String TAG = "MyCallBack";
    private Activity mActivity;
    private boolean hasResult = false;
    /**
     * Fixed at construction; when false, onBefore and onAfter do nothing beyond calling super.
     */
    private boolean isShowDialog = true;
    /**
     * Written by the show task and read by the dismiss task, both on the UI thread. It stays null
     * when the activity was already finishing, and onAfter then skips dismissal.
     */
    private AlertDialog mDialog;

    public MyCallBack3(Activity activity, boolean isShowDialog) {
        this.mActivity = activity;
        this.isShowDialog = isShowDialog;
    }

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        // Reads the body once into a string; that string is what onResponse receives.
        return response.body().string();
    }

    /**
     * 网络请求之前
     */
    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        if (isShowDialog) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Avoids attaching a dialog to a window that is being torn down.
                    if (mActivity.isFinishing()) {
                        return;
                    }
                    // The dialog is built with the activity as its context, which is why the
                    // activity is kept.
                    mDialog = CustomProgressDialog.createLoadingDialog(mActivity, "正在加载...");
                    mDialog.show();
                }
            });
        }
    }

    /**
     * 网络请求之后
     */
    @Override
    public void onAfter() {
        super.onAfter();
        if (isShowDialog) {
            // Dismissal is posted after the show task, so on the UI thread it runs after any
            // show task has finished.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips a dialog that was never shown or is already gone.
                    if (mDialog != null && mDialog.isShowing()) {
                        try {
                            mDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            LogUtils.e(TAG, "===" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求失败
     *
     * @param call
     * @param e
     */
    @Override
    public void onError(Call call, Exception e) {
        super.onError(call, e);
        LogUtils.e(TAG, "===" + e.getMessage());
        // Same toast choice as the no-dialog callback: an unreachable network first, then a
        // timeout by simple class name, and otherwise server busy.
        if (!CheckNetUitl.isNetReachable(mActivity)) {
            ToastUtils.showToast("当前网络不可用");
        } else {
            if (TextUtils.equals(e.getClass().getSimpleName(), "SocketTimeoutException")) {
                ToastUtils.showToast("网络繁忙，请稍后重试");
            } else {
                ToastUtils.showToast("服务器忙");
            }
        }
    }

    /**
     * 请求成功
     *
     * @param response
     */
    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        try {
            // A parse exception skips both abstract methods and lands in the catch below.
            BaseResBean baseResBean = JSON.parseObject(response, BaseResBean.class);
            if (baseResBean != null) {
                int code = baseResBean.getCode();
                String msg = baseResBean.getMsg();

                // Called for every parsed body, including code 0, before handleResult.
                handleCodeError(code, msg);
                if (code == 0) {
                    // 请求正常
                    Object obj = baseResBean.getResult();
                    if (obj != null) {
                        // Re-serializes the result so handleResult receives JSON text; a result of
                        // {"id":1} arrives as {"id":1}.
                        String data = JSON.toJSONString(obj);
                        if (!TextUtils.isEmpty(data)) {
                            hasResult = true;
                            handleResult(hasResult, data, msg);
                        } else {
                            hasResult = false;
                            handleResult(hasResult, "", "结果对象中的值为空");
                        }
                    } else {
                        hasResult = false;
                        handleResult(hasResult, "", "结果对象为NULL");
                    }
                } else {
                    //用户登录超时或其他原因
                    if (code == 5 || code == 9) {
                        // 清空本地数据时保留手机号
                        String phone = SharedPrefUtils.getString(MyApplication.context, "PHONE", "");
                        // The order matters. PHONE is read before clear and written back after it,
                        // because reading it after clear would return "". When no phone was
                        // stored, "" is written back.
                        SharedPrefUtils.clear(MyApplication.context);
                        SharedPrefUtils.putString(MyApplication.context, "PHONE", phone);
                        //跳转至登录页面
                        Intent i = new Intent(MyApplication.context, LoginActivity.class);
                        // NEW_TASK is needed when starting from the application context, and
                        // CLEAR_TASK removes the existing back stack.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MyApplication.context.startActivity(i);
                    }
                }
            } else {
                // Only logged; handleResult is not called.
                LogUtils.e(TAG, "返回结果格式错误！" + response);
            }
        } catch (Exception e) {
            // Also swallows exceptions thrown by subclass handlers.
            e.printStackTrace();
        }
    }

    /**
     * 处理网络返回结果
     *
     * @param hasResult 是否有结果 true：有结果；false：没有结果
     * @param result    结果
     * @param msg       返回信息
     */
    public abstract void handleResult(boolean hasResult, String result, String msg);

    /**
     * 处理网络返回异常
     *
     * @param code 网络返回代码
     * @param msg  返回异常说明
     */
    public abstract void handleCodeError(int code, String msg);

}
