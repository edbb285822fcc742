/*
 * Holds static settings for WeChat payment, an SDK account, identity verification fields and
 * integer codes for room messages; other classes read these values directly.
 */
package com.lorravan.info.informationplatform.wechat;

/**
 * 微信支付相关常量类
 */
public class Constants {

    //微信支付
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";//微信开发者平台移动应用的AppId
    public static final String WX_MCH_ID = "xxxx";//微信支付商户号
    public static final String URL_PAY_CALLBACK = "http://192.168.1.125/WechatPayServer";//支付完成后的回调

    public static final int SDK_APPID = 0;
    public static final int ACCOUNT_TYPE = 17636;

    //实名认证信息
    public static final String realName = "";//身份证姓名
    public static final String idCardnum = "";//身份证号码
    public static final String img_cardFront = "";//身份证正面地址
    public static final String img_cardBack = "";//身份证反面地址

    /**
     * The five message kinds use the distinct codes 0 to 4, so any new kind needs an unused
     * number.
     */
    public static final int TEXT_TYPE = 0;           //普通文本消息
    public static final int MEMBER_ENTER = 1;        //成员加入房间
    public static final int MEMBER_EXIT = 2;         //成员退出房间
    public static final int HOST_LEAVE = 3;          //主持人暂时离开
    public static final int HOST_BACK = 4;           //主持人返回
}
