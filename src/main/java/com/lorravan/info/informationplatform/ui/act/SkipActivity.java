/*
 * Launch screen that checks the app version, offers or forces an update, and then sends the user
 * to the right first screen. On startup, if the installed version code is higher than the one
 * stored, it wipes files, caches, databases and preferences, keeping only the first-open flag and
 * show_time. It then asks the server for version info. mHandler turns the outcome into a step: 1
 * fetches the start-page ad and routes, 2 shows a forced update dialog, 3 an optional one. A
 * downloaded APK is installed only when its package name and signatures match the running app.
 * requestCall holds whichever request ran last, so onDestroy cancels it.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.VersionBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.MyCallBack2;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.view.HorizontalProgressBarWithProgress;
import com.lorravan.info.informationplatform.util.AppManager;
import com.lorravan.info.informationplatform.util.DataCleanManager;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SkipActivity extends BaseActivity {

    /**
     * Sent as the deviceType query parameter so the server returns the Android release info.
     */
    private String deviceType = "android";
    /**
     * 网络版本
     */
    private String maxVersionCode;
    /**
     * Server version codes are kept as strings and parsed with Double.valueOf in isUpdate.
     */
    private String minVersionCode;
    /**
     * 当前版本
     */
    private int nowVersionCode;
    private String downloadUrl;
    private HorizontalProgressBarWithProgress pb_skip;
    private String maxVersionName;
    private String maxVersionDesc;
    /**
     * Runs every step on the main thread. What 1 continues to ad lookup and routing, 2 means the
     * current version is below the minimum, and 3 means a newer but optional version exists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    enterServicePlatform();
                    break;
                case 2: {
                    // Forced update: the dialog cannot be cancelled, Update starts the download,
                    // and refusing exits the whole app through AppManager.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SkipActivity.this);
                    builder.setTitle("安装提示");
                    builder.setMessage("当前版本过低，必须安装新版本后才能正常使用!");
                    builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downloadApk();
                        }
                    });

                    builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppManager.getInstance().AppExit(SkipActivity.this);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
                break;
                case 3: {
                    // Optional update: title and text come from the server, OK downloads and
                    // Cancel continues to routing.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SkipActivity.this);
                    builder.setTitle(maxVersionName);
                    builder.setMessage(maxVersionDesc);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            downloadApk();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            enterServicePlatform();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
                break;
            }
        }
    };
    private RequestCall requestCall;
    private static final String TAG = SkipActivity.class.getSimpleName();

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_skip;
    }

    @Override
    protected void initView() {
        pb_skip = (HorizontalProgressBarWithProgress) findViewById(R.id.pb_skip);

    }

    @Override
    protected void initData() {
        // Read before the wipe below so these two values can be written back after
        // SharedPrefUtils.clear.
        boolean isFirstOpen = SharedPrefUtils.getBoolean(this, "isFirstOpen", true);
        String old_show_time = SharedPrefUtils.getString(this, "show_time", "0");

        nowVersionCode = PackageUtil.getVerisonCode(this);
        int spVersionCode = SharedPrefUtils.getInt(this, "spVersionCode", 0);

        // A wipe happens once per upgrade: with installed version 12 and stored 11, everything is
        // cleared and 12 is stored, so the next launch skips it. On a first install the stored
        // default 0 is lower than any positive version code, so the wipe also runs then.
        if (nowVersionCode > spVersionCode) {
            DataCleanManager.cleanFiles(this);
            DataCleanManager.cleanCustomCache(getCacheDir().getAbsolutePath().toString());
            DataCleanManager.cleanDatabases(this);
            DataCleanManager.cleanExternalCache(this);
            DataCleanManager.cleanInternalCache(this);
            SharedPrefUtils.clear(this);
            SharedPrefUtils.putBoolean(SkipActivity.this, "isFirstOpen", isFirstOpen);
            SharedPrefUtils.putString(SkipActivity.this, "show_time", old_show_time);
            SharedPrefUtils.putInt(SkipActivity.this, "spVersionCode", nowVersionCode);
        }
        // The version check runs on every launch, whether or not a wipe took place.
        isUpdate();
    }

    /**
     * Routing waits for the ad lookup, which ends by calling enterServicePlatform2.
     */
    private void enterServicePlatform() {
        //跳转到服务平台主界面
        getAd();

    }
    /**
     * Set by the getAd callbacks before enterServicePlatform2 reads it to choose between the ad
     * page and the main screen.
     */
    private boolean isHasAd = false;

    /**
     * Checks in order: first open goes to WelcomeActivity, then an empty token to LoginActivity,
     * then a known ad to AdPageActivity, and otherwise MainActivity. Each branch finishes this
     * activity so Back cannot return to it.
     */
    private void enterServicePlatform2() {
        String token = SharedPrefUtils.getString(this, "token", "");
        boolean isFirstOpen = SharedPrefUtils.getBoolean(this, "isFirstOpen", true);

        if (isFirstOpen) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (TextUtils.isEmpty(token)) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (isHasAd) {
                    Intent intent = new Intent(this, AdPageActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            LogUtils.e(TAG, "isFirstOpen" + isFirstOpen + "    token:" + token);
        }
    }

    public void isUpdate() {
        // Version lookup; every outcome except the update dialogs ends with message 1 after a
        // one-second delay, which keeps the launch screen visible briefly.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_VERSIONINFO + "?deviceType=" + deviceType);
        requestCall.execute(new MyCallBack(this) {

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void handleCodeError(int code, String errmsg) {
                // Codes 5 and 9 already open the login screen.
                if (code != 0 && code != 5 && code != 9) {
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }

            @Override
            public void handleResult(boolean isSuccess, String data, String errmsg) {
                if (isSuccess) {
                    try {
                        VersionBean versionBean = JSON.parseObject(data, VersionBean.class);

                        if (versionBean != null) {
                            minVersionCode = versionBean.getMinVersionCode();
                            maxVersionCode = versionBean.getMaxVersionCode();
                            downloadUrl = versionBean.getMaxVersionDownloadUrl();
                            maxVersionName = versionBean.getMaxVersionName();
                            maxVersionDesc = versionBean.getMaxVersionDesc();

                            // Example: max "15", min "12". With current version 11 both are
                            // higher, giving message 2 (forced). With 13 only max is higher,
                            // giving message 3 (optional). With 15 neither is, giving message 1. A
                            // null or non-numeric code throws into the catch below, which only
                            // prints the trace and posts no message.
                            Double maxNetCode = Double.valueOf(maxVersionCode);
                            Double minNetCode = Double.valueOf(minVersionCode);
                            if (maxNetCode > nowVersionCode) {// 当前版本需要更新
                                if (minNetCode > nowVersionCode) {//当前版本不能使用
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 2;
                                    msg.obj = versionBean.getMaxVersionDownloadUrl();
                                    mHandler.sendMessage(msg);
                                } else {//当前版本可以使用
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 3;
                                    msg.obj = versionBean.getMaxVersionDownloadUrl();
                                    mHandler.sendMessage(msg);
                                }
                            } else {//当前版本无需更新
                                mHandler.sendEmptyMessageDelayed(1, 1000);
                            }
                        } else {
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    private void downloadApk() {
        // Downloads downloadUrl into the cache directory as app-release.apk; the progress bar is
        // shown in onBefore and hidden again in onAfter.
        OkHttpUtils
                .get()
                .url(downloadUrl)
                .build(null)
                .execute(new FileCallBack(getCacheDir().getAbsolutePath(), "app-release.apk")
                {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        pb_skip.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void inProgress(float progress, long total) {
                        super.inProgress(progress, total);
                        // Progress arrives as a fraction from 0 to 1 and is scaled to a
                        // percentage, so 0.37 shows 37.
                        pb_skip.setProgress((int) (progress * 100));
                    }

                    @Override
                    public File parseNetworkResponse(Response response, int id) throws Exception {
                        LogUtils.e(TAG, response.toString());
                        return super.parseNetworkResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed download continues to routing after one second, even when it
                        // came from the forced-update dialog.
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        LogUtils.e(TAG, file.getAbsolutePath());
                        // Only an archive that passes the signature check is installed; otherwise
                        // the file is deleted and launch continues as if no update existed.
                        if (isSignedLikeThisApp(file)) {
                            installApk(file);
                        } else {
                            file.delete();
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        pb_skip.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Returns true only when the archive can be parsed, carries at least one signature, has this
     * app's package name and has a signature array equal, element by element and in order, to the
     * installed app's. Any exception also yields false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the system installer with a VIEW intent; PackageUtil.setPackageData fills in the file
     * data. NEW_TASK lets the installer run in its own task.
     */
    public void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageUtil.setPackageData(this, intent, file);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the process at once with System.exit, so super.onKeyDown is never reached for
        // that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0);
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the request held in requestCall; once getAd starts, that is the ad request,
        // not the version check.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    /**
     * Asks DAY_IMAGE for the StartPage banner, then routes through enterServicePlatform2.
     * handleCodeError routes only for codes other than 0, 5 and 9.
     */
    public void getAd() {
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.DAY_IMAGE + "?bannerName=" + "StartPage");
        requestCall.execute(new MyCallBack2(this) {
            @Override
            public void handleCodeError(int code, String errmsg) {
                Log.i("===code", "==" + code + errmsg);
                // Codes 5 and 9 already open the login screen.
                if (code != 0 && code != 5 && code != 9) {
                    enterServicePlatform2();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                isHasAd = false;
                enterServicePlatform2();
                e.printStackTrace();
            }

            @Override
            public void handleResult(boolean isSuccess, String data, String errmsg) {
                if (isSuccess) {
                    try {
                        // A body of exactly "{}" means no ad; any other body, even one that is not
                        // valid JSON, counts as an ad.
                        if (!"{}".equals(data)) {
                            isHasAd = true;
                            Log.i("====","==="+data);
                        } else {
                            isHasAd = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Routing runs in finally so a parsing exception still moves the user on;
                        // an unsuccessful result routes without an ad.
                        enterServicePlatform2();
                    }
                } else {
                    // An unsuccessful result clears the ad flag and routes straight to the next
                    // screen.
                    isHasAd = false;
                    enterServicePlatform2();
                }
            }
        });
    }

}
