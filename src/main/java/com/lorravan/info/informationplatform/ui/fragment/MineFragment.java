package com.lorravan.info.informationplatform.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.UserInfoM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.AddCardActivity;
import com.lorravan.info.informationplatform.ui.act.CardsListActivity;
import com.lorravan.info.informationplatform.ui.act.CodeActivity;
import com.lorravan.info.informationplatform.ui.act.DiscountCouponActivity;
import com.lorravan.info.informationplatform.ui.act.JiFenActivity;
import com.lorravan.info.informationplatform.ui.act.MsgActivity;
import com.lorravan.info.informationplatform.ui.act.MyAttentionActivity;
import com.lorravan.info.informationplatform.ui.act.MyFavoritesActivity;
import com.lorravan.info.informationplatform.ui.act.MyOrderActivity;
import com.lorravan.info.informationplatform.ui.act.MyReviewActivity;
import com.lorravan.info.informationplatform.ui.act.PersonalMsgActivity;
import com.lorravan.info.informationplatform.ui.act.SettingActivity;
import com.lorravan.info.informationplatform.ui.act.WoDeAddActivity;
import com.lorravan.info.informationplatform.ui.act.WoDeYongJinActivity;
import com.lorravan.info.informationplatform.ui.act.YaoQingHaoYouActivity;
import com.lorravan.info.informationplatform.ui.act.ZhiBoActivity;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * @describe： “我的”fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MineFragment";
    private PullToRefreshScrollView ptrf_mine;
    private RelativeLayout rl_xiaoxi;
    private LinearLayout rl_renwujiangli_mine, rl_pinglun_review, rl_guanzhu_mine, rl_shibiema_mine, rl_yaoqing_mine,
            rl_shocuang_mine, rl_youhuiquan_mine, rl_dizhi_mine, rl_setting_mine, rl_live, rl_card;
    private SimpleDraweeView ci_personal_head_mine;
    private TextView tv_personal_name_mine;
    private LinearLayout ll_dingdan_mine, ll_yongjin_mine, ll_jifen_mine;
    private ImageView img_yaoqing, red_bot, img_level;
    private RequestCall requestCall;
    private String portrait;
    private UserInfoM userInfoM;
    private String name;
    private String phone;
    int notice_count;
    String invite_url;
    String share_url;
    String member_url;//会员详情页面

    private TextView tv_jifen, tv_yongjin, tv_dingdan, tv_jifenjiangli, tv_organization, tv_address;
    private int bank_card_count;
    private View devider;

    private int systemMsgCount;

    int current_score = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registration happens when the view is built and is undone in onDestroy; registering
        // twice without unregistering would make EventBus throw.
        EventBus.getDefault().register(this);

        ptrf_mine = (PullToRefreshScrollView) mRootView.findViewById(R.id.ptrf_mine);
        rl_xiaoxi = (RelativeLayout) mRootView.findViewById(R.id.rl_xiaoxi);
        rl_renwujiangli_mine = (LinearLayout) mRootView.findViewById(R.id.rl_renwujiangli_mine);
        ci_personal_head_mine = (SimpleDraweeView) mRootView.findViewById(R.id.ci_personal_head_mine);
        tv_personal_name_mine = (TextView) mRootView.findViewById(R.id.tv_personal_name_mine);
        rl_pinglun_review = (LinearLayout) mRootView.findViewById(R.id.rl_pinglun_review);
        rl_guanzhu_mine = (LinearLayout) mRootView.findViewById(R.id.rl_guanzhu_mine);
        rl_shibiema_mine = (LinearLayout) mRootView.findViewById(R.id.rl_shibiema_mine);
        rl_yaoqing_mine = (LinearLayout) mRootView.findViewById(R.id.rl_yaoqing_mine);
        rl_shocuang_mine = (LinearLayout) mRootView.findViewById(R.id.rl_shocuang_mine);
        rl_youhuiquan_mine = (LinearLayout) mRootView.findViewById(R.id.rl_youhuiquan_mine);
        rl_dizhi_mine = (LinearLayout) mRootView.findViewById(R.id.rl_dizhi_mine);
        rl_live = (LinearLayout) mRootView.findViewById(R.id.rl_live);
        rl_card = (LinearLayout) mRootView.findViewById(R.id.rl_card);
        rl_setting_mine = (LinearLayout) mRootView.findViewById(R.id.rl_setting_mine);
        img_yaoqing = (ImageView) mRootView.findViewById(R.id.img_yaoqing);
        red_bot = (ImageView) mRootView.findViewById(R.id.red_bot);
        img_level = (ImageView) mRootView.findViewById(R.id.img_level);

        ll_dingdan_mine = (LinearLayout) mRootView.findViewById(R.id.ll_dingdan_mine);
        ll_yongjin_mine = (LinearLayout) mRootView.findViewById(R.id.ll_yongjin_mine);
        ll_jifen_mine = (LinearLayout) mRootView.findViewById(R.id.ll_jifen_mine);

        devider = mRootView.findViewById(R.id.devider);
        tv_address = findViewById(R.id.tv_address);
        tv_organization = findViewById(R.id.tv_organization);
        tv_jifen = findViewById(R.id.tv_jifen);
        tv_yongjin = findViewById(R.id.tv_yongjin);
        tv_dingdan = findViewById(R.id.tv_dingdan);
        tv_jifenjiangli = findViewById(R.id.tv_jifenjiangli);
    }

    @Override
    protected void initData() {
        ll_dingdan_mine.setOnClickListener(this);
        ll_yongjin_mine.setOnClickListener(this);
        ll_jifen_mine.setOnClickListener(this);
        rl_dizhi_mine.setOnClickListener(this);
        rl_youhuiquan_mine.setOnClickListener(this);
        rl_guanzhu_mine.setOnClickListener(this);
        rl_shocuang_mine.setOnClickListener(this);
        rl_shibiema_mine.setOnClickListener(this);
        rl_pinglun_review.setOnClickListener(this);
        rl_renwujiangli_mine.setOnClickListener(this);
        rl_yaoqing_mine.setOnClickListener(this);
        rl_xiaoxi.setOnClickListener(this);
        rl_live.setOnClickListener(this);
        rl_card.setOnClickListener(this);
        img_yaoqing.setOnClickListener(this);
        rl_setting_mine.setOnClickListener(this);
        ci_personal_head_mine.setOnClickListener(this);
        // The profile and the unread count load independently on first display and on each pull to
        // refresh.
        getDataFromServer();
        getVipMsgCount(2);

        //监听下拉刷新结果
        ptrf_mine.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDataFromServer();
                getVipMsgCount(2);
            }
        });
    }

    /**
     * Posts an empty JSON body to the user-info endpoint, then shows the result and caches most of
     * its fields in shared preferences so other screens can read them without another request.
     */
    private void getDataFromServer() {
        JSONObject jo = new JSONObject();
        // requestCall is shared with getVipMsgCount, so it holds whichever of the two requests
        // started last, and that one is what onDestroy cancels.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO, jo);
        requestCall.execute(new MyCallBack(mActivity) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                // Any exception while parsing or binding is caught and printed, so a malformed
                // response leaves the previous values on screen and the cache partly updated.
                try {
                    if (hasResult) {
                        //解析
                        userInfoM = JSONObject.parseObject(s, UserInfoM.class);
                        if (userInfoM != null) {
                            //保存用户头像
                            portrait = userInfoM.getPortrait();
                            SharedPrefUtils.putString(mActivity, "img", portrait);
                            if (portrait != null) {
                                ci_personal_head_mine.setImageURI(Uri.parse(portrait));
                            }

                            //保存用户id
                            int id = userInfoM.getId();
                            SharedPrefUtils.putInt(mActivity, "user_id", id);

                            //保存用户电话
                            phone = userInfoM.getPhone();
                            SharedPrefUtils.putString(mActivity, "phone", phone);

                            name = userInfoM.getName();
                            //保存负责人
                            SharedPrefUtils.putString(mActivity, "principal", name);

                            //保存具体地址
                            UserInfoM.AddressBean address = userInfoM.getAddress();
                            // When the address object is null, neither the cached address nor the
                            // province label is touched, so the label keeps whatever visibility it
                            // had before.
                            if (address != null) {
                                // The four address parts are joined with no separator, for example
                                // "A" + "B" + "C" + "D" gives "ABCD"; a null part becomes the text
                                // "null".
                                SharedPrefUtils.putString(mActivity, "address", address.getProvince() + address.getCity() + address.getDistrict() + address.getStreet());
                                //拿到省份以显示地址标签
                                if (!TextUtils.isEmpty(address.getProvince())) {
                                    tv_address.setVisibility(View.VISIBLE);
                                    tv_address.setText(address.getProvince());
                                } else {
                                    tv_address.setVisibility(View.GONE);
                                }
                            }

                            // The organization label is hidden when the name is null or empty, but
                            // the value is still written to the cache as it is.
                            String organizationName = userInfoM.getOrganization_name();
                            //拿到机构以现实详细标签
                            if (!TextUtils.isEmpty(organizationName)) {
                                tv_organization.setVisibility(View.VISIBLE);
                                tv_organization.setText(organizationName);
                            } else {
                                tv_organization.setVisibility(View.GONE);
                            }

                            //保存机构
                            SharedPrefUtils.putString(mActivity, "schoolName", organizationName);

                            // The display name and the cached "NAME" fall back to the phone number
                            // when the name is null or empty, so the header never shows a blank
                            // name while a phone exists.
                            if (TextUtils.isEmpty(name)) {
                                SharedPrefUtils.putString(mActivity, "NAME", phone);
                                //用户没有名字，就用手机号代替
                                tv_personal_name_mine.setText(phone);
                            } else {
                                SharedPrefUtils.putString(mActivity, "NAME", name);
                                tv_personal_name_mine.setText(name);
                            }

                            current_score = userInfoM.getCurrent_score();
                            // Concatenating with "" turns the int into its decimal text, for
                            // example 120 becomes "120" and "120积分" on the reward label.
                            tv_jifen.setText(current_score + "");
                            tv_jifenjiangli.setText(current_score + "积分");
                            double account = userInfoM.getAccount();
                            // The balance is a double, so Java's default formatting applies: 5
                            // shows as "5.0" and 12.5 as "12.5".
                            tv_yongjin.setText(account + "");
                            int order_count = userInfoM.getOrder_count();
                            tv_dingdan.setText(order_count + "");

                            //V等级显示
                            int level_id = userInfoM.getLevel_id();
                            SharedPrefUtils.putInt(mActivity, "level_id", level_id);
                            // Only levels 1 to 5 have a badge; any other value leaves the
                            // previously set image unchanged.
                            switch (level_id) {
                                case 1:
                                    img_level.setImageResource(R.mipmap.v0);
                                    break;
                                case 2:
                                    img_level.setImageResource(R.mipmap.ic_action_085);
                                    break;
                                case 3:
                                    img_level.setImageResource(R.mipmap.ic_action_086);
                                    break;
                                case 4:
                                    img_level.setImageResource(R.mipmap.ic_action_087);
                                    break;
                                case 5:
                                    img_level.setImageResource(R.mipmap.ic_action_084);
                                    break;
                            }

                            invite_url = userInfoM.getInvite_url();
                            share_url = userInfoM.getShare_url();
                            member_url = userInfoM.getMember_url();

                            SharedPrefUtils.putString(mActivity, "INVITE_URL", invite_url);
                            SharedPrefUtils.putString(mActivity, "SHARE_URL", share_url);
                            SharedPrefUtils.putString(mActivity, "MEMBER_URL", member_url);

                            //保存VIp到期时间
                            String expire_time = userInfoM.getExpire_time();
                            SharedPrefUtils.putString(mActivity, "expire_time", expire_time);

                            //保存是否是专家
                            int is_expert = userInfoM.getIs_expert();
                            SharedPrefUtils.putInt(mActivity, "is_expert", is_expert);

                            // The live entry and its divider are shown for any non-zero expert
                            // flag and hidden only for exactly 0.
                            if (is_expert == 0) {
                                rl_live.setVisibility(View.GONE);
                                devider.setVisibility(View.GONE);
                            } else {
                                rl_live.setVisibility(View.VISIBLE);
                                devider.setVisibility(View.VISIBLE);
                            }

                            //保存绑定银行卡数量
                            bank_card_count = userInfoM.getBank_card_count();
                            SharedPrefUtils.putInt(mActivity, "bank_card_count", bank_card_count);

                            //身份证号码
                            String id_card = userInfoM.getId_card_no();
                            SharedPrefUtils.putString(mActivity, "id_card", id_card);

                            //真实姓名
                            String real_name = userInfoM.getReal_name();
                            SharedPrefUtils.putString(mActivity, "real_name", real_name);

                            //身份证正面
                            String card_front = userInfoM.getId_card_img1();
                            String card_back = userInfoM.getId_card_img2();
                            SharedPrefUtils.putString(mActivity, "card_front", card_front);
                            SharedPrefUtils.putString(mActivity, "card_back", card_back);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // A zero code is not logged as a failure; any other code only writes a log line
                // and leaves the screen as it was.
                if (code != 0)
                    LogUtils.e(TAG, "获取用户信息失败");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                ptrf_mine.onRefreshComplete();
            }
        });
    }

    /**
     * 获取未读消息数目
     *
     * @param type 消息类型（2为系统通知）
     */
    public void getVipMsgCount(int type) {
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_MESSAGES_VIP_COUNT + "?type=" + type + "&read=0");
        requestCall.execute(new MyCallBack(mActivity) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if (jsonObject != null) {
                            // getIntValue returns 0 when "count" is absent, which hides the red
                            // dot.
                            systemMsgCount = jsonObject.getIntValue("count");
                            if (systemMsgCount > 0) {
                                red_bot.setVisibility(View.VISIBLE);
                            } else {
                                red_bot.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // A zero code gives no toast; any other code tells the user the unread count could
                // not be loaded.
                if (code != 0)
                    ToastUtils.showToast("获取未读系统消息失败！");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                ptrf_mine.onRefreshComplete();
            }
        });
    }

    /**
     * 显示提现dialog
     */
    private void showDialog1() {
        final NormalDialog dialog = new NormalDialog(mActivity);
        dialog.style(NormalDialog.STYLE_TWO)
                .titleTextSize(16)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .widthScale(0.8f)
                .content("实名认证并绑卡用户才可以提现，快快认证吧!!")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13, 13)
                .show();

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(mActivity, AddCardActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * One listener serves every entry; views are told apart by id, and several ids open the same
     * screen with the same extras.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //头像
            case R.id.ci_personal_head_mine:
                startActivity(new Intent(mActivity, PersonalMsgActivity.class));
                break;
            //消息
            case R.id.rl_xiaoxi:
                //系统消息 进入消息页面：type=2
                startActivity(new Intent(mActivity, MsgActivity.class).putExtra("type", 2));
                break;
            //积分
            case R.id.ll_jifen_mine:
                Intent intent = new Intent(mActivity, JiFenActivity.class);
                // The score passed on is the last value loaded from the server, or 0 if no profile
                // has loaded yet.
                intent.putExtra("current_score", current_score);
                startActivity(intent);
                break;
            //佣金
            case R.id.ll_yongjin_mine:
                startActivity(new Intent(mActivity, WoDeYongJinActivity.class));
                break;
            //订单
            case R.id.ll_dingdan_mine:
                startActivity(new Intent(mActivity, MyOrderActivity.class));
                break;
            //邀请好友
            case R.id.rl_yaoqing_mine: {
                Intent yaoqing = new Intent(mActivity, YaoQingHaoYouActivity.class);
                // The URLs come from the last profile load and are null until one has succeeded.
                yaoqing.putExtra("invite_url", invite_url);
                yaoqing.putExtra("share_url", share_url);
                startActivity(yaoqing);
            }
            break;

            //识别码
            case R.id.rl_shibiema_mine:
                startActivity(new Intent(mActivity, CodeActivity.class).putExtra("share_url", share_url));
                break;
            //任务赚积分
            case R.id.rl_renwujiangli_mine:
                Intent intent2 = new Intent(mActivity, JiFenActivity.class);
                intent2.putExtra("current_score", current_score);
                startActivity(intent2);
                break;
            //直播
            case R.id.rl_live:
                Intent intent11 = new Intent(mActivity, ZhiBoActivity.class);
                startActivity(intent11);
                break;
            //银行卡
            case R.id.rl_card:
                Intent intent12 = new Intent(mActivity, CardsListActivity.class);
                startActivity(intent12);
                break;
            //我的点评
            case R.id.rl_pinglun_review:
                startActivity(new Intent(mActivity, MyReviewActivity.class));
                break;
            //我的关注
            case R.id.rl_guanzhu_mine:
                startActivity(new Intent(mActivity, MyAttentionActivity.class));
                break;
            //我的收藏
            case R.id.rl_shocuang_mine:
                startActivity(new Intent(mActivity, MyFavoritesActivity.class));
                break;
            //我的优惠券
            case R.id.rl_youhuiquan_mine:
                startActivity(new Intent(mActivity, DiscountCouponActivity.class));
                break;
            //我的地址
            case R.id.rl_dizhi_mine:
                startActivity(new Intent(mActivity, WoDeAddActivity.class));
                break;
            case R.id.rl_setting_mine:
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.img_yaoqing:
                Intent yaoqing2 = new Intent(mActivity, YaoQingHaoYouActivity.class);
                yaoqing2.putExtra("invite_url", invite_url);
                yaoqing2.putExtra("share_url", share_url);
                startActivity(yaoqing2);
                break;
        }
    }

    /**
     * Profile reloads triggered by events are posted here as message 1 rather than run inline, so
     * the request starts on a later pass of the main looper, after the event handler has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; any other message is ignored.
            if (msg.what == 1) {
                getDataFromServer();
            }
        }
    };

    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        // Case 1 has no break, so after adjusting the unread count a push message also falls
        // through to case 21 and triggers the same profile reload.
        switch (msg.id) {
            //推送
            case EventBusConstant.UPDATE_MSG_COUNT_VIP:
                //后台推送系统消息
                if (msg.body instanceof Integer) {
                    int from = (int) msg.body;
                    // The count is only decremented for system-notice pushes (from == 2) and never
                    // drops below zero; the red dot follows it.
                    if (from == 2 && systemMsgCount >= 1) {
                        systemMsgCount--;
                        red_bot.setVisibility(systemMsgCount > 0 ? View.VISIBLE : View.GONE);
                    }
                }
                //编辑个人信息成功
            case EventBusConstant.REFRESH_INFO:
                //更新个人信息
                handler.sendEmptyMessage(1);
                break;
            //清空本地用户信息
            case EventBusConstant.CLOSE_ACTIVITY_LOGINOUT:
                // Closing the host activity is the response to local user data being cleared.
                mActivity.finish();
                break;
            //修改个人信息成功后，改变姓名
            case EventBusConstant.PATCH_PERSONAL_NICK:
                // The body must be a String or null; an empty or null name falls back to showing
                // the phone number, as in the profile load.
                name = (String) msg.body;
                if (!TextUtils.isEmpty(name)) {
                    tv_personal_name_mine.setText(name);
                } else {
                    tv_personal_name_mine.setText(phone);
                }
                break;
            //修改个人信息成功后，改变头像
            case EventBusConstant.PATCH_PERSONAL_HEAD:
                // The body is parsed as a URI as it is, so it must be a non-null String.
                portrait = (String) msg.body;
                ci_personal_head_mine.setImageURI(Uri.parse(portrait));
                break;
            //更新个人信息
            case EventBusConstant.ADD_SUCESS:
                //刷新个人信息
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in initView, so events are not delivered
        // to this fragment after it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Only the most recently started request is cancelled; its callback would otherwise touch
        // views of a destroyed fragment.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
