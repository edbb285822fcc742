/*
 * Drives a daily check-in screen. It shows today's date, a week calendar that marks the days
 * already checked in, and a card (lay_scrop) filled from the GO_SIGN response. The card is drawn
 * into a bitmap that can be saved to the gallery, opened full size, or shared through Umeng to
 * WeChat friends or Moments. An edit dialog lets the user change the school name, phone and
 * portrait; these are posted to SIGN_IMG_URL2, and the reply refills the card. Each request
 * overwrites requestCall, and schoolName, phone, sign_signature and mBitmapToBase64 are shared
 * between the dialog, the requests and the card.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.NewSignM;
import com.lorravan.info.informationplatform.bean.SignListM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.view.CustomProgressDialog;
import com.lorravan.info.informationplatform.util.BitmapBase64Util;
import com.lorravan.info.informationplatform.util.CheckFormUtil;
import com.lorravan.info.informationplatform.util.ImageChooseUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.weekcalender.WeekCalendar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

/**
 * 签到
 */

public class SignActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_head;
    private TextView tv_sign, tv_school, tv_phone;
    private LinearLayout lay_scrop;
    private SimpleDraweeView sdv_banner_sign;
    private LinearLayout lay_save, lay_edit, lay_share;
    private PopupWindow pop;
    private LinearLayout layWX, layPYQ;
    private TextView btnCancel;
    /**
     * Values from the latest GO_SIGN or SIGN_IMG_URL2 response. schoolName, phone and
     * sign_signature are also seeded from SharedPrefUtils in initData.
     */
    private String img_top,  img_avater, sign_signature;
    private AlertDialog mDialog;
    /**
     * Base64 of the portrait picked by camera or gallery, set in onActivityResult. It is sent by
     * postToServer only when non-empty and is never cleared, so later saves send it again.
     */
    private String mBitmapToBase64;
    /**
     * Only the most recent request is kept here, so onDestroy can cancel only that one.
     */
    private RequestCall requestCall;
    private static final String TAG = "SignActivity";
    /**
     * Latest render of lay_scrop, refreshed before every save, view or share. Being static, it is
     * shared by all instances and stays referenced after this activity finishes.
     */
    public static Bitmap mBitmap;
    private PopupWindow popupWindow;
    private String schoolName;
    private String phone;
    private EditDialog editDialog;
    /**
     * Created in EditDialog.onCreateView; postToServer reads these fields, so the dialog must have
     * been shown once before btn_save can be handled.
     */
    private EditText et_school,et_phone;
    private TextView tv_chooseImg;
    private Button btn_save;


    @Override
    protected int getResLayoutId() {

        return R.layout.activity_sign2;
    }

    private TextView tv_monthyear, tv_week, tv_day;//顶部显示时间
    WeekCalendar weekCalendar;//日历

    @Override
    protected void initView() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String week = "星期 一";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The switch maps each value to a
        // label, and the initial value remains only if none matches.
        int temp_week = calendar.get(Calendar.DAY_OF_WEEK);
        switch (temp_week) {
            case 1:
                week = "星期 日";
                break;
            case 2:
                week = "星期 一";
                break;
            case 3:
                week = "星期 二";
                break;
            case 4:
                week = "星期 三";
                break;
            case 5:
                week = "星期 四";
                break;
            case 6:
                week = "星期 五";
                break;
            case 7:
                week = "星期 六";
                break;
            default:
                break;
        }
        tv_monthyear = (TextView) findViewById(R.id.tv_monthyear);
        tv_week = (TextView) findViewById(R.id.tv_week);
        tv_day = (TextView) findViewById(R.id.tv_day);
        // Pads single digits so the header reads like "03/" followed by the year, for month 3; the
        // day is padded the same way, so day 7 shows "07".
        if (month < 10) {
            tv_monthyear.setText("0" + month + "/" + year + "");
        } else {
            tv_monthyear.setText(month + "/" + year + "");
        }
        if (day < 10) {
            tv_day.setText("0" + day);
        } else {
            tv_day.setText(String.valueOf(day));
        }
        tv_week.setText(week);
        initActionBar(false);
        getLeftButton().setVisibility(View.VISIBLE);
        getTitleTextView().setText("签到");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        weekCalendar = (WeekCalendar) findViewById(R.id.week_calendar);
        //日历
        weekCalendar.setOnDateClickListener(new WeekCalendar.OnDateClickListener() {
            @Override
            public void onDateClick(String time) {
                Log.i("====", "==" + time);
            }
        });
        // Each time the calendar reports a month, the check-in days for that year-month are
        // fetched and marked.
        weekCalendar.setOnCurrentMonthDateListener(new WeekCalendar.OnCurrentMonthDateListener() {
            @Override
            public void onCallbackMonthDate(String year, String month) {
                getSignList(year+"-"+month);

            }
        });
        getRightButton2().setVisibility(View.VISIBLE);


        lay_scrop = (LinearLayout) findViewById(R.id.lay_scrop);
        sdv_banner_sign = (SimpleDraweeView) findViewById(R.id.sdv_banner_sign);
        sdv_banner_sign.setOnClickListener(this);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        img_head = (ImageView) findViewById(R.id.img_head);
        lay_save = (LinearLayout) findViewById(R.id.lay_save);
        lay_edit = (LinearLayout) findViewById(R.id.lay_edit);
        lay_share = (LinearLayout) findViewById(R.id.lay_share);
        lay_save.setOnClickListener(this);
        lay_edit.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        getRightButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SignActivity.this,CalenderActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * 初始化弹出窗体
     */
    private void initPopupWindow() {
        // A new popup is built only when none is currently showing, so repeated taps on share do
        // not stack windows. Every build inflates a fresh view and rebinds its listeners.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View view = View.inflate(this, R.layout.pop_share, null);
            layWX = (LinearLayout)view.findViewById(R.id.lay_WX);
            layPYQ = (LinearLayout) view.findViewById(R.id.lay_PYQ);
            btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            // A non-null background drawable is what lets setOutsideTouchable dismiss the popup on
            // touches outside it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Dims the whole activity window while the popup is up; the dismiss listener below
            // restores full opacity.
            setBackgroundAlpha(0.5f);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            setOnPopupViewClick(view);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
    /**
     * Relies on initPopupWindow having just assigned layWX, layPYQ and btnCancel from the inflated
     * view. The two share items route to the activity's onClick, while cancel only dismisses the
     * popup.
     */
    private void setOnPopupViewClick(View view) {
        layWX.setOnClickListener(this);
        layPYQ.setOnClickListener(this);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

        });
    }

    /**
     * Changes the alpha of the entire activity window: 0.5 shows it half transparent and 1
     * restores it.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
    @Override
    protected void initData() {
        // goSign is asynchronous. The preference values read below only serve until its
        // handleResult overwrites the same fields, and they remain if the request fails.
        goSign();
        schoolName = SharedPrefUtils.getString(this, "schoolName", "");
        phone = SharedPrefUtils.getString(this, "phone", "");
        sign_signature = SharedPrefUtils.getString(this, "mark", "");
    }

    /**
     * Sends an empty JSON body to GO_SIGN. On success it fills the card and the three fields from
     * NewSignM and renders the card. On an error code it instead loads the current month's
     * check-in list.
     */
    private void goSign() {
        JSONObject jo = new JSONObject();

        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GO_SIGN, jo);

        requestCall.execute(new MyCallBack(this) {


            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

                if (hasResult) {

                    NewSignM newSignM = JSONObject.parseObject(s, NewSignM.class);
                    img_top = newSignM.getImg();
                    schoolName = newSignM.getOrganization_name();
                    phone = newSignM.getPhone();
                    img_avater = newSignM.getPortrait();
                    sign_signature = newSignM.getSign();

                    sdv_banner_sign.setImageURI(img_top);
                    tv_sign.setText(sign_signature);
                    tv_phone.setText(phone);
                    tv_school.setText(schoolName);
                    Glide.with(SignActivity.this).load(img_avater).centerCrop().into(img_head);

                    // The card is captured right after its views are set; the banner and avatar
                    // load asynchronously, so they may not be in this render yet. Every action
                    // re-renders before use.
                    mBitmap = loadBitmapFromView(lay_scrop);

                }

            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                mDialog = CustomProgressDialog.createLoadingDialog(SignActivity.this, "正在加载中...");
                mDialog.show();
            }

            @Override
            public void handleCodeError(int code, String msg) {
                Log.i("===goSign", code + msg);
                // The "yyyy-MM" format gives a year-month string with a two-digit month, the same
                // form the month field of getSignList is sent with here.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                String date = sdf.format(new Date());
                getSignList(date);


            }

            @Override
            public void onAfter() {
                super.onAfter();
                // The loading dialog is cancelled only while the activity is still alive, so a
                // dismissal is not attempted on a finishing window.
                if (!isFinishing()) {
                    mDialog.cancel();
                }
            }
        });

    }

    /**
     * Draws a laid-out view into a new ARGB_8888 bitmap of its exact size. It returns null only
     * for a null view; with zero width or height, Bitmap.createBitmap throws
     * IllegalArgumentException, so the view must have been measured and laid out.
     */
    public Bitmap loadBitmapFromView(View v) {
        Bitmap screenshot;
        if (v == null) {
            return null;
        }
        int width = v.getWidth();
        int height = v.getHeight();
        screenshot = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        // Painting white first means transparent parts of the card come out white instead of black
        // when saved as JPEG.
        c.drawColor(Color.parseColor("#ffffff"));
        // Shifting by the negative scroll offset makes the visible part of a scrolled view land at
        // the bitmap origin.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lay_share:
                initPopupWindow();
                break;
            case R.id.lay_edit:
                showDialog();
                break;
            case R.id.lay_save:

                mBitmap = loadBitmapFromView(lay_scrop);
                if (mBitmap != null)
                    saveImageToGallery(mBitmap);
                else
                    ToastUtils.showToast("图片加载中...");

                break;
            case R.id.sdv_banner_sign:
                //查看大图
                mBitmap = loadBitmapFromView(lay_scrop);
                if (mBitmap != null) {
                    // The intent carries no extras; the card has just been re-rendered into the
                    // static mBitmap.
                    Intent intent = new Intent(this, SimplePhotoViewActivity.class);
                    startActivity(intent);
                } else
                    ToastUtils.showToast("图片处理中...");

                break;
            case R.id.btn_save:
                postToServer();
                break;


            // Shares the freshly rendered card to WeChat friends. On success the break leaves the
            // share popup open; the dismissal below runs only when the bitmap is null.
            case R.id.lay_WX://微信
                //分享微信好友
                mBitmap = loadBitmapFromView(lay_scrop);
                if (mBitmap != null) {
                    UMImage image = new UMImage(SignActivity.this, mBitmap);
                    new ShareAction(SignActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withMedia(image)
                            .share();
                    break;
                }
                ToastUtils.showToast("图片加载中...");

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                break;
            case R.id.lay_PYQ://朋友圈
                //分享微信朋友圈
                mBitmap = loadBitmapFromView(lay_scrop);


                if (mBitmap != null) {
                    UMImage image = new UMImage(SignActivity.this, mBitmap);
                    new ShareAction(SignActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                            .withMedia(image)
                            .share();
                } else
                    ToastUtils.showToast("图片加载中...");
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.tv_chooseImg://选择图片

                // Offers camera or gallery. The picked image comes back through onActivityResult,
                // which stores it as Base64 for the next save.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                String[] items = new String[]{"拍照", "从相册中选择"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0://拍照
                                ImageChooseUtil.chooseFromCamera(SignActivity.this);
                                break;
                            case 1://相册
                                ImageChooseUtil.chooseFromGallery(SignActivity.this);

                                break;
                        }
                        dialogInterface.dismiss();
                    }
                });

                builder.setCancelable(true);

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
        }
    }

    private void showDialog() {
        // The click position indexes this array: 0 opens the custom check-in image screen, 1
        // copies the signature text, and 2 opens the school brand editor.
        final String[] stringItems = {"自定义签到图", "复制文字", "编辑学校品牌"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, lay_save);
        dialog.itemTextColor(Color.parseColor("#333333"))
                .dividerHeight(0.5f)
                .dividerColor(getResources().getColor(R.color.colorTexGray33))
                .cornerRadius(10f)
                .isTitleShow(false)
                .lvBgColor(Color.WHITE);
        dialog.show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    //跳转到自定义签到图界面
                    dialog.dismiss();
                    Intent intent = new Intent(SignActivity.this, CustomSignActivity.class);
                    startActivity(intent);

                } else if (position == 1) {
                    //复制文字
                    if (!TextUtils.isEmpty(sign_signature)) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(sign_signature);
                        ToastUtils.showToast("已成功复制文字，可以粘贴至微信朋友圈");
                    }
                    dialog.dismiss();
                } else if (position == 2) {
                    //编辑学校品牌

                    dialog.dismiss();
                    editDialog = new EditDialog(SignActivity.this);
                    editDialog.setCanceledOnTouchOutside(true);
                    editDialog.show();
                    showInputMethodWindow();//弹出虚拟键盘

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to Umeng first so it can finish share callbacks, and then to
        // ImageChooseUtil, which returns a bitmap only for its own camera or gallery requests.
        UMShareAPI.get(SignActivity.this).onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = ImageChooseUtil.onActivityReuslt(this, requestCode, data);
        if (bitmap != null) {
            mBitmapToBase64 = BitmapBase64Util.bitmapToBase64(bitmap);
        }
    }

    /**
     * Reads the edit dialog's fields. Only the phone is checked with CheckFormUtil.isMobile; the
     * school name may be empty. A failing phone posts nothing and shows a toast instead.
     */
    private void postToServer() {
        schoolName = et_school.getText().toString().trim();
        phone = et_phone.getText().toString().trim();

        if (CheckFormUtil.isMobile(phone)) {
            JSONObject jo = new JSONObject();
            jo.put("organization_name", schoolName);
            jo.put("phone", phone);
            // The portrait is sent only if one was picked, so a save without a new image leaves
            // the server's portrait field out of the request.
            if (!TextUtils.isEmpty(mBitmapToBase64)) {
                jo.put("portrait", mBitmapToBase64);
            }
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SIGN_IMG_URL2, jo);

            requestCall.execute(new MyCallBack(SignActivity.this) {
                @Override
                public void handleResult(boolean hasResult, String s, String msg) {
                    if (hasResult) {
                        // A successful reply refreshes the card exactly as in goSign, so the shown
                        // values come from the server rather than from the typed text.
                        NewSignM newSignM = JSONObject.parseObject(s, NewSignM.class);
                        img_top = newSignM.getImg();
                        schoolName = newSignM.getOrganization_name();
                        phone = newSignM.getPhone();
                        img_avater = newSignM.getPortrait();
                        sign_signature = newSignM.getSign();

                        sdv_banner_sign.setImageURI(img_top);
                        tv_sign.setText(sign_signature);
                        tv_phone.setText(phone);
                        tv_school.setText(schoolName);
                        Glide.with(SignActivity.this).load(img_avater).centerCrop().into(img_head);

                        mBitmap = loadBitmapFromView(lay_scrop);


                    }
                }
                @Override
                public void handleCodeError(int code, String msg) {
                    // editDialog is null if the brand editor was never opened.
                    if(editDialog!=null){
                        editDialog.dismiss();
                    }

                }

            });


        } else {
            ToastUtils.showToast("手机号有误");
        }

    }

    /**
     * 保存图片
     */
    public void saveImageToGallery(Bitmap bmp) {
        // Writes a JPEG named by the current millisecond time into an xyt folder under external
        // storage, then inserts it into MediaStore.
        File file = ImageChooseUtil.saveFile(bmp, Environment.getExternalStorageDirectory() + "/xyt", System.currentTimeMillis() + ".jpg");
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file so gallery apps list it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        ToastUtils.showToast("保存成功，可在相册中查看");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the last request stored; earlier requests in flight are not tracked.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    //编辑学校品牌 弹出框
    private class EditDialog extends BottomBaseDialog {
        public EditDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            // ADJUST_RESIZE shrinks the window so the fields stay above the keyboard, and
            // STATE_HIDDEN keeps the keyboard closed when the dialog opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            View view = LayoutInflater.from(SignActivity.this).inflate(R.layout.pop_shcool_brand, null);
            et_school = (EditText) view.findViewById(R.id.et_school);
            et_phone = (EditText) view.findViewById(R.id.et_phone);
            tv_chooseImg = (TextView) view.findViewById(R.id.tv_chooseImg);
            btn_save = (Button) view.findViewById(R.id.btn_save);
            // Prefills with the current values, so saving without edits resends them; the cursor
            // is moved to the end only when there is a name.
            et_school.setText(schoolName);//默认学校名称
            et_phone.setText(phone);//默认手机号
            if (!TextUtils.isEmpty(schoolName)) {
                et_school.setSelection(schoolName.length());//将光标移至文字最后
            }
            tv_chooseImg.setOnClickListener(SignActivity.this);
            btn_save.setOnClickListener(SignActivity.this);

            return view;
        }

        @Override
        public void setUiBeforShow() {
        }
    }
    /**
     * 友盟回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(SignActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SignActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SignActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    List<String>list=new ArrayList<>();
    /**
     * Posts the month string to SIGN_LIST and marks the returned days on the week calendar. Each
     * entry keeps the first ten characters of created_at, for example the "yyyy-MM-dd" prefix of a
     * "yyyy-MM-dd HH:mm:ss" timestamp; a shorter string throws StringIndexOutOfBoundsException.
     */
    private void getSignList(String time) {
        JSONObject jo = new JSONObject();
        jo.put("month",time);

        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SIGN_LIST, jo);

        requestCall.execute(new MyCallBack(this) {


            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

                if (hasResult) {

                    SignListM signListM= JSONObject.parseObject(s,SignListM.class);
                     if(signListM!=null){
                         List<String>list2=new ArrayList<String>();
                         if(signListM.getSign_list().size()>0){
                             for (int i=0;i<signListM.getSign_list().size();i++){
                                 list2.add(signListM.getSign_list().get(i).getCreated_at().substring(0,10));


                             }
                         }

                         // The marked dates are replaced by this list even when it is empty, which
                         // clears the marks for a month with no check-ins.
                         weekCalendar.setSelectDates(list2);


                     }
                }

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Errors are only logged, so the calendar keeps whatever marks it had.
                Log.i("===getSignList", code + msg);

            }
        });

    }

}
