/*
 * Integer event codes, numbered 1 to 24 with no gaps or repeats, for telling posted events apart.
 * A new event needs an unused number, because reusing a value would make every handler checking
 * that value react to both events.
 */
package com.lorravan.info.informationplatform.event;

public class EventBusConstant {
    /**
     * These are compile-time constants, so Java inlines the numbers into the classes that use
     * them, and changing a value needs those users to be recompiled too.
     */
    public static final int UPDATE_MSG_COUNT_VIP = 1;
    public static final int ARTICLE_COMMENT_SUCCESS = 2;
    public static final int CLOSE_ACTIVITY_LOGININ = 3;
    public static final int CLOSE_ACTIVITY_LOGINOUT = 4;
    public static final int PATCH_PERSONAL_SIGNATURE = 5;
    public static final int PATCH_PERSONAL_NICK = 6;
    public static final int PATCH_PERSONAL_HEAD = 7;
    public static final int PATCH_PERSONAL_OA = 8;
    public static final int ADD_FAVORITES_SUCCESS = 9;//添加收藏成功
    public static final int DELETE_FAVORITES_SUCCESS = 10;//删除收藏成功
    public static final int RIGHT_OPENID = 11;//微信openid 登录成功
    public static final int DISCOUNT_COUPON = 12;//是否使用优惠券
    public static final int ACTIVITY_PAY_SUCCESS = 13;//活动支付成功
    public static final int CLICK_EXPERT_ATTENTION = 14;//关注专家成功
    public static final int MY_ATTENTION_STATUS=15;//1取消关注或-1关注
    public static final int WRITE_PARTICIPANT_SUCCESS=16;
    public static final int MY_ATTENTION_LIST = 17;
    public static final int POST_FORUM_SUCCESS = 18;//发帖成功
    public static final int REPLY_PRAISE = 19;//回贴点赞
    public static final int PALY_COMPLETE = 20; // 音乐播放完成
    public static final int REFRESH_INFO = 21; // 刷新他们的资讯
    public static final int ADD_SUCESS = 22;
    public static final int EXIT_SETTING = 23;
    public static final int LATEST_TAG = 24; // 访问了标签，刷新最近标签
}
