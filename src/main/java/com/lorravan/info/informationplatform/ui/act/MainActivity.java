/*
 * Runs the main screen: four radio buttons and a separate live entry swap five fragments inside
 * one container. Each fragment is created on first use and afterwards only hidden or shown. At
 * start the screen fires several independent server requests (registration score, daily popup
 * image, system settings, messaging signature, live permission, user profile), and their callbacks
 * copy the returned fields into shared preferences for other screens to read. When a login token
 * exists, the push registration id is read on a worker thread and posted to the server. A back
 * press must be repeated within two seconds to stop two services and exit. A once-per-day image
 * dialog opens a screen chosen by the banner's type.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.SlideEnter.SlideTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ImageBannerM;
import com.lorravan.info.informationplatform.bean.SystemM;
import com.lorravan.info.informationplatform.bean.UserImSignBean;
import com.lorravan.info.informationplatform.bean.UserInfoM;
import com.lorravan.info.informationplatform.bean.UserMsgResBean;
import com.lorravan.info.informationplatform.config.Constant;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.service.FxService;
import com.lorravan.info.informationplatform.service.PlayMusicService;
import com.lorravan.info.informationplatform.ui.fragment.HomeFragment;
import com.lorravan.info.informationplatform.ui.fragment.LiveFragment;
import com.lorravan.info.informationplatform.ui.fragment.MineFragment;
import com.lorravan.info.informationplatform.ui.fragment.ShopFragment;
import com.lorravan.info.informationplatform.ui.fragment.VIPsFragment;
import com.lorravan.info.informationplatform.util.AppManager;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.request.RequestCall;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/*
 * 首页
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private SharedPreferences sp;
    /**
     * These five tags name the fragments both in the fragment manager and in map, so a fragment
     * added under a tag can be found again by the same string after the activity is recreated.
     */
    private static final String KNOWLEDGE_FRAGMENT = "knowledge_fragment";
    private static final String ACTIVITY_FRAGMENT = "activity_fragment";
    private static final String FIND_FRAGMENT = "find_fragment";
    private static final String MINE_FRAGMENT = "mine_fragment";
    private static final String LIVE_FRAGMENT = "live_fragment";
    /**
     * Tag of the tab being shown. It starts at the home tab, so the switchFm call at the end of
     * initData opens that tab first; onClick keeps the old value when a view id matches no case.
     */
    private String         mFragmentTag = KNOWLEDGE_FRAGMENT;
    private FrameLayout    mFl_content;
    /**
     * Cache from tag to fragment, filled from the fragment manager in initData and by switchFm
     * whenever it creates a fragment; switchFm hides every entry except the one it shows.
     */
    private Map<String, Fragment> map;
    private RadioGroup     rg_bottom_tabs;
    private RadioButton    rb_bottom_reading;
    private RadioButton    rb_bottom_activity;
    private RadioButton    rb_bottom_find;
    private RadioButton    rb_bottom_mine;
    /**
     * The live entry is a RelativeLayout, not a RadioButton, so rg_bottom_tabs cannot check it;
     * its selected look comes from recolouring tv_live in onClick.
     */
    private RelativeLayout cb_bottom_live;
    private TextView tv_live;


    /**
     * Holds the most recently started request; each request method assigns its own call here
     * before executing it.
     */
    private RequestCall requestCall;
    /**
     * Login token read in initData; an empty string counts as not logged in and skips the
     * device-token upload.
     */
    private String token;
    /**
     * Push registration id, written and then read by postServer on the worker thread started in
     * initData.
     */
    private String device_token;
    private int count;
    private UserMsgResBean userMsgResBean;
    private SystemM systemM;
    private UserInfoM userInfoM;
    private ImageBannerM imageBannerM;
    /**
     * 判断是否退出
     */
    private boolean isQuit;

    /**
     * Clears isQuit when the delayed message from onKeyDown arrives, which closes the two-second
     * window for a second back press; the message's contents are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isQuit = false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only window styling and the registration-score request happen here; views and data are
        // set up in the overridden initView and initData hooks.
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("host", Context.MODE_PRIVATE);
        //沉浸式效果
        setTranslucentStatus(this, true);
        addRegScore();

    }
    //增加积分
    private void addRegScore() {
        // Posts an empty JSON body to the registration-score endpoint; both callbacks are empty,
        // so the result is neither shown nor stored.
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ADD_REGSCORE, jo);
        requestCall.execute(new MyCallBack(MainActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String result, String errorMsg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JUMP_TO_LIVE is a shared static flag. performClick goes through onClick, so the live tab
        // is selected and recoloured exactly as a tap would do it. Resetting the flag to 0 makes
        // the jump happen only once per setting.
        if(Constant.JUMP_TO_LIVE==1){
            cb_bottom_live.performClick();
            Constant.JUMP_TO_LIVE=0;
        }

    }

    protected int getResLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        // Enables push delivery before the views are built; both callbacks are empty, so a failure
        // to enable is silent.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });

    }

    @Override
    protected void initView() {
        initActionBar(false);

        mFl_content = (FrameLayout) findViewById(R.id.fl_content);
        rg_bottom_tabs = (RadioGroup) findViewById(R.id.rg_bottom_tabs);
        rb_bottom_reading = (RadioButton) findViewById(R.id.rb_bottom_reading);
        rb_bottom_activity = (RadioButton) findViewById(R.id.rb_bottom_activity);
        cb_bottom_live = (RelativeLayout) findViewById(R.id.cb_bottom_live);
        rb_bottom_find = (RadioButton) findViewById(R.id.rb_bottom_find);
        rb_bottom_mine = (RadioButton) findViewById(R.id.rb_bottom_mine);

        tv_live = (TextView) findViewById(R.id.tv_live);

        rb_bottom_reading.setOnClickListener(this);
        rb_bottom_activity.setOnClickListener(this);
        cb_bottom_live.setOnClickListener(this);
        rb_bottom_find.setOnClickListener(this);
        rb_bottom_mine.setOnClickListener(this);
        // setChecked only changes the radio state and does not fire the click listener, so the
        // home fragment itself is shown by switchFm at the end of initData.
        rb_bottom_reading.setChecked(true);
    }
    @Override
    protected void initData() {
        // The empty default makes a missing token read as "", which the TextUtils.equals check
        // below treats as logged out.
        token = SharedPrefUtils.getString(this, "token", "");
        //提交device_token
        LogUtils.e(TAG, SharedPrefUtils.getString(this, "token", ""));
        //图片弹窗
        getDayImage();
        getSystemData();
        getUserImSign();
        //查询是否创建直播权限
        getLiveAuth();
        getDataFromServer();

        // Rebuilding the map from fragments the manager already holds lets a recreated activity
        // reuse restored fragments instead of adding a second copy. Tags with no fragment stay
        // absent, so switchFm creates them on demand.
        map = new HashMap<>();
        for (String t : new String[]{KNOWLEDGE_FRAGMENT, ACTIVITY_FRAGMENT, FIND_FRAGMENT, MINE_FRAGMENT, LIVE_FRAGMENT}) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(t);
            if (f != null) map.put(t, f);
        }
        if (!TextUtils.equals("", token)) {
            // The registration id is read off the main thread; when it is null or empty, nothing
            // is posted and no retry is scheduled here.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    device_token = PushAgent.getInstance(context).getRegistrationId();
                    if (!TextUtils.isEmpty(device_token)) {
                        LogUtils.e(TAG, "device_token=" + device_token);
                        //提交服务器
                        postServer();
                    }

                }

            }.start();
        }
        // Runs after the map is built, so the first switch shows a restored fragment when one
        // exists rather than creating a new one.
        switchFm(mFragmentTag);
    }

    private void getDayImage() {
        // Requests the banner named HomeAd; the dialog is shown only when hasResult is true and at
        // most once per calendar day.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.DAY_IMAGE+"?bannerName=HomeAd");
        requestCall.execute(new MyCallBack(MainActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String result, String errorMsg) {

                if(hasResult){
                    // The stored day defaults to "0", which never matches a yyyy-MM-dd string, so
                    // a first run always shows the dialog.
                    String old_show_time = SharedPrefUtils.getString(MainActivity.this,"show_time","0");
                    imageBannerM = JSONObject.parseObject(result, ImageBannerM.class);
                    SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    String format = sf.format(c.getTime());
                    // Example: if show_time holds the previous day's formatted string, it differs
                    // from today's, so the dialog opens and today's string is saved. A later
                    // launch on the same day finds the two equal and skips the dialog.
                    if(!old_show_time.equals(format)){
                        new ImageDialog(MainActivity.this, imageBannerM).show();
                        SharedPrefUtils.putString(MainActivity.this,"show_time",format);
                    }
                    Log.i("=====","===当前日期"+sf.format(c.getTime()));
                }

            }

            @Override
            public void handleCodeError(int code, String msg) {
                Log.i("=====code","==="+code+msg);
            }
        });
    }

    private void getLiveAuth() {
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_LIVE_AUTH);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String errorMsg) {
                // Decides canPush: exactly "0" stores true, and any other value stores false,
                // including a missing key read as null. When there is no result or parsing fails,
                // the earlier canPush stays as it was.
                if (hasResult){
                    try {
                        // The map is raw; if live_auth arrives as a JSON number, the assignment to
                        // String throws ClassCastException, which the catch below logs.
                        HashMap<String, String> hashMap = JSONObject.parseObject(result, HashMap.class);
                        String live_auth = hashMap.get("live_auth");
                        if (TextUtils.equals("0",live_auth)){
                            SharedPrefUtils.putBoolean(MainActivity.this,"canPush",true);
                        }else {//没有权限
                            SharedPrefUtils.putBoolean(MainActivity.this,"canPush",false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtils.e(TAG,"获取创建直播权限失败！");
                    }
                }else {
                    LogUtils.e(TAG,"获取创建直播权限失败！");
                }
            }
            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is not logged as a failure, the same way postServer reads code 0 as
                // success.
                if (code!=0)LogUtils.e(TAG,"获取创建直播权限失败！");
            }
        });
    }

    private void getUserImSign() {
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_USER_IM_SIGN);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String errorMsg) {
                // The three messaging values are stored only when both identifier and signature
                // are non-empty; the nickname is stored as it comes, even when empty. Any missing
                // piece leaves the previously stored values untouched.
                if (hasResult){

                    try {
                        UserImSignBean userImSignBean = JSONObject.parseObject(result, UserImSignBean.class);
                        if (userImSignBean!=null){
                            String im_id = userImSignBean.getIdentifier();
                            String sign = userImSignBean.getSign();
                            String nick = userImSignBean.getNick();
                            if (!TextUtils.isEmpty(im_id)&&!TextUtils.isEmpty(sign)){
                                SharedPrefUtils.putString(MainActivity.this,"im_id",im_id);
                                SharedPrefUtils.putString(MainActivity.this,"im_sign",sign);
                                SharedPrefUtils.putString(MainActivity.this,"im_nick",nick);

                            }else LogUtils.e(TAG,"获取消息签名信息失败");
                        }else LogUtils.e(TAG,"获取消息签名信息失败");
                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtils.e(TAG,"获取消息签名信息失败");
                    }

                }else {
                    LogUtils.e(TAG,"获取消息签名信息失败");
                }
            }
            @Override
            public void handleCodeError(int code, String msg) {
                if (code!=0)LogUtils.e(TAG,"获取消息签名信息失败");
            }
        });

    }

    /**
     * 切换Fragment
     *
     * @param tag 要显示的Fragment标识
     */
    private void switchFm(String tag) {
        // A tag with no entry gives null, which matches no cached instance, so the loop below
        // hides every cached fragment before the new one is added.
        Fragment fragment = map.get(tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //将除了需要显示的隐藏掉
        for (Map.Entry<String, Fragment> en : map.entrySet()) {
            Fragment fm = en.getValue();
            // Compared by reference, so only the exact instance about to be shown escapes hide.
            if (fm != fragment) {
                ft.hide(fm);
            }
        }
        if (fragment == null) {
            // Each tag maps to one fragment class: ACTIVITY_FRAGMENT builds ShopFragment and
            // FIND_FRAGMENT builds VIPsFragment.
            if (KNOWLEDGE_FRAGMENT.equals(tag)) {//首页
                fragment = new HomeFragment();
            } else if (LIVE_FRAGMENT.equals(tag)) {//直播
                fragment = new LiveFragment();
            } else if (ACTIVITY_FRAGMENT.equals(tag)) {//商店
                fragment = new ShopFragment();
            } else if (FIND_FRAGMENT.equals(tag)) {//众创空间
                fragment = new VIPsFragment();
            } else if (MINE_FRAGMENT.equals(tag)) {//我的
                fragment = new MineFragment();
            }
            // Adding under the tag is what lets initData's findFragmentByTag recover this fragment
            // after recreation; map.put keeps the cache in step with the manager.
            ft.add(R.id.fl_content, fragment, tag);
            map.put(tag, fragment);
        } else {
            ft.show(fragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the cost that this change may be lost if the activity is later restored
        // from that state.
        ft.commitAllowingStateLoss();
    }
    /**
     * 上传服务器
     */
    private void postServer() {
        JSONObject jo = new JSONObject();
        // The push registration id is sent under the key token with platform 0; the outcome is
        // only logged, and success arrives as code 0 in handleCodeError while handleResult stays
        // empty.
        jo.put("token", device_token);
        jo.put("platform", 0);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SEND_DEVICE_MSG, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String errorMsg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    LogUtils.e(TAG,"上传推送消息成功！");
                } else {
                    LogUtils.e(TAG,"上传推送消息失败！");
                }
            }
        });

    }

    /**
     * The first back press sets isQuit, shows a toast and asks the handler to clear the flag after
     * 2000 ms. A second press while the flag is still set stops both services and calls AppExit.
     * Every key, back or not, returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//此处即为点击返回键是事件
            if (!isQuit) {
                isQuit = true;
                Toast.makeText(getApplicationContext(), "再点一次退出校营通", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                Intent listener = new Intent(this, PlayMusicService.class);
                listener.putExtra("position", -1);
                stopService(listener);
                Intent intent = new Intent(this, FxService.class);
                intent.putExtra("position", -1);
                stopService(intent);
                AppManager.getInstance().AppExit(this);

            }
        }
        return false;
    }

    private void getDataFromServer() {
        JSONObject jo = new JSONObject();
        // Posts an empty body for the user profile and copies most of its fields into preferences
        // under fixed keys. The whole copy sits inside one try, so an exception part-way leaves
        // earlier keys updated and later keys holding their old values.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO, jo);
        requestCall.execute(new MyCallBack(MainActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String result, String errorMsg) {
                try {
                    if (hasResult) {
                        userInfoM = JSONObject.parseObject(result, UserInfoM.class);
                        if (userInfoM != null) {
                            //头像
                            String portrait = userInfoM.getPortrait();
                            SharedPrefUtils.putString(MainActivity.this,"img", portrait);
                            String phone = userInfoM.getPhone();
                            SharedPrefUtils.putString(MainActivity.this,"phone",phone);
                            String name = userInfoM.getName();
                            // The same name is written under both principal and nickname.
                            SharedPrefUtils.putString(MainActivity.this,"principal",name);
                            SharedPrefUtils.putString(MainActivity.this,"nickname",name);

                            // Example: with an empty name and a phone present, NAME receives the
                            // phone; a non-empty name is stored under NAME unchanged.
                            if(TextUtils.isEmpty(name)){
                                SharedPrefUtils.putString(MainActivity.this,"NAME",phone);
                            }else {
                                SharedPrefUtils.putString(MainActivity.this,"NAME",name);
                            }
                            UserInfoM.AddressBean address = userInfoM.getAddress();
                            // The address is stored only when the nested object exists, as
                            // province, city, district and street joined with no separator.
                            if(address!=null){
                                String province = address.getProvince();
                                String city = address.getCity();
                                String district = address.getDistrict();
                                String street = address.getStreet();
                                SharedPrefUtils.putString(MainActivity.this, "address", province + city + district + street);
                            }

                            String organizationName = userInfoM.getOrganization_name();
                            SharedPrefUtils.putString(MainActivity.this,"schoolName",organizationName);
                            int level_id = userInfoM.getLevel_id();
                            // level_id is written under two keys, level_id and crmMemberLevelId,
                            // so readers of either key see the same number.
                            SharedPrefUtils.putInt(MainActivity.this,"level_id",level_id);
                            SharedPrefUtils.putInt(MainActivity.this,"crmMemberLevelId", level_id);
                            String invite_url = userInfoM.getInvite_url();
                            String share_url = userInfoM.getShare_url();
                            String member_url = userInfoM.getMember_url();
                            SharedPrefUtils.putString(MainActivity.this,"INVITE_URL",invite_url);
                            SharedPrefUtils.putString(MainActivity.this,"SHARE_URL",share_url);
                            SharedPrefUtils.putString(MainActivity.this,"MEMBER_URL",member_url);
                            int is_set_pay_pass = userInfoM.getIs_set_pay_pass();
                            SharedPrefUtils.putInt(MainActivity.this,"IS_SETPWD",is_set_pay_pass);
                            String expire_time = userInfoM.getExpire_time();
                            SharedPrefUtils.putString(MainActivity.this,"expire_time",expire_time);
                            //是否是专家 is_expert
                            int is_expert = userInfoM.getIs_expert();
                            SharedPrefUtils.putInt(MainActivity.this,"is_expert",is_expert);
                            //实名认证
                            int bank_card_count = userInfoM.getBank_card_count();
                            SharedPrefUtils.putInt(MainActivity.this,"bank_card_count",bank_card_count);
                            String id_card_no = userInfoM.getId_card_no();
                            SharedPrefUtils.putString(MainActivity.this,"id_card",id_card_no);
                            String real_name = userInfoM.getReal_name();//真实姓名
                            SharedPrefUtils.putString(MainActivity.this,"real_name",real_name);

                            String id_card_img1 = userInfoM.getId_card_img1();
                            String id_card_img2 = userInfoM.getId_card_img2();
                            SharedPrefUtils.putString(MainActivity.this,"card_front",id_card_img1);
                            SharedPrefUtils.putString(MainActivity.this,"card_back",id_card_img2);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG,"获取用户信息失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the call held in requestCall, which is whichever request was assigned to it
        // last.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    private void getSystemData() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SYSTEM_DATA, jo);
        requestCall.execute(new MyCallBack(MainActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String result, String errorMsg) {
                // Each stored setting is the value of the first element of a list in the response.
                // An empty or null list throws, and the catch then skips that setting and every
                // one after it.
                if (hasResult) {
                    try {
                        systemM = JSONObject.parseObject(result, SystemM.class);

                        String jifen = systemM.getPa_score_share_article().get(0).getValue();
                        SharedPrefUtils.putString(MainActivity.this,"SHARE_JIFEN",jifen);
                        String number = systemM.getPa_postage_free_num().get(0).getValue();
                        SharedPrefUtils.putString(MainActivity.this,"FREE_NUMBER",number);
                        String youfei = systemM.getPa_postage().get(0).getValue();
                        SharedPrefUtils.putString(MainActivity.this,"YOU_FEI",youfei);
                        String per = systemM.getPa_score_worth().get(0).getValue();
                        SharedPrefUtils.putString(MainActivity.this,"PER_PRICE",per);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Resetting tv_live to gray first un-highlights the live entry whenever a radio tab is
        // tapped; only the live case paints it in colorMain again.
        tv_live.setTextColor(getResources().getColor(R.color.colorTexGray34));
        switch (v.getId()) {
            case R.id.rb_bottom_reading:
                mFragmentTag = KNOWLEDGE_FRAGMENT;
                break;
            case R.id.rb_bottom_activity:
                mFragmentTag = ACTIVITY_FRAGMENT;
                break;
            case R.id.rb_bottom_find:
                mFragmentTag = FIND_FRAGMENT;
                break;
            case R.id.rb_bottom_mine:
                mFragmentTag = MINE_FRAGMENT;
                break;
            case R.id.cb_bottom_live:
                // check(-1) clears the radio group's selection, because the live entry sits
                // outside the group and cannot uncheck the last radio button itself.
                rg_bottom_tabs.check(-1);
                tv_live.setTextColor(getResources().getColor(R.color.colorMain));
                mFragmentTag = LIVE_FRAGMENT;
                break;
        }
        // A view id matching no case keeps the previous tag, so switchFm then re-shows the
        // fragment already on screen.
        switchFm(mFragmentTag);
    }

    public void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        // On Lollipop and newer, the status bar becomes transparent and content is laid out behind
        // it whatever on says. On KitKat only, on sets or clears the translucent-status flag, and
        // older versions are left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // Setting ORs the translucent bit into the current flags, and clearing ANDs with
                // its complement, so other window flags keep their values.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
    /**
     * Popup that shows the banner thumbnail with slide-in and slide-out animations. Tapping the
     * image opens a target screen, and the close icon dismisses the popup.
     */
    private class ImageDialog extends BaseDialog {


        /**
         * Holds the banner passed to the constructor and shadows the activity's field of the same
         * name, so onCreateView reads this instance.
         */
        private ImageBannerM imageBannerM;

        public ImageDialog(Context context, ImageBannerM imageBannerM) {
            super(context);
            this.imageBannerM = imageBannerM;
        }

        @Override
        public View onCreateView() {
            showAnim(new SlideTopEnter());
            dismissAnim(new SlideBottomExit());
            View view = View.inflate(MainActivity.this, R.layout.img_diolog, null);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.img);
            simpleDraweeView.setImageURI(imageBannerM.getThumb());
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Types 1, 2, 3, 5 and 6 parse target_id as an integer and pass it in the
                    // extra each screen reads (articleId, noticeId or id); a non-numeric id throws
                    // NumberFormatException. Type 4 treats target_id as a URI, and any other type
                    // does nothing.
                    switch (imageBannerM.getTarget_type()) {
                        case 1: {//文章
                            Intent intent1 = new Intent(MainActivity.this.context, ArticleDetailActivity.class);
                            LogUtils.e(TAG, "articleId:" + imageBannerM.getTarget_id());
                            intent1.putExtra("articleId", Integer.valueOf(imageBannerM.getTarget_id()));
                            MainActivity.this.context.startActivity(intent1);
                            break;
                        }
                        case 2: {//公告
                            Intent intent2 = new Intent(MainActivity.this.context, MessageDetailActivity.class);
                            intent2.putExtra("noticeId", Integer.valueOf(imageBannerM.getTarget_id()));
                            MainActivity.this.context.startActivity(intent2);
                            break;
                        }
                        case 3: {//商品
                            Intent intent3 = new Intent(MainActivity.this.context, MallDetailActivity.class);
                            intent3.putExtra("id", Integer.valueOf(imageBannerM.getTarget_id()));
                            MainActivity.this.context.startActivity(intent3);
                            break;
                        }
                        case 4: {//链接
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(imageBannerM.getTarget_id()));
                            // A chooser with a null title asks the user which app should open the
                            // link each time. The dialog stays open after any navigation, because
                            // only the close icon calls dismiss.
                            intent = Intent.createChooser(intent, null);
                            MainActivity.this.context.startActivity(intent);
                            break;
                        }
                        case 5: {//专题
                            Intent intent5 = new Intent(MainActivity.this.context, TopicActivity.class);
                            intent5.putExtra("id", Integer.valueOf(imageBannerM.getTarget_id()));
                            MainActivity.this.context.startActivity(intent5);
                            break;
                        }
                        case 6: {
                            Intent intent6 = new Intent(MainActivity.this.context, ADetailActivity.class);
                            intent6.putExtra("id", Integer.valueOf(imageBannerM.getTarget_id()));
                            MainActivity.this.context.startActivity(intent6);
                            break;
                        }
                    }
                }
            });
            ImageView imgClose = (ImageView) view.findViewById(R.id.imgclose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return view;
        }

        @Override
        public void setUiBeforShow() {

        }
    }



}
