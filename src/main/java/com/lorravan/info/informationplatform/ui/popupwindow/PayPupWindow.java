/*
 * Bottom sheet dialog that shows an amount and three selectable rows, then reports the chosen
 * row's code to the caller. The constructor inflates pupwindow_pay, then runs setWindow and
 * initView in that order, so the views exist before listeners are attached. Each row click checks
 * its own CheckBox, clears the other two and stores a code in payType. The buy button passes that
 * code to PayTypeCallBack and dismisses, while the close icon only hides the dialog.
 */
package com.lorravan.info.informationplatform.ui.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.ToastUtils;

public class PayPupWindow extends Dialog implements View.OnClickListener {

    private PayTypeCallBack callBack;
    private CheckBox cb_wx, cb_zfb, cb_yue;
    private LinearLayout lay_zfb, lay_wx, lay_yue;
    private ImageView img_close;
    private Button btn_buy;
    private TextView tv_money;
    private String price;
    /**
     * Starts at 1, the same code the lay_zfb row sets, so pressing buy before tapping any row
     * reports 1.
     */
    private int payType = 1;

    public PayPupWindow(Context context, String price, PayTypeCallBack callBack) {
        super(context, R.style.custom_dialog_style);
        this.price = price;
        this.callBack = callBack;
        setContentView(R.layout.pupwindow_pay);
        setWindow();
        initView();
    }

    private void initView() {
        lay_zfb = (LinearLayout) findViewById(R.id.lay_zfb);
        lay_wx = (LinearLayout) findViewById(R.id.lay_wx);
        lay_yue = (LinearLayout) findViewById(R.id.lay_yue);
        cb_wx = (CheckBox) findViewById(R.id.cb_wx);
        cb_zfb = (CheckBox) findViewById(R.id.cb_zfb);
        cb_yue = (CheckBox) findViewById(R.id.cb_yue);
        img_close = (ImageView) findViewById(R.id.img_close);
        btn_buy = (Button ) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);
        lay_zfb.setOnClickListener(this);
        lay_wx.setOnClickListener(this);
        lay_yue.setOnClickListener(this);
        img_close.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        // price is shown exactly as the caller passed it, with 元 appended and no number
        // formatting.
        tv_money.setText(price + "元");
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
        // Unlike PayDailog, the content behind this dialog is dimmed.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clicks land on the row layouts, not the CheckBoxes. Each case sets all three boxes
            // explicitly so exactly one stays checked: lay_wx gives 2, lay_zfb 1, lay_yue 3.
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
                    // The callback runs before dismiss, so the caller receives the code while the
                    // dialog is still on screen.
                    callBack.payType(payType);
                    dismiss();
                } else {
                    ToastUtils.showToast("请选择支付方式！");
                }
                break;
            case R.id.img_close:
                if (isShowing()) {
                    // hide() keeps the dialog instance rather than dismissing it, so no callback
                    // is made and a later show() redisplays it with the same selection.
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
        public void payType(int payType);
    }
}
