// Stand-in for Tencent IM's TIMCallBack: the result of a call that returns nothing.
package com.tencent;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
