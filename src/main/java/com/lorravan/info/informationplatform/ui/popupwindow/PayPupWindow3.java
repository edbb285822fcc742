/*
 * Bottom sheet payment dialog that adds an email field to the three-row choice and the optional
 * jifen row. The constructor inflates pupwindow_pay3, then setWindow and initView run; initView
 * fills the price and jifen and prefills the email from SharedPrefUtils under "E_MAIL". Row clicks
 * keep one CheckBox checked and set payType. The buy button sends both the code and the trimmed
 * email to PayTypeCallBack and dismisses, while the close icon only hides the dialog.
 */
package com.lorravan.info.informationplatform.ui.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;

public class PayPupWindow3 extends Dialog implements View.OnClickListener {

    private PayTypeCallBack callBack;
    private EditText et_email;
    private CheckBox cb_wx, cb_zfb, cb_yue;
    private LinearLayout lay_zfb, lay_wx, lay_yue, lay_jifen;
    private ImageView img_close;
    private Button btn_buy;
    private TextView tv_money, tv_jifen;
    private String price;
    /**
     * Starts at 1, the lay_zfb code, so buy works without any row being tapped.
     */
    private int payType = 1;
    /**
     * Shown in lay_jifen when above 0; 0 or below hides that row entirely.
     */
    private int jifen;
    private String email;

    public PayPupWindow3(Context context, String price, int jifen, PayTypeCallBack callBack) {
        super(context, R.style.custom_dialog_style);
        this.price = price;
        this.jifen = jifen;
        this.callBack = callBack;
        setContentView(R.layout.pupwindow_pay3);
        setWindow();
        initView();
    }

    private void initView() {
        lay_zfb = (LinearLayout) findViewById(R.id.lay_zfb);
        lay_wx = (LinearLayout) findViewById(R.id.lay_wx);
        lay_yue = (LinearLayout) findViewById(R.id.lay_yue);
        lay_jifen = (LinearLayout) findViewById(R.id.lay_jifen);
        et_email = (EditText) findViewById(R.id.et_email);
        cb_wx = (CheckBox) findViewById(R.id.cb_wx);
        cb_zfb = (CheckBox) findViewById(R.id.cb_zfb);
        cb_yue = (CheckBox) findViewById(R.id.cb_yue);
        img_close = (ImageView) findViewById(R.id.img_close);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);
        lay_zfb.setOnClickListener(this);
        lay_wx.setOnClickListener(this);
        lay_yue.setOnClickListener(this);
        img_close.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_money.setText(price + "元");
        if (jifen > 0) {
            lay_jifen.setVisibility(View.VISIBLE);
            // jifen + "" passes text; a bare int would be read by setText as a resource id.
            tv_jifen.setText(jifen + "");
        } else {
            lay_jifen.setVisibility(View.GONE);
        }
        // Reads the stored value with "" as the fallback; the field is only filled when something
        // non-empty was saved, otherwise it keeps the layout's own content.
        String e_mail = SharedPrefUtils.getString(getContext(), "E_MAIL", "");
        if (!TextUtils.isEmpty(e_mail)) {
            et_email.setText(e_mail);
        }
    }

    /**
     * 设置window属性
     */
    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Every case writes all three boxes so exactly one is checked: lay_wx gives 2, lay_zfb
            // 1, lay_yue 3.
            case R.id.lay_wx:
                cb_zfb.setChecked(false);
                cb_wx.setChecked(true);
                cb_yue.setChecked(false);
                payType = 2;
                break;
            case R.id.lay_zfb:
                cb_zfb.setChecked(true);
                cb_wx.setChecked(false);
                cb_yue.setChecked(false);
                payType = 1;
                break;
            case R.id.lay_yue:
                cb_zfb.setChecked(false);
                cb_wx.setChecked(false);
                cb_yue.setChecked(true);
                payType = 3;
                break;
            case R.id.btn_buy:
                if (payType != 0) {
                    // The email is trimmed but not checked here, so the callback can receive an
                    // empty string; it is sent before dismiss.
                    callBack.payType(payType,et_email.getText().toString().trim());
                    dismiss();
                } else {
                    ToastUtils.showToast("请选择支付方式！");
                }
                break;
            case R.id.img_close:
                if (isShowing()) {
                    // hide() closes the dialog without firing the callback and keeps the typed
                    // email for a later show().
                    hide();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface PayTypeCallBack {
        /**
         * Receives the chosen code and the trimmed email text together.
         */
        public void payType(int payType,String email);
    }
}
