/*
 * Runs the settings screen: it shows the app version and cache size, opens other screens, turns
 * push on or off, clears the cache, logs the user out and checks for an app update. The update
 * path starts in isUpdate, whose network callback compares version codes and posts message 1, 2 or
 * 3 to mHandler. The handler shows a toast or an UpdateCustomPop, whose button calls downloadApk,
 * which hands the saved file to installApk for a signature check before the system installer
 * opens. Logout runs from showExitDialog into sendLoginOutReq, which wipes stored data and opens
 * the login screen. The version fields written by isUpdate are read later by the popup and by
 * downloadApk, so a popup or download only makes sense after a successful check.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.popup.base.BasePopup;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.VersionBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.service.FxService;
import com.lorravan.info.informationplatform.service.PlayMusicService;
import com.lorravan.info.informationplatform.ui.view.CustomProgressDialog;
import com.lorravan.info.informationplatform.util.CacheTools;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.tencent.TIMManager;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Settings activity; BaseActivity drives the lifecycle by calling getResLayoutId, beforeInitView,
 * initView and initData, and this class handles every row tap in onClick.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private LinearLayout tv_about_us_setting, tv_clear_cache_setting;
    private TextView tv_exit_setting, tv_send_msg_setting;
    private LinearLayout tv_feedback, tv_good_reputation;
    private CheckBox cb_push_setting;
    private TextView tv_cache_size_setting;
    /**
     * Holds only the request started most recently; setNoticeEnable, sendLoginOutReq and isUpdate
     * each overwrite it, so onDestroy can cancel just that last one.
     */
    private RequestCall requestCall;
    private String token;
    /**
     * Installed version code, refreshed at the start of each isUpdate and compared against the
     * server's codes.
     */
    int nowVersionCode = 0;
    private TextView tv_version;
    private LinearLayout ll_zhifumima, ll_denglumima, ll_gengxin;
    private AlertDialog mDialog;
    /**
     * The server version fields are kept as the strings received; isUpdate fills them before
     * posting to mHandler, the popup shows maxVersionDesc, and downloadApk reads downloadUrl.
     */
    String maxVersionCode;
    String minVersionCode;
    String downloadUrl;
    String maxVersionName;
    String maxVersionDesc;
    /**
     * Set by mHandler just before a popup is built, because onCreatePopupView reads it to choose
     * between the forced and optional behaviour.
     */
    private boolean isFoceUpdate;
    private UpdateCustomPop mQuickCustomPopup;
    private PushAgent mPushAgent;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        // Obtained here, before initData runs, because the push checkbox listener set up there
        // calls enable and disable on it.
        mPushAgent = PushAgent.getInstance(this);

    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("设置");
        // Registration here is paired with the unregister in onDestroy; onEventMainThread receives
        // the posted events while the screen exists.
        EventBus.getDefault().register(this);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_about_us_setting = (LinearLayout) findViewById(R.id.tv_about_us_setting);
        tv_clear_cache_setting = (LinearLayout) findViewById(R.id.tv_clear_cache_setting);
        tv_exit_setting = (TextView) findViewById(R.id.tv_exit_setting);
        tv_send_msg_setting = (TextView) findViewById(R.id.tv_send_msg_setting);
        cb_push_setting = (CheckBox) findViewById(R.id.cb_push_setting);
        tv_cache_size_setting = (TextView) findViewById(R.id.tv_cache_size_setting);
        tv_version = (TextView) findViewById(R.id.tv_version);
        ll_denglumima = (LinearLayout) findViewById(R.id.ll_denglumima);
        ll_zhifumima = (LinearLayout) findViewById(R.id.ll_zhifumima);
        ll_gengxin = (LinearLayout) findViewById(R.id.ll_gengxin);
        tv_feedback = (LinearLayout) findViewById(R.id.tv_feedback);
        tv_good_reputation = (LinearLayout) findViewById(R.id.tv_good_reputation);
        // getAppVersionName returns an empty string when the name is missing or cannot be read, so
        // the label is blank in those cases.
        tv_version.setText(getAppVersionName(this));
    }

    @Override
    protected void initData() {
        token = SharedPrefUtils.getString(this, "token", "");
        try {
            // The size is read once here and read again after the cache is cleared in onClick; a
            // failure leaves the label with its layout text.
            String totalCacheSize = CacheTools.getTotalCacheSize(this);
            tv_cache_size_setting.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //添加监听
        ll_zhifumima.setOnClickListener(this);
        ll_denglumima.setOnClickListener(this);
        tv_about_us_setting.setOnClickListener(this);
        tv_send_msg_setting.setOnClickListener(this);
        tv_clear_cache_setting.setOnClickListener(this);
        ll_gengxin.setOnClickListener(this);
        tv_exit_setting.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_good_reputation.setOnClickListener(this);
        // Push defaults to on; the checkbox is only changed when the stored flag is false, so with
        // no stored value the checkbox keeps its layout state.
        boolean isPush = SharedPrefUtils.getBoolean(this, "isPush", true);
        if (!isPush) {
            cb_push_setting.setChecked(false);
        }
        // The listener is attached after the stored state is applied, so restoring the checkbox
        // above does not call the push agent, rewrite the flag or send a request.
        cb_push_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Turning push on stores true and also notifies the server through
                // setNoticeEnable; turning it off only updates the push agent and the stored flag,
                // with no server call.
                if (isCheck) {
                    mPushAgent.enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(String s, String s1) {

                        }
                    });
                    SharedPrefUtils.putBoolean(SettingActivity.this, "isPush", true);
                    setNoticeEnable();
                } else {
                    mPushAgent.disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(String s, String s1) {

                        }
                    });
                    SharedPrefUtils.putBoolean(SettingActivity.this, "isPush", false);
                }
            }
        });
    }

    private void setNoticeEnable() {
        JSONObject jo = new JSONObject();
        // Posts an empty JSON body; the endpoint alone identifies the action.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.OPEN_NOTICE, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String description) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Success arrives through handleCodeError with code 0, which is the only case that
                // shows a toast; other codes and handleResult do nothing here.
                if (code == 0) {
                    ToastUtils.showToast("开启通知成功");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored; each case starts another screen or runs one action.
        switch (v.getId()) {
            case R.id.ll_denglumima:
                Intent intent = new Intent(this, XiuGaiDengLuMiMaActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_zhifumima:
                startActivity(new Intent(this, XiuGaiZhiFuMiMaActivity.class));
                break;
            case R.id.tv_feedback:
                Intent intent_back = new Intent(this, FeekBackActivity.class);
                startActivity(intent_back);
                break;
            case R.id.tv_good_reputation:
                // Builds a market URI from this app's own package name, so the store opens this
                // app's page.
                String mAddress = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse(mAddress));
                startActivity(marketIntent);
                break;
            case R.id.tv_about_us_setting:
                Intent intent1 = new Intent(this, AboutUsActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_clear_cache_setting:
                // The cache is cleared first and the size read again, so the label shows what
                // remains after clearing.
                CacheTools.clearAllCache(this);
                ToastUtils.showToast("缓存已清除");
                try {
                    String totalCacheSize = CacheTools.getTotalCacheSize(this);
                    tv_cache_size_setting.setText(totalCacheSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_gengxin:
                isUpdate();
                break;
            case R.id.tv_exit_setting:
                showExitDialog();
                break;
        }
    }

    private void showExitDialog() {
        final NormalDialog dialog = new NormalDialog(this);
        // A two-button dialog: the left button cancels and the right button logs out.
        dialog.content("您确定退出吗?")
                .titleTextSize(16)
                .style(1)
                .btnNum(2)
                .widthScale(0.8f)
                .cornerRadius(10)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13f)
                .btnText("取消", "退出")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13, 13)
                .show();
        dialog.setCancelable(true);
        dialog.setOnBtnClickL(
                new OnBtnClickL() { //left btn
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() { //right btn
                    @Override
                    public void onBtnClick() {
                        // The close event goes out first so screens listening for it can close,
                        // then the logout request starts, then the TIMManager session ends and
                        // both services are stopped with a position extra of -1.
                        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.CLOSE_ACTIVITY_LOGINOUT));
                        sendLoginOutReq(dialog);
                        TIMManager.getInstance().logout();

                        //停止播放服务
                        Intent intent = new Intent(SettingActivity.this, PlayMusicService.class);
                        intent.putExtra("position", -1);
                        stopService(intent);
                        Intent intent1 = new Intent(SettingActivity.this, FxService.class);
                        intent1.putExtra("position", -1);
                        stopService(intent1);

                        // The dialog is dismissed here as well as later in the logout callbacks,
                        // which receive the same dialog.
                        dialog.dismiss();
                    }

                });
    }

    private void sendLoginOutReq(final DialogInterface dialog) {
        // Logout is sent as a DELETE to the logout endpoint; the local cleanup below runs whatever
        // code the server returns.
        requestCall = OkHttpApi.getInstance().doDelete(HttpConstant.USER_LOGOUT);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String description) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // The server code is only logged; both branches fall through to the same local
                // cleanup.
                if (code != 0) {
                    LogUtils.e(TAG, "登出失败！");
                } else {
                    LogUtils.e(TAG, "登出成功！");
                }
                // These four values survive logout. They are read before the clear and written
                // back afterwards; reading them after SharedPrefUtils.clear would return only the
                // defaults.
                boolean isFirstOpen = SharedPrefUtils.getBoolean(SettingActivity.this, "isFirstOpen", true);
                String old_show_time = SharedPrefUtils.getString(SettingActivity.this, "show_time", "0");
                int spVersionCode = SharedPrefUtils.getInt(SettingActivity.this, "spVersionCode", 0);

                //清除后需恢复的手机号
                String phone = SharedPrefUtils.getString(SettingActivity.this, "PHONE", "");

                CacheTools.clearAllCache(SettingActivity.this);
                // Clearing wipes every stored key, including the token and the isPush choice. Only
                // the four keys put back below are kept.
                SharedPrefUtils.clear(SettingActivity.this);
                SharedPrefUtils.putBoolean(SettingActivity.this, "isFirstOpen", isFirstOpen);
                SharedPrefUtils.putInt(SettingActivity.this, "spVersionCode", spVersionCode);
                SharedPrefUtils.putString(SettingActivity.this, "show_time", old_show_time);
                SharedPrefUtils.putString(SettingActivity.this, "PHONE", phone);
                // The login screen is started before this screen finishes, so the user lands on
                // login rather than on a previous screen.
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }

            // On a network failure the local session is still wiped and the login screen is shown.
            // Unlike the reply path, the kept values are not put back here, so the first-open
            // flag, show_time, spVersionCode and PHONE are lost.
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                LogUtils.e(TAG, "登出失败！");
                CacheTools.clearAllCache(SettingActivity.this);
                SharedPrefUtils.clear(SettingActivity.this);
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops only the most recent request held in requestCall; earlier requests started from
        // this screen are not cancelled here.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    /**
     * Static helper that returns the installed versionName, or an empty string when the name is
     * null or empty or the package lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    ///////////////////////////app更新
    public void isUpdate() {
        // The installed code is read fresh on each check, so the comparison uses the version
        // running now.
        nowVersionCode = PackageUtil.getVerisonCode(this);
        // The query string asks for the android entry of the version info.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_VERSIONINFO + "?deviceType=android");
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String result, String description) {
                if (hasResult) {
                    try {
                        VersionBean versionBean = JSON.parseObject(result, VersionBean.class);
                        if (versionBean != null) {
                            minVersionCode = versionBean.getMinVersionCode();
                            maxVersionCode = versionBean.getMaxVersionCode();
                            downloadUrl = versionBean.getMaxVersionDownloadUrl();
                            maxVersionName = versionBean.getMaxVersionName();
                            maxVersionDesc = versionBean.getMaxVersionDesc();
                            // Both codes arrive as strings and are parsed as Double; a missing or
                            // non-numeric value throws, the catch below swallows it, and no
                            // message is posted.
                            Double maxNetCode = Double.valueOf(maxVersionCode);
                            Double minNetCode = Double.valueOf(minVersionCode);
                            // Worked example with installed code 5: max 6 and min 4 give 6 > 5 but
                            // not 4 > 5, so message 3 (optional); max 7 and min 6 give message 2
                            // (forced); max 5 fails the strict test and gives message 1, so equal
                            // codes count as current.
                            if (maxNetCode > nowVersionCode) {//怎么都要更新
                                if (minNetCode > nowVersionCode) {//强制更新
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 2;
                                    msg.obj = versionBean.getMaxVersionDownloadUrl();
                                    mHandler.sendMessage(msg);
                                } else {//普通更新
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 3;
                                    msg.obj = versionBean.getMaxVersionDownloadUrl();
                                    mHandler.sendMessage(msg);
                                }
                            } else {//手机版本一致
                                // Message 1 is sent after a one second delay and shows the
                                // up-to-date toast.
                                mHandler.sendEmptyMessageDelayed(1, 1000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // A network failure also posts message 1, so the user sees the same up-to-date
                // toast as when no update exists.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void handleCodeError(int code, String msg) {

            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });

    }

    /**
     * Created during field initialization on the activity's thread, so handleMessage runs on the
     * main thread and can build the popup; cases 2 and 3 read the version fields rather than
     * msg.obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast("已经是最新版本了");
                    break;
                case 2:
                    // The flag is set before the popup is constructed because onCreatePopupView
                    // reads it when the view is built.
                    isFoceUpdate = true;
                    mQuickCustomPopup = new UpdateCustomPop(SettingActivity.this);
                    // A forced update cannot be closed by back or by touching outside; only the
                    // update button leaves it.
                    mQuickCustomPopup.setCancelable(false);
                    mQuickCustomPopup.setCanceledOnTouchOutside(false);
                    mQuickCustomPopup
                            .alignCenter(true)
                            .anchorView(ll_gengxin)
                            .gravity(Gravity.BOTTOM)
                            .offset(0, 0)
                            .showAnim(new BounceTopEnter())
                            .dismissAnim(new SlideBottomExit())
                            .dimEnabled(false)
                            .show();
                    break;
                case 3:
                    isFoceUpdate = false;
                    mQuickCustomPopup = new UpdateCustomPop(SettingActivity.this);
                    // An optional update can be closed with back.
                    mQuickCustomPopup.setCancelable(true);
                    mQuickCustomPopup
                            .alignCenter(true)
                            .anchorView(ll_gengxin)
                            .gravity(Gravity.BOTTOM)
                            .offset(0, 0)
                            .showAnim(new BounceTopEnter())
                            .dismissAnim(new SlideBottomExit())
                            .dimEnabled(false)
                            .show();
                    break;
            }
        }
    };

    /**
     * Saves the package under a fixed name in the app's cache folder, overwriting any
     * earlier download. downloadUrl must already be filled in by isUpdate.
     */
    private void downloadApk() {
        // The progress dialog is created now but shown only once the first progress callback
        // arrives.
        mDialog = CustomProgressDialog.createLoadingDialog(SettingActivity.this, "正在下载安装包，请稍后...");
        OkHttpUtils
                .get()
                .url(downloadUrl)
                .build(null)
                .execute(new FileCallBack(getCacheDir().getAbsolutePath(), "app-release.apk") {
                    @Override
                    public void inProgress(float progress, long total) {
                        super.inProgress(progress, total);
                        // Progress callbacks may come off the main thread, so showing the dialog
                        // is posted to the UI thread; it is shown again on each update.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.show();
                            }
                        });

                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public File parseNetworkResponse(Response response, int id) throws Exception {
                        LogUtils.e(TAG, response.toString());
                        return super.parseNetworkResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The dialog is only dismissed while the activity is not finishing, and
                        // the same check guards onResponse and onAfter.
                        if (!isFinishing()) {
                            mDialog.dismiss();
                        }
                        // A failed download reuses message 1, so the user sees the up-to-date
                        // toast.
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }

                    @Override
                    public void onResponse(File file, int id) {

                        LogUtils.e(TAG, file.getAbsolutePath());
                        if (!isFinishing()) {
                            mDialog.dismiss();
                        }
                        // The saved file goes straight to installApk, which checks its signature
                        // before anything is installed.
                        installApk(file);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // onAfter dismisses the dialog again after onError or onResponse.
                        if (!isFinishing()) {
                            mDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Hands a downloaded package to the system installer only when hasMatchingSignature accepts
     * it; otherwise the file is deleted and a toast is shown.
     */
    public void installApk(File file) {
        // The file is deleted when the check fails, so a rejected archive is not left in the cache
        // folder to be picked up on the next attempt.
        if (!hasMatchingSignature(file)) {
            file.delete();
            ToastUtils.showToast("安装包校验失败");
            return;
        }
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is added and the file is attached to the intent through PackageUtil before the
        // installer screen is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageUtil.setPackageData(this, intent, file);
        startActivityForResult(intent, 0);
    }

    /**
     * Returns true only when the archive parses, carries at least one signature and has this app's
     * package name, and the installed app also has signatures, and both signature sets are equal;
     * any exception gives false. Example: archive {A} and installed {A} pass, archive {A, B} and
     * installed {A} fail, and order or duplicates do not matter because both sides become sets.
     */
    private boolean hasMatchingSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo == null || installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            return false;
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        // Only EXIT_SETTING is handled, by closing this screen; other event ids are ignored.
        switch (msg.id) {
            case EventBusConstant.EXIT_SETTING:
                finish();
                break;
        }

    }

    /**
     * Inner popup that reads the outer activity's update fields and can call downloadApk directly.
     */
    class UpdateCustomPop extends BasePopup<UpdateCustomPop> {//自定义一个popup

        public UpdateCustomPop(Context context) {
            super(context);
        }


        @Override
        public View onCreatePopupView() {
            View inflate = View.inflate(SettingActivity.this, R.layout.popu_gengxin, null);
            ImageView img = (ImageView) inflate.findViewById(R.id.img_dismiss);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_content);
            Button bt = (Button) inflate.findViewById(R.id.bt_update);
            // Shows the description of the newest version as stored by isUpdate.
            textView.setText(maxVersionDesc);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the download starts, so the progress dialog is
                    // not covered by it.
                    UpdateCustomPop.this.dismiss();
                    downloadApk();
                }
            });
            // Both modes show the close icon; in forced mode it only shows a toast and the popup
            // stays, while in optional mode it dismisses the popup.
            if (isFoceUpdate) {
                setCancelable(false);
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast("当前版本过低，必须安装新版本后才能正常使用!");
                    }
                });

            } else {
                setCancelable(true);
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateCustomPop.this.dismiss();
                    }
                });
            }

            return inflate;
        }

        /**
         * No extra setup is needed before showing; all view setup happens in onCreatePopupView.
         */
        @Override
        public void setUiBeforShow() {
        }
    }


}
