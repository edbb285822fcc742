/*
 * Shows the signed-in user's profile and lets each field be edited, with every change sent to the
 * server before the screen updates. The profile is loaded from USER_INFO in getDataFromServer, and
 * a separate USERINFO_CONPLETED query sets isCompleted. isCompleted decides whether the back key
 * and the title-bar left button may leave the screen or must show the reminder dialog instead.
 * Gender, identity and address are edited here through pickers that POST to MODIFY_USER_INFO.
 * Name, signature and organization are edited on other screens whose results arrive as EventBus
 * events. After each edit the completion query runs again, and the avatar goes from the camera or
 * gallery through onActivityResult to a multipart upload and then a PATCH of the stored path.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.MyApplication;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.UserInfoM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.AssetsUtils;
import com.lorravan.info.informationplatform.util.CheckNetUitl;
import com.lorravan.info.informationplatform.util.ImageChooseUtil;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the click listener for the profile rows registered in initData, so every row click lands
 * in onClick and is told apart by view id.
 */
public class PersonalMsgActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PersonalMsgActivity";
    /**
     * Holds only the most recent OkHttpApi request, because each request method overwrites it;
     * onDestroy can therefore cancel only that one, and the avatar upload in sendImgToServer is
     * never stored here.
     */
    private RequestCall requestCall;
    /**
     * Read from shared preferences in initData, with an empty default, and sent only as the
     * authentication header of the avatar upload.
     */
    private String token;
    private PullToRefreshScrollView ptsv_personal_msg;
    private RelativeLayout rl_head_personal_msg;
    private RelativeLayout rl_signature_personal_msg;
    private LinearLayout rl_name_personal_msg;
    private LinearLayout rl_sex_personal_msg;
    private LinearLayout rl_identity_personal_msg;
    private LinearLayout rl_address_personal_msg;
    private LinearLayout rl_organization_personal_msg;
    private SimpleDraweeView ci_head_personal_msg;
    private TextView tv_name_personal_msg;
    private TextView tv_signature_personal_msg;
    private TextView tv_phone;
    private TextView tv_address_personal_msg;
    private TextView tv_organization_personal_msg;
    private TextView tv_id;
    private TextView tv_sex_personal_msg;
    private TextView tv_identity_personal_msg;
    /**
     * Uses the codes shown in getDataFromServer: 0 shows unset, 1 male, 2 female. It is set from
     * the server and after a successful patchGender, and alterGender compares against it to skip a
     * request that would change nothing.
     */
    private int gender_index;
    /**
     * Holds the text last handed to or received from the nickname screen; getDataFromServer uses a
     * local of the same name and never writes this field.
     */
    private String name;
    private String signature;
    private String oa;
    private LinearLayout lay_shiming;
    /**
     * Reread on every onResume; only whether it is empty matters, choosing between the two
     * verification labels.
     */
    private String id_card;
    /**
     * Kept from the last profile load so the nickname label can fall back to the phone number when
     * the name is empty.
     */
    private String phone;
    private String job;
    /**
     * Starts false, so until the first completion query answers, leaving the screen shows the
     * reminder dialog.
     */
    private boolean isCompleted = false;

    /**
     * Created on the main thread, so its messages run on the main loop; the event handler posts
     * what == 1 so the completion query runs after the event has been handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            if (msg.what == 1){
                getUserInfoIsCompleted();
            }
        }
    };

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_personal_msg;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("个人资料");

        // Issued before the views are looked up, which works because its callback only writes
        // isCompleted and touches no view.
        getUserInfoIsCompleted();
        // Uses the same gate as onBackPressed, so both exits from the screen keep the same rule.
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCompleted){
                    finish();
                } else {
                    showUncompleteInfoDailog();
                }
            }
        });
        // Paired with unregister in onDestroy; without registering, onEventMainThread would never
        // receive the results of the nickname, signature and organization screens.
        EventBus.getDefault().register(this);
        ptsv_personal_msg = (PullToRefreshScrollView) findViewById(R.id.ptsv_personal_msg);
        rl_head_personal_msg = (RelativeLayout) findViewById(R.id.rl_head_personal_msg);
        ci_head_personal_msg = (SimpleDraweeView) findViewById(R.id.ci_head_personal_msg);
        rl_name_personal_msg = (LinearLayout) findViewById(R.id.rl_name_personal_msg);
        tv_name_personal_msg = (TextView) findViewById(R.id.tv_name_personal_msg);
        rl_sex_personal_msg = (LinearLayout) findViewById(R.id.rl_sex_personal_msg);
        tv_sex_personal_msg = (TextView) findViewById(R.id.tv_sex_personal_msg);
        rl_signature_personal_msg = (RelativeLayout) findViewById(R.id.rl_signature_personal_msg);
        tv_signature_personal_msg = (TextView) findViewById(R.id.tv_signature_personal_msg);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_identity_personal_msg = (LinearLayout) findViewById(R.id.rl_identity_personal_msg);
        tv_identity_personal_msg = (TextView) findViewById(R.id.tv_identity_personal_msg);
        rl_address_personal_msg = (LinearLayout) findViewById(R.id.rl_address_personal_msg);
        tv_address_personal_msg = (TextView) findViewById(R.id.tv_address_personal_msg);
        rl_organization_personal_msg = (LinearLayout) findViewById(R.id.rl_organization_personal_msg);
        tv_organization_personal_msg = (TextView) findViewById(R.id.tv_organization_personal_msg);
        lay_shiming = (LinearLayout) findViewById(R.id.lay_shiming);
        tv_id = (TextView)findViewById(R.id.tv_id);
    }

    /**
     * Posts an empty JSON body and reads is_finish_user_info from the result. Only the exact
     * string "0" gives false; "1", any other value or a missing field (null) gives true. When
     * hasResult is false, isCompleted keeps its last value, and an error code changes nothing.
     */
    private void getUserInfoIsCompleted() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USERINFO_CONPLETED, jo);
        requestCall.execute(new MyCallBack(this){
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult){
                    String result = JSONObject.parseObject(s).getString("is_finish_user_info");
                    if ("0".equals(result)){
                        isCompleted = false;
                    } else {
                        isCompleted = true;
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {

            }
        });
    }

    /**
     * Back only closes the screen once the server has reported the profile as complete; otherwise
     * the reminder dialog is shown and the activity stays.
     */
    @Override
    public void onBackPressed() {
        if (isCompleted){
            super.onBackPressed();
        } else {
            showUncompleteInfoDailog();
        }

    }

    @Override
    protected void initData() {
        // The token must be read before any avatar upload, which can only start after a row click,
        // so reading it here is early enough.
        token = SharedPrefUtils.getString(this, "token", "");
        rl_head_personal_msg.setOnClickListener(this);
        rl_name_personal_msg.setOnClickListener(this);
        rl_signature_personal_msg.setOnClickListener(this);
        rl_organization_personal_msg.setOnClickListener(this);
        rl_sex_personal_msg.setOnClickListener(this);
        rl_identity_personal_msg.setOnClickListener(this);
        rl_address_personal_msg.setOnClickListener(this);
        // Fills the screen once on start; pull-to-refresh repeats the same request, and onAfter in
        // that callback ends the refresh animation.
        getDataFromServer();
        ptsv_personal_msg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDataFromServer();
            }
        });
    }

    /**
     * Runs on every return to the screen, so the verification label follows the id_card value
     * stored in preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
        id_card = SharedPrefUtils.getString(this,"id_card","");
        if (TextUtils.isEmpty(id_card)){
            tv_id.setText("未实名");
        } else {
            tv_id.setText("已实名");
        }
        lay_shiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PersonalMsgActivity.this,ShiMingActivity.class);
                startActivity(intent);
                // This screen is closed as the verification screen opens, so returning from
                // verification does not come back to this instance.
                finish();
            }
        });
    }

    /**
     * Posts an empty JSON body to USER_INFO and maps the result onto UserInfoM. Each label changes
     * only when the matching field has a usable value, so missing fields leave earlier text in
     * place. Any exception while reading the result is caught and printed, so one bad field stops
     * the remaining updates but nothing more.
     */
    private void getDataFromServer() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                try {
                    if (hasResult) {
                        UserInfoM userInfoM = JSONObject.parseObject(s, UserInfoM.class);
                        if (userInfoM != null) {
                            String name = userInfoM.getName();
                            String portrait = userInfoM.getPortrait();
                            String phone = userInfoM.getPhone();
                            // The phone number is shown as received and kept in the field for the
                            // nickname fallback below and in onEventMainThread.
                            tv_phone.setText(phone);
                            PersonalMsgActivity.this.phone = userInfoM.getPhone();
                            // An empty nickname shows the phone number instead, for example name
                            // "" and phone "138..." displays "138...".
                            if (!TextUtils.isEmpty(name)) {
                                tv_name_personal_msg.setText(name);
                            } else {
                                tv_name_personal_msg.setText(phone);
                            }
                            // Only null is skipped; any other string, including an empty one, is
                            // parsed and handed to the image view.
                            if (portrait != null) {
                                Uri uri = Uri.parse(portrait);
                                ci_head_personal_msg.setImageURI(uri);
                            }

                            UserInfoM.AddressBean addressBean = userInfoM.getAddress();
                            if (addressBean != null) {
                                // Joined with no separators, for example 北京 + 北京 + 东城 gives
                                // "北京北京东城". The address picker builds the same form before
                                // comparing with this label, so picking the saved address again
                                // sends no request. An empty province shows "未设置" instead, and a
                                // null address object leaves the label untouched.
                                String address = addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict();
                                if (!TextUtils.isEmpty(addressBean.getProvince())) {
                                    tv_address_personal_msg.setText(address);
                                } else {
                                    tv_address_personal_msg.setText("未设置");
                                }
                            }
                            // Codes outside 0 to 2 are stored but leave the gender label
                            // unchanged, since the switch has no default.
                            gender_index = userInfoM.getGender();

                            switch (gender_index) {
                                case 0:
                                    tv_sex_personal_msg.setText("未设置");
                                    break;
                                case 1:
                                    tv_sex_personal_msg.setText("男");
                                    break;
                                case 2:
                                    tv_sex_personal_msg.setText("女");
                                    break;
                            }

                            String sign = userInfoM.getSign();
                            if (!TextUtils.isEmpty(sign)) {
                                tv_signature_personal_msg.setText(sign);
                            }

                            // This value is not shown on this screen; it is only saved under
                            // SIGN_SIGNATURE in preferences when present.
                            String sign_signature = userInfoM.getSign_signature();
                            if (!TextUtils.isEmpty(sign_signature)) {
                                SharedPrefUtils.putString(PersonalMsgActivity.this, "SIGN_SIGNATURE", sign_signature);
                            }

                            job = userInfoM.getJob();
                            if (!TextUtils.isEmpty(job)) {
                                tv_identity_personal_msg.setText(job);
                            }

                            String organizationName = userInfoM.getOrganization_name();
                            if (!TextUtils.isEmpty(organizationName)) {
                                tv_organization_personal_msg.setText(organizationName);
                                // The organization name is also kept in preferences as schoolName
                                // whenever the server returns one.
                                SharedPrefUtils.putString(PersonalMsgActivity.this,"schoolName",organizationName);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is not logged here; only non-zero codes write the failure log.
                if (code != 0) {
                    LogUtils.e(TAG, "获取用户信息失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Clears the pull-to-refresh spinner after the request ends, for both the first
                // load and manual refreshes.
                ptsv_personal_msg.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Name, signature and organization open their own screens with the current label text;
        // their results come back through onEventMainThread. Head, sex, identity and address are
        // handled on this screen.
        switch (view.getId()) {
            //修改头像
            case R.id.rl_head_personal_msg:
                alterHeadImag();
                break;
            //修改昵称
            case R.id.rl_name_personal_msg:
                // The text passed on may be the phone number when no nickname is set, because that
                // is what the label then shows.
                name = tv_name_personal_msg.getText().toString().trim();
                Intent name_intent = new Intent(this,PatchNameActivity.class);
                name_intent.putExtra("name",name);
                startActivity(name_intent);
                break;
            //修改性别
            case R.id.rl_sex_personal_msg:
                alterGender();
                break;
            //修改签名
            case R.id.rl_signature_personal_msg:
                signature = tv_signature_personal_msg.getText().toString().trim();
                Intent signature_intent = new Intent(this, SignatureActivity.class);
                signature_intent.putExtra("signature",signature);
                startActivity(signature_intent);
                break;
            //修改身份
            case R.id.rl_identity_personal_msg:
                showJobPicker();
                break;
            // The province list is read from the city.json asset and parsed on every click; a
            // failure in reading, parsing or building the picker is only logged, and no picker
            // appears.
            case R.id.rl_address_personal_msg:
                try {
                    ArrayList<AddressPicker.Province> data = new ArrayList<>();
                    String json = AssetsUtils.readText(PersonalMsgActivity.this, "city.json");
                    data.addAll(com.alibaba.fastjson.JSON.parseArray(json, AddressPicker.Province.class));
                    AddressPicker picker = new AddressPicker(PersonalMsgActivity.this, data);
                    // The initial selection is always the same fixed place, not the user's current
                    // address.
                    picker.setSelectedItem("北京", "北京", "东城");
                    picker.setLineColor(getResources().getColor(R.color.colorTextBlue8));
                    picker.setTextColor(getResources().getColor(R.color.colorTextBlue8),getResources().getColor(R.color.colorTexGray34));
                    picker.setTextSize(15);
                    picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                        @Override
                        public void onAddressPicked(String province, String city, String county) {
                            String address = tv_address_personal_msg.getText().toString().trim();
                            // Compares against the label in the same joined form as
                            // getDataFromServer. If the label is "北京北京东城" and the same three parts
                            // are picked, no request is sent; a label of "未设置" never matches, so
                            // any pick is sent.
                            if (!TextUtils.equals(address,province + city + county)){
                                patchAddress(province,city,county);
                            }
                        }
                    });
                    picker.show();
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                break;
            //修改单位
            case R.id.rl_organization_personal_msg:
                oa = tv_organization_personal_msg.getText().toString().trim();
                Intent intent_oa = new Intent(PersonalMsgActivity.this,PatchOrganizationActivity.class);
                intent_oa.putExtra("oa",oa);
                startActivity(intent_oa);
            default:
                break;
        }
    }
    /**
     * 选择身份
     */
    private void showJobPicker() {
        // Offers ten fixed identity strings, starts on the first one every time, and sends the
        // picked string as it is to patchJob without comparing it to the current identity.
        OptionPicker picker = new OptionPicker(this, new String[]{
                "培训机构校长", "培训机构投资人","培训机构执行校长", "培训机构高层管理人员", "培训机构中层管理人员",
                "培训机构老师", "公立学校校长",  "公立学校老师","在线教育从业者","其他"
        });
        picker.setTitleText("选择身份");
        picker.setOffset(2);
        picker.setSelectedIndex(0);
        picker.setTextSize(13);
        picker.setCancelText("取消");
        picker.setCancelTextColor(getResources().getColor(R.color.colorMain));
        picker.setSubmitText("确定");
        picker.setSubmitTextColor(getResources().getColor(R.color.colorMain));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                patchJob(option);
            }
        });
        picker.show();
    }

    /**
     * 修改地址
     */
    private void patchAddress(final String province, final String city, final String county) {
        JSONObject jo = new JSONObject();
        jo.put("province", province);
        jo.put("city", city);
        jo.put("district", county);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.MODIFY_USER_INFO,jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    ToastUtils.showToast("修改地址成功");
                    tv_address_personal_msg.setText(province + city + county);
                } else {
                    ToastUtils.showToast("修改地址失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                getUserInfoIsCompleted();
            }
        });
    }

    /**
     * 修改身份
     */
    private void patchJob(final String jobName) {
        JSONObject jo = new JSONObject();
        jo.put("job", jobName);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.MODIFY_USER_INFO,jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    ToastUtils.showToast("修改身份成功");
                   tv_identity_personal_msg.setText(jobName);
                } else {
                    ToastUtils.showToast("修改身份失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                getUserInfoIsCompleted();
            }
        });
    }


    /**
     * 修改头像
     */
    private void alterHeadImag() {
        // Position 0 takes a photo and any other position opens the gallery; either way the
        // picture returns through onActivityResult, which starts the upload.
        final String[] stringItems = {"拍照", "从相册选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, ci_head_personal_msg);
        dialog.itemTextColor(Color.parseColor("#333333"));
        dialog.dividerHeight(0.5f);
        dialog.dividerColor(getResources().getColor(R.color.colorTexGray33));
        dialog.cornerRadius(10f);
        dialog.isTitleShow(false);
        dialog.lvBgColor(Color.WHITE);
        dialog.show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position == 0) {
                    ImageChooseUtil.chooseFromCamera(PersonalMsgActivity.this);
                } else {
                    ImageChooseUtil.chooseFromGallery(PersonalMsgActivity.this);
                }
            }
        });
    }

    /**
     * 修改性别
     */
    private void alterGender() {
        final String[] stringItems = {"男", "女"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, tv_sex_personal_msg);
        dialog.itemTextColor(Color.parseColor("#333333"));
        dialog.dividerHeight(0.5f);
        dialog.dividerColor(getResources().getColor(R.color.colorTexGray33));
        dialog.cornerRadius(10f);
        dialog.isTitleShow(false);
        dialog.lvBgColor(Color.WHITE);
        dialog.show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position == 0) {
                    if (PersonalMsgActivity.this.gender_index != 1){
                        patchGender(1);
                    }
                } else {
                    if (PersonalMsgActivity.this.gender_index != 2){
                        patchGender(2);
                    }
                }
            }
        });
    }

    /**
     * 修改性别
     */
    private void patchGender(final int gender) {
        JSONObject jo = new JSONObject();
        jo.put("gender", gender);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.MODIFY_USER_INFO,jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    ToastUtils.showToast("修改性别成功");
                    if (gender == 1) {
                        tv_sex_personal_msg.setText("男");
                        gender_index = 1;
                    }
                    if (gender == 2) {
                        tv_sex_personal_msg.setText("女");
                        gender_index = 2;
                    }
                } else {
                    ToastUtils.showToast("修改性别失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                getUserInfoIsCompleted();
            }
        });
    }

    /**
     * Every result is passed to ImageChooseUtil, which decides from the request code whether a
     * picture came back. A non-null bitmap is saved as avatar.jpg under ImageChooseUtil.DIR_PATH
     * and that file is uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = ImageChooseUtil.onActivityReuslt(this, requestCode, data);
        if (bitmap != null) {
            File file = ImageChooseUtil.saveFile(bitmap, ImageChooseUtil.DIR_PATH, "avatar.jpg");
            sendImgToServer(file);
        }
    }

    /**
     * 将图片上传服务器
     */
    private void sendImgToServer(File file) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "multipart/form-data");
        headers.put("authentication", token);
        headers.put("file", "avatar.jpg");
        headers.put("version", "2.1");
        OkHttpUtils
                .post()
                .headers(headers)
                .url(HttpConstant.UPDATE_HEAD)
                .addFile("file", "avatar.jpg", file)
                .build(null)
                .execute(new StringCallback() {
                    @Override
                    public String parseNetworkResponse(Response response) throws Exception {
                        // Returns the raw body text; parsing is left to onResponse so a malformed
                        // reply is caught there.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        // A failed request shows a network message when the network is
                        // unreachable, and a busy-server message otherwise.
                        if (!CheckNetUitl.isNetReachable(MyApplication.context)) {
                            ToastUtils.showToast("当前网络不可用");
                        } else {
                            ToastUtils.showToast("服务器忙");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.e(TAG, response.toString());
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int code = jsonObject.getIntValue("code");
                            String result = jsonObject.getString("result");
                            if (code == 0) {
                                ToastUtils.showToast("上传头像成功");
                                // result is read as text and parsed again to reach path and url;
                                // path is what the server stores, url is what is displayed.
                                JSONObject jsonObject1 = JSON.parseObject(result);
                                String path = jsonObject1.getString("path");
                                String url = jsonObject1.getString("url");
                                LogUtils.e(TAG, "headUrl:" + HttpConstant.BASE_URL + "/picture_content/"+path);
                                alterHeadImg(path,url);
                            } else {
                                // Code 5 is treated as a signed-out session: all preferences are
                                // cleared before the login screen opens.
                                if (code == 5) {
                                    SharedPrefUtils.clear(MyApplication.context);
                                    Intent logoutIntent = new Intent(MyApplication.context, LoginActivity.class);
                                    // NEW_TASK is needed because the intent is built on the
                                    // application context, and CLEAR_TASK removes the existing
                                    // screens so back cannot return to them.
                                    logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(logoutIntent);
                                } else {
                                    ToastUtils.showToast("上传头像失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Rechecks completion once the upload ends, whatever its outcome.
                        getUserInfoIsCompleted();
                    }
                });
    }

    /**
     * 修改头像
     */
    private void alterHeadImg(final String path, final String url) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("portrait",path);
        requestCall = OkHttpApi.getInstance().doPatch(HttpConstant.FILL_PERSONAL_MESSAGE,jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    ToastUtils.showToast("修改头像成功");
                    Uri uri = Uri.parse(url);
                    ci_head_personal_msg.setImageURI(uri);
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.PATCH_PERSONAL_HEAD,url));
                } else {
                    ToastUtils.showToast("修改头像失败");
                }
            }
        });
    }

    /**
     * Receives the results of the nickname, signature and organization screens. Other ids fall to
     * default and are ignored, including the PATCH_PERSONAL_HEAD event this class posts itself.
     */
    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {

        switch (msg.id) {
            //修改签名
            case EventBusConstant.PATCH_PERSONAL_SIGNATURE:
                // The event body is cast to String; an empty signature shows "未填写" rather than a
                // blank label.
                signature = (String) msg.body;
                if (!TextUtils.isEmpty(signature)){
                    tv_signature_personal_msg.setText(signature);
                } else {
                    tv_signature_personal_msg.setText("未填写");
                }
                // Queues the completion recheck through the handler instead of calling it
                // directly.
                handler.sendEmptyMessage(1);
                break;
            //修改昵称
            case EventBusConstant.PATCH_PERSONAL_NICK:
                name = (String) msg.body;
                if (!TextUtils.isEmpty(name)){
                    tv_name_personal_msg.setText(name);
                }else {
                    // An empty nickname falls back to the phone number kept from the last profile
                    // load, matching getDataFromServer.
                    tv_name_personal_msg.setText(phone);
                }
                handler.sendEmptyMessage(1);
                break;
            //修改单位
            case EventBusConstant.PATCH_PERSONAL_OA:
                oa = (String) msg.body;
                if (!TextUtils.isEmpty(oa)){
                    tv_organization_personal_msg.setText(oa);
                }else {
                    tv_organization_personal_msg.setText("未填写");
                }
                handler.sendEmptyMessage(1);
            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so events stop reaching a destroyed screen, then cancels only the request
        // currently held in requestCall.
        EventBus.getDefault().unregister(this);
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    /**
     * Shows a one-button reminder that cannot be closed by back or an outside tap. The button only
     * dismisses it, so the user stays on this screen; leaving becomes possible only after a
     * completion query sets isCompleted to true.
     */
    private void showUncompleteInfoDailog(){
        final NormalDialog dialog = new NormalDialog(PersonalMsgActivity.this);
        dialog.content("您有信息未填写,请尽快填写以获取更优质的服务体验,还可以赚取积分哦!")
                .titleTextSize(16)
                .style(1)
                .btnNum(1)
                .cornerRadius(10f)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13f)
                .widthScale(0.80f)
                .btnText("完善信息")
                .btnTextColor(Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13,13)
                .show();
        // Set after show, which still keeps back and outside taps from closing the dialog.
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

    }
}
