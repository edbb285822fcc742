/*
 * Reads each HTTP response body as a string and routes it by the server's status code, without
 * showing a loading dialog. The library calls parseNetworkResponse to get the body and then
 * onResponse. onResponse parses the body as a BaseResBean and passes code and msg to the
 * subclass's handleCodeError. For code 0 it then hands the re-serialized result to handleResult.
 * Codes 5 and 9 wipe stored preferences and restart the app on LoginActivity. onError only shows a
 * toast, and neither abstract method is called on failure.
 */
package com.lorravan.info.informationplatform.http;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lorravan.info.informationplatform.MyApplication;
import com.lorravan.info.informationplatform.bean.BaseResBean;
import com.lorravan.info.informationplatform.ui.act.LoginActivity;
import com.lorravan.info.informationplatform.util.CheckNetUitl;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http响应回调，不显示加载框
 */
public abstract class MyCallBack2 extends StringCallback {
    private static final String TAG = "MyCallBack";
    /**
     * Used only as the context for the reachability check in onError.
     */
    private Activity mActivity;
    /**
     * Shared by every response this callback receives and overwritten just before each
     * handleResult call, so it reflects only the latest response.
     */
    private boolean hasResult = false;

    public MyCallBack2(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        // Reads the whole body into one string; OkHttp's string() consumes the body, so it can be
        // read only once.
        return response.body().string();
    }

    /**
     * 网络请求之前
     *
     * @param request
     */
    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
    }

    /**
     * 网络请求之后
     */
    @Override
    public void onAfter() {
        super.onAfter();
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
        // An unreachable network wins over the exception type. Otherwise a timeout is recognised
        // by its simple class name, and every other failure gets the server-busy toast.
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
            // Non-JSON text makes fastjson throw, and the catch below only prints the trace, so
            // neither abstract method runs.
            BaseResBean baseResBean = JSON.parseObject(response, BaseResBean.class);
            if (baseResBean != null) {
                int code = baseResBean.getCode();
                String msg = baseResBean.getMsg();

                // Runs for every parsed body, including code 0, and before handleResult, so
                // implementations must ignore code 0 here.
                handleCodeError(code, msg);
                if (code == 0) {
                    // 请求正常
                    Object obj = baseResBean.getResult();
                    if (obj != null) {
                        // The result is turned back into JSON text for the subclass to parse into
                        // its own type. For example, a result of {"id":1} reaches handleResult as
                        // the string {"id":1}.
                        String data = JSON.toJSONString(obj);
                        if (!TextUtils.isEmpty(data)) {
                            hasResult = true;
                            handleResult(hasResult, data, msg);
                        } else {
                            hasResult = false;
                            // The server's msg is replaced by a fixed message, and the result is
                            // "".
                            handleResult(hasResult, "", "结果对象中的值为空");
                        }
                    } else {
                        hasResult = false;
                        handleResult(hasResult, "", "结果对象为NULL");
                    }
                } else {
                    //用户登录超时或其他原因
                    if (code == 5 || code == 9) {
                        // Wipes every stored preference, including the token, so later requests
                        // built by OkHttpApi send an empty authentication header.
                        SharedPrefUtils.clear(MyApplication.context);
                        //跳转至登录页面
                        Intent i = new Intent(MyApplication.context, LoginActivity.class);
                        // NEW_TASK is required because the start comes from the application
                        // context. CLEAR_TASK drops the old back stack, so Back cannot return to
                        // logged-in screens.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MyApplication.context.startActivity(i);
                    }
                }
            } else {
                // A null parse is only logged, and the subclass hears nothing.
                LogUtils.e(TAG, "返回结果格式错误！" + response);
            }
        } catch (Exception e) {
            // Exceptions thrown inside handleCodeError or handleResult also end up here and are
            // only printed.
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
