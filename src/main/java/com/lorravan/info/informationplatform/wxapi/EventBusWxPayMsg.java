/*
 * An event object posted through EventBus; its two public fields are set by the constructor.
 */
package com.lorravan.info.informationplatform.wxapi;

/**
 * 支付结果事件：支付宝、微信、钱包支付结束后发出，支付页面订阅它刷新或提示
 * payType: 1 支付宝, 2 微信, 3 钱包
 */
public class EventBusWxPayMsg {
    public boolean isSucceed;
    public int payType;

    public EventBusWxPayMsg(boolean isSucceed, int payType) {
        this.isSucceed = isSucceed;
        this.payType = payType;
    }
}
