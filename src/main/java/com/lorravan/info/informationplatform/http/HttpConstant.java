/*
 * Holds the request addresses for two backends as plain static strings: one group is built on the
 * versioned service path in BASE_URL and the other on BASE_URL_PHP. Callers read a field and
 * append the value the field expects, or fill the single %s in GET_WE_PAY_INFO with String.format.
 * Some fields hold identical strings, so those pairs reach the same address: USER_REGISTER and
 * FILL_PERSONAL_MESSAGE, USER_LOGIN and USER_LOGOUT, ARTICLE_DETAIL_WEB and GET_ARTICLE_MSG, and
 * ARTICAL_HOT_TAG_LIST and ARTICAL_TAG_LIST. Because the fields are public and not final, any
 * reassignment is seen by every caller in the process.
 */
package com.lorravan.info.informationplatform.http;

/**
 * Shared endpoint table for the app's requests. Every field is static and not final, and each URL
 * is built once, when the class is initialised, by string concatenation. Assigning a new value to
 * BASE_URL or BASE_URL_PHP later does not change the constants already built from them. Changing a
 * host therefore means changing its initialiser here, or reassigning every derived field as well.
 * The system property "informationplatform.backend" (scheme and host, optionally with a path
 * prefix, e.g. "http://127.0.0.1:8080/backend"), when set before this class is loaded, replaces
 * the scheme and host of both BASE_URL and BASE_URL_PHP.
 * Constants ending in "=" or "/" expect the caller to append an id, page number, name or path
 * segment.
 */
public class HttpConstant {

    public static String VERSION = "v3";
    /**
     * Both base fields must stay above every field that concatenates them, since a static
     * initializer cannot use a field by simple name before its declaration. Both bases read the
     * same property. If it is set to P, this field becomes P plus "/" and BASE_URL becomes P plus
     * "/service_platform/v2/". If it is unset, each field falls back to its own default host.
     */
    public static String BASE_URL_PHP = System.getProperty("informationplatform.backend", "https://new.service-portal.example") + "/";
    /**
     * 基础接口
     */
    public static String BASE_URL = System.getProperty("informationplatform.backend", "https://www.service-portal.example") + "/service_platform/" + "v2" + "/";
    /**
     * 用户注册
     */
    public static String USER_REGISTER = BASE_URL + "/customers";
    /**
     * 用户登录
     */
    public static String USER_LOGIN = BASE_URL + "/tokens";
    /**
     * 获取短信验证码
     */
    public static String GET_SMSCODE = BASE_URL + "/smscodes";
    /**
     * 获取短信验证码
     */
    public static String GET_SMSCODE4 = BASE_URL_PHP + "/api/user/sendSM";
    /**
     * 重置密码
     */
    public static String RESET_PWD = BASE_URL + "/customers/pwd";
    /**
     * 获取最新版本信息
     */
    public static String GET_VERSIONINFO = BASE_URL + "/version";
    /**
     * 获取分类
     */
    public static String GET_CATEGORIES = BASE_URL + "/info/category";
    /**
     * 获取资讯
     */
    public static String GET_ARTICLE = BASE_URL_PHP + "/api/info/article?page=";
    /**
     * 获取办事记录
     */
    public static String GET_SERVICE_RECORD = BASE_URL_PHP + "/api/service/lists?page=";
    /**
     * 获取首页推荐的资讯
     */
    public static String GET_ARTICLE_HOMESHOW = BASE_URL + "/info/article?sort=collectNum desc,updateTime&desc=1&pageSize=2";
    /**
     * 获取消息列表
     */
    public static String GET_MESSAGE = BASE_URL + "/notice/messages?page=";
    /**
     * 获取我的收藏
     */
    public static String GET_FAVORITES = BASE_URL_PHP + "/api/info/collect?page=";
    /**
     * 获取我的订单列表
     */
    public static String GET_ORDER_LIST = BASE_URL + "/shop/orders?page=";
    /**
     * 获取我的订单详情
     */
    public static String GET_ORDER_DETAIL = BASE_URL + "/shop/orders/";
    /**
     * 获取首页通知广告
     */
    public static String GET_FIRSTPAGE_NOTICE = BASE_URL + "/notice/message/first?userId=";
    /**
     * 获取商品信息
     */
    public static String GET_PRODUCT_LIST = BASE_URL_PHP + "/api/shop/lists";
    /**
     * 获取首页所有广告
     */
    public static String GET_BANNER = BASE_URL_PHP + "/api/banner/lists?deviceType=2&bannerName=";
    /**
     * 提交订单信息
     */
    public static String SUBMIT_ORDER = BASE_URL + "/shop/orders";
    /**
     * 获取手机用户的综合信息
     */
    public static String GET_USER_MESSAGE = BASE_URL + "/user/";
    /**
     * 修改头像
     */
    public static String UPDATE_HEAD = BASE_URL_PHP + "/api/user/modifyLogo";
    /**
     * 收藏文章
     */
    public static String COLLECT_ARTICLE = BASE_URL_PHP + "/api/info/collect_add";

    /**
     * 取消收藏
     */
    public static String CANCEL_COLLECT_ARTICLE = BASE_URL_PHP + "/api/info/collect_delete";
    /**
     * 填写完善个人信息
     */
    public static String FILL_PERSONAL_MESSAGE = BASE_URL + "/customers";
    /**
     * 获取个人信息
     */
    public static String GET_CUSTOMER_MESSAGE = BASE_URL + "/customers/single";
    /**
     * 获取VIP商品
     */
    public static String GET_VIP_PRODUCT_MESSAGE = BASE_URL + "/shop/product?type=1";
    /**
     * 获取指定商品
     */
    public static String GET_APPOINT_PRODUCT_MESSAGE = BASE_URL_PHP + "/api/shop/details?id=";
    /**
     * 获取文章是否被收藏
     */
    public static String GET_COLLECT_STATUS = BASE_URL_PHP + "/api/info/collect_get?id=";
    /**
     * 登出
     */
    public static String USER_LOGOUT = BASE_URL + "/tokens";
    /**
     * 支付宝支付回调地址
     */
    public static String NOTIFY_ADDRESS = BASE_URL + "/alipay/pay_notify";
    /**
     * 获取商品的服务器签名
     */
    public static String PAY_SIGN = BASE_URL + "/alipay/sign";
    /**
     * 通过网页的形式展示资讯详细信息
     */
    public static String ARTICLE_DETAIL_WEB = BASE_URL_PHP + "/api/info/article_id?id=";
    /**
     * 通过网页的形式展示公告详细信息
     */
    public static String NOTICE_DETAIL_WEB = BASE_URL_PHP + "/notice/";
    /**
     * 通过网页的形式展示VIP服务详细信息
     */
    public static String VIP_DETAIL_WEB = BASE_URL_PHP + "/mobile/member/vipdetail/?mobile=1";
    /**
     * 向服务器发送设备推送ID和用户Id
     */
    public static String SEND_DEVICE_MSG = BASE_URL + "/notice/devices";
    /**
     * 获取订单的详细信息
     */
    public static String GET_ORDER_MSG = BASE_URL + "/alipay/order/";
    /**
     * 获取用户协议内容
     */
    public static String GET_USER_AGREEMENT = BASE_URL_PHP + "/protocal";
    /**
     * 获取用户是否有未读消息
     */
    public static String GET_UNREAD_NOTICE_COUNT = BASE_URL + "/notice/unread/count";
    /**
     * 获取资讯的标签
     */
    public static String GET_ARTICLE_MSG = BASE_URL_PHP + "/api/info/article_id?id=";
    /**
     * 获取资讯、课程、文档详细信息
     */
    public static String GET_ARTICLE_DETAIL = BASE_URL_PHP + "/info/";
    /**
     * 获取热搜词
     */
    public static String GET_HOT_SEARCH = BASE_URL_PHP + "/api/info/search_hot";
    /**
     * 获取模糊查询之后的结果
     */
    public static String GET_LIKE_SEARCH = BASE_URL + "/searchs/suggests";
    /**
     * 获取查询的最终数据
     */
    public static String GET_SEARCH_RESULT = BASE_URL_PHP + "/api/info/search?keywords=";
    /**
     * 办事评论
     */
    public static String POST_SERVICE_COMMENT = BASE_URL_PHP + "/api/service/evaluate";
    /**
     * 分享指定专题以及相关专题
     */
    public static String GET_TOPIC = BASE_URL_PHP + "/api/info/topic_id?id=";
    /**
     * 删除单条公告
     */
    public static String DELETE_SINGLE_NOTICE = BASE_URL + "/notice/messages/";
    /**
     * 获取所有专题
     */
    public static String GET_ALL_TOPIC = BASE_URL_PHP + "/api/info/topic";
    /**
     * 获取活动列表
     */
    public static String GET_ACTIVITY_LIST = BASE_URL_PHP + "/api/activity/list";
    /**
     * 获取活动详情
     */
    public static String GET_ACTIVITY_DETAIL = BASE_URL_PHP + "/api/activity/detail?id=";
    /**
     * 申请获取活动详情
     */
    public static String GET_ACTIVITY_APPLY = BASE_URL_PHP + "/api/activity/buy?id=";
    /**
     * 获取所有标签
     */
    public static String GET_ALL_TAG = BASE_URL_PHP + "/api/info/tag?per_page=100";

    /**
     * 获取活动状态
     */
    public static String GET_ACTIVITY_STATE = BASE_URL_PHP + "/api/activity/activity_state?activity_id=";
    /**
     * 获取课程列表
     */
    public static String GET_LIVE_LIST = BASE_URL_PHP + "/api/live/lists";
    /**
     * 获取已停止的直播列表
     */
    public static String GET_STOP_LIVE_LIST = BASE_URL_PHP + "/api/live/stop?page=";
    /**
     * 获取已拥有的课程列表
     */
    public static String GET_OWNED_LIVE_LIST = BASE_URL_PHP + "/api/live/course";
    /**
     * 活动点击量
     */
    public static String SEND_ACTIVITY_CLICK = BASE_URL_PHP + "/api/activity/activity_click?id=";
    /**
     * 获取评论列表
     */
    public static String GET_ALL_COMMENT = BASE_URL_PHP + "/api/info/comment?id=";
    /**
     * 提交评论
     */
    public static String POST_COMMIT_COMMENT = BASE_URL_PHP + "/api/info/comment_add";
    /**
     * 课程详情及购买
     */
    public static String GET_LIVE_DETAIL = BASE_URL_PHP + "/live/";
    /**
     * 获取动态消息
     */
    public static String GET_DYNAMIC_LIST = BASE_URL_PHP + "/api/user/dynamic?page=";
    /**
     * 获取服务器时间戳
     */
    public static String GET_SERVER_TIMESTAMP = BASE_URL + "/times/single";
    /**
     * 获取微信支付信息（%s 为订单号）
     */
    public static String GET_WE_PAY_INFO = BASE_URL + "/shop/order/%s/we_pay_info";
    /**
     * 获取支付宝和银联支付信息
     */
    public static String GET_PAY_INFO = BASE_URL + "/shop/orders/pay/info";
    /**
     * 意见反馈
     */
    public static String POST_FEEDBACK = BASE_URL_PHP + "/api/user/feedback";
    /**
     * 获取活动详情页
     */
    public static String GET_ACTVITY_DETAIL_WEB = BASE_URL_PHP + "/activity/";

    /**
     * 获取消息列表
     */
    public static String GET_MESSAGES_LIST = BASE_URL + "/notice/messages";
    /**
     * 获取消息数量
     */
    public static String GET_MESSAGES_VIP_COUNT = BASE_URL + "/notice/messages/count";
    /**
     * 申请参加活动
     */
    public static String POST_PARTICIPANT = BASE_URL_PHP + "/api/activity/activity_participant";
    /**
     * 活动签到
     */
    public static String POST_SIGN = BASE_URL_PHP + "/api/activity/activity_checkin";
    /**
     * 获取商品详情跳转路径
     */
    public static String WEB_MALL_DETAIL = BASE_URL_PHP + "/shop/";
    /**
     * 获取课程的详细信息
     */
    public static String GET_LIVE_DETAIL_MSG = BASE_URL_PHP + "/api/live/detail?id=";
    /**
     * 消息已读
     */
    public static String POST_NOTICE_READ = BASE_URL + "/notice/messages/read";
    /**
     * 微信登陆
     */
    public static String POST_WEIXIN_LOGIN = BASE_URL + "/customers/bind";
    /**
     * 获取优惠券列表
     */
    public static String GET_DISCOUNT_COUPON_LIST = BASE_URL + "/shop/coupons";
    /**
     * 获取活动二维码
     */
    public static String GET_ACTVITY_CODE_LIST = BASE_URL_PHP + "/api/activity/get_orcode";
    /**
     * 获取活动的参会信息
     */
    public static String GET_PARTICIPANT_INFO_LIST = BASE_URL_PHP + "/api/activity/participate_list?id=";
    /**
     * 获取我的点评列表
     */
    public static String GET_MY_REVIEW_LIST = BASE_URL_PHP + "/api/info/comment_uid?page=";
    /**
     * 提交参会信息
     */
    public static String SUBMIT_PARTICIPANT_MSG = BASE_URL_PHP + "/activity/form_show?id=";
    /**
     * 获取资料信息内容
     */
    public static String MEMBER_INFO_WEB = BASE_URL_PHP + "/member/basic_mobile";
    /**
     * 获取资料信息内容
     */
    public static String OPERATION_INFO_WEB = BASE_URL_PHP + "/member/operation_mobile";

    /**
     * 获取专家信息
     */
    public static String EXPERT_DETAIL = BASE_URL_PHP + "/api/user/expert?id=";
    /**
     * 获取专家的详细信息
     */
    public static String EXPERT_DETAIL_LIST = BASE_URL_PHP + "/api/user/expert_info?id=";
    /**
     * 获取我的关注列表
     */
    public static String MY_ATTENTION_LIST = BASE_URL_PHP + "/api/user/expert_list?page=";
    /**
     * 是否关注专家
     */
    public static String EXPERT_ATTENTION_STATUS = BASE_URL_PHP + "/api/user/expert_get?id=";
    /**
     * 添加专家关注
     */
    public static String ADD_EXPERT_ATTENTION = BASE_URL_PHP + "/api/user/expert_add?id=";
    /**
     * 取消专家关注
     */
    public static String CANCEL_EXPERT_ATTENTION = BASE_URL_PHP + "/api/user/expert_delete?id=";
    /**
     * 获取会员信息
     */
    public static String MEMBER_MSG = BASE_URL_PHP + "/api/member/info";

    /**
     * 获取项目列表
     */
    public static String PROJECT_LIST = BASE_URL_PHP + "/api/item/lists";
    /**
     * 获取项目详情
     */
    public static String PROJECT_DETAIL = BASE_URL_PHP + "/item/";
    /**
     * 获取表单列表
     */
    public static String ACTIVITY_SHOW_LIST = BASE_URL_PHP + "/api/form/list?page=";
    /**
     * 获取签名图片的url
     */
    public static String SIGN_IMG_URL = BASE_URL_PHP + "/api/user/sign";
    /**
     * 获取论坛列表
     */
    public static String GET_FORUM_LIST = BASE_URL_PHP + "/api/community/list?type=";
    /**
     * 获取卡片详情
     */
    public static String GET_FORUM_DETAIL = BASE_URL_PHP + "/api/community/detail?id=";
    /**
     * 获取卡片回复列表
     */
    public static String GET_FORUM_REPLIES = BASE_URL_PHP + "/api/community/reply_list?id=";
    /**
     * 发布卡片
     */
    public static String POST_CARD_MSG = BASE_URL_PHP + "/api/community/create_topic";
    /**
     * 回复卡片
     */
    public static String POST_REPLY_CARD = BASE_URL_PHP + "/api/community/reply_topic";
    /**
     * 点赞
     */
    public static String POST_PRAISE_STATE = BASE_URL_PHP + "/api/community/praise";
    /**
     * 获取动态消息
     */
    public static String GET_DYNAMIC = BASE_URL_PHP + "/api/community/dynamic?user_id=";

    /**
     * 获取小应用的列表
     */
    public static String GET_APP_LIST = BASE_URL_PHP + "/api/application/list?page=";

    /**
     * 获取即时通讯签名
     */
    public static String GET_USER_IM_SIGN = BASE_URL_PHP + "/api/live/sign";

    /**
     * 判断用户是专家还是普通用户
     */
    public static String GET_LIVE_AUTH = BASE_URL_PHP + "/api/live/live_auth";

    /**
     * 获取我的直播
     */
    public static String GET_MY_LIVES = BASE_URL_PHP + "/api/live/lists?is_expert=1";

    /**
     * 获取所有的政务列表
     */
    public static String GET_MATTER_RADIOS = BASE_URL_PHP + "/api/radio/lists";

    /**
     * 政务详情录播详情
     */
    public static String GET_MATTER_RADIOS_DETAILS = BASE_URL_PHP + "/api/radio/detail";

    /**
     * 添加收货地址
     **/
    public static String ADD_ADDRESS = BASE_URL_PHP + "/api/address/add";
    /**
     * 获取收货地址列表
     **/
    public static String ADDRESS_LIST = BASE_URL_PHP + "/api/address/list";
    /**
     * 删除收货地址
     **/
    public static String DEL_ADDRESS = BASE_URL_PHP + "/api/address/del";
    /**
     * 获取套餐列表
     **/
    public static String VIP_TYPE = BASE_URL_PHP + "/api/member/typelist";

    /**
     * 提交评论v2
     **/
    public static String COMMENT_ADD = BASE_URL_PHP + "/api/info/comment_addV2";
    /**
     * 收藏接口
     **/
    public static String COLLECT = BASE_URL_PHP + "/api/user/collect";
    /**
     * 获取文章详情
     **/
    public static String ARTICLE_DETAIL = BASE_URL_PHP + "/api/info/article_idV2";

    /**
     * 首页热门资讯和标签
     **/
    public static String HOT_TAG_LIST = BASE_URL_PHP + "/api/info/tag_hot_index";
    /**
     * 获取热门资讯和标签列表
     **/
    public static String ARTICAL_HOT_TAG_LIST = BASE_URL_PHP + "/api/info/tag_hot";

    /**
     * 获取热门标签列表
     */
    public static String ARTICAL_TAG_LIST = BASE_URL_PHP + "/api/info/tag_hot";

    /**
     * 获取热门直播
     */
    public static String LIVE_HOT = BASE_URL_PHP + "/api/live/listsV2";

    /**
     * 获取热门绑定直播
     */
    public static String LIVE_HOT2 = BASE_URL_PHP + "/half_live.php";

    /**
     * 获取用户信息
     */
    public static String USER_INFO = BASE_URL_PHP + "/api/user/user_info";
    /**
     * 编辑用户信息
     */
    public static String MODIFY_USER_INFO = BASE_URL_PHP + "/api/user/modifyUserInfo";
    /**
     * 获取订单列表
     */
    public static String ORDER_LIST = BASE_URL_PHP + "/api/user/orderList";

    /**
     * 获取订单详情
     */
    public static String ORDER_DETAIL = BASE_URL_PHP + "/api/user/orderDetail";
    /**
     * 购买vip
     */
    public static String PAY_URL = BASE_URL_PHP + "/api/member/buy_member";

    /**
     * 商品详情
     **/
    public static String PRODUCT_DETAIL = BASE_URL_PHP + "/api/shop/detailsV2";
    /**
     * 创建商品订单
     **/
    public static String DOWN_ORDER = BASE_URL_PHP + "/api/shop/order";
    /**
     * 设置支付密码
     **/
    public static String SET_PAYPWD = BASE_URL_PHP + "/api/user/modifyPayPass";
    /**
     * 获取积分记录
     **/
    public static String GET_JIFENJILU = BASE_URL_PHP + "/api/user/scoreList";

    /**
     * 我的账户首页
     **/
    public static String GET_MYACOUNT = BASE_URL_PHP + "/api/user/myaccount";
    /**
     * 获取我的流水记录
     **/
    public static String GET_ACCOUNTFLOW = BASE_URL_PHP + "/api/user/accountFlow";
    /**
     * 获取banner
     **/
    public static String GET_BANNERS1 = BASE_URL_PHP + "/api/banner/listsV2?bannerName=";

    /**
     * 获取banner
     */
    public static String GET_BANNERS = BASE_URL_PHP + "/api/banner/listsV3?bannerName=";

    /**
     * 我的收藏聚合版
     */
    public static String GET_COLLECT = BASE_URL_PHP + "/api/user/mycollect";

    /**
     * 商城首页聚合版
     */
    public static String SHOP_INDEX = BASE_URL_PHP + "/api/shop/shopIndex";

    /**
     * 商场所有分类全部商品
     */
    public static String ALL_SHOP = BASE_URL_PHP + "/api/shop/listsV2";

    /**
     * 所有文档课程(学习)
     */
    public static String ALL_WENDANG_KECHENG = BASE_URL_PHP + "/api/info/article";

    /**
     * 积分任务列表
     */
    public static String GET_JIFEN = BASE_URL_PHP + "/api/user/scoreTask";

    /**
     * 打开通知
     */
    public static String OPEN_NOTICE = BASE_URL_PHP + "/api/user/open_notice";

    /**
     * 系统数据
     */
    public static String SYSTEM_DATA = BASE_URL_PHP + "/api/user/sysParam";

    /**
     * 获取签到列表
     */
    public static String SIGN_LIST = BASE_URL_PHP + "/api/user/signList";


    /**
     * 去签到
     */
    public static String GO_SIGN = BASE_URL_PHP + "/api/user/signV2";

    /**
     * 获取签名图片的url
     */
    public static String SIGN_IMG_URL2 = BASE_URL_PHP + "/api/user/post_sign";

    /**
     * 获取积分分享
     */
    public static String SHARE_FOR_SCORE = BASE_URL_PHP + "/api/user/share";

    /**
     * 获取推荐积分
     */
    public static String RECOMAND_FOR_SCORE = BASE_URL_PHP + "/api/user/contentShow";

    /**
     * 直播网页Detail
     */
    public static String LIVE_WEB_DETAIL = BASE_URL_PHP + "/api/live/detail";

    /**
     * 提现
     */
    public static String WITHDRAW = BASE_URL_PHP + "/api/user/withdraw";

    /**
     * 获取当日要闻图片
     */
    public static String DAY_IMAGE = BASE_URL_PHP + "/api/banner/listsV2";
    /**
     * 预约直播
     */
    public static String LIVE_YUYUE = BASE_URL_PHP + "/api/live/liveSub";
    /**
     * 我的直播
     */
    public static String MY_LIVE_LIST = BASE_URL_PHP + "/api/live/mylive";

    /**
     * 创建直播间
     */
    public static String CREATE_LIVE = BASE_URL_PHP + "/api/live/create_live";
    /**
     * 删除直播间
     */
    public static String DELETE_LIVE = BASE_URL_PHP + "/api/live/del_live";

    /**
     * 完结直播
     */
    public static String END_LIVE = BASE_URL_PHP + "/api/live/finish_live";
    /**
     * 即时通讯sign值
     */
    public static String LIVE_SIGN = BASE_URL_PHP + "/api/live/qqim_sign";
    /**
     * 提现明细
     */
    public static String WITHDRAWDETAIL = BASE_URL_PHP + "/api/user/withdrawDetail";
    /**
     * 修改登录密码
     */
    public static String MODIFY_LOGINPASS = BASE_URL_PHP + "/api/user/modifyLoginPass";
    /**
     * 注册成功增加积分
     */
    public static String ADD_REGSCORE = BASE_URL_PHP + "/api/user/addRegScore";
    /**
     * 增加用户积分
     */
    public static String ADD_USER_SCORE = BASE_URL_PHP + "/api/info/addUserScore";
    /**
     * 我的银行卡
     */
    public static String BANK_LIST = BASE_URL_PHP + "/api/user/myBankList";
    /**
     * 解绑银行卡
     */
    public static String UNBIND_BANK_CARD = BASE_URL_PHP + "/api/user/unbindBankCard";

    /**
     * 绑定银行卡
     */
    public static String BIND_BANK_CARD = BASE_URL_PHP + "/api/user/bindBankCard";

    /**
     * 绑定银行卡V2
     */
    public static String BIND_BANK_CARD2 = BASE_URL_PHP + "/api/user/bindBankCardV2";
    /**
     * 专区分类
     */
    public static String ZHUANQU_CLASS = BASE_URL_PHP + "/api/info/zhuanquClass";

    /**
     *判断用户信息是否填写完整
     */
    public static String USERINFO_CONPLETED = BASE_URL_PHP + "/api/user/is_finish_user_info";
}
