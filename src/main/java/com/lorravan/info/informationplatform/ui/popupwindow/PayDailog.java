/*
 * Bottom-anchored dialog that shows a price and lets the user pick one of two options before
 * paying. The constructor inflates dialog_pay first, then setWindow sizes the window and initView
 * wires the views, so findViewById only runs once the content exists. Tapping an option icon swaps
 * both icons and stores a code in payType. The pay button hands that code to the caller's
 * PayTypeCallBack and dismisses, or shows a toast while nothing is picked.
 */
package com.lorravan.info.informationplatform.ui.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.ToastUtils;

import java.text.DecimalFormat;

public class PayDailog extends Dialog implements View.OnClickListener {

    private ImageView icon_select_btn_wx, icon_select_btn_ali;
    private float price;
    private TextView tv_price;
    /**
     * 0 means nothing chosen yet; the option icons set 2 or 1, and only a non-zero value lets the
     * pay button fire the callback.
     */
    private int payType = 0;
    private PayTypeCallBack callBack;

    public PayDailog(Context context, float price, PayTypeCallBack callBack) {
        super(context, R.style.DialogStyleBottom);
        this.price = price;
        this.callBack = callBack;
        setContentView(R.layout.dialog_pay);
        setWindow();
        initView();
    }

    private void initView() {
        icon_select_btn_wx = (ImageView) findViewById(R.id.icon_select_btn_wx);
        icon_select_btn_ali = (ImageView) findViewById(R.id.icon_select_btn_ali);
        icon_select_btn_wx.setOnClickListener(this);
        icon_select_btn_ali.setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        // "###,###.00" groups thousands and always prints two decimals, e.g. 1234.5 becomes
        // "￥1,234.50".
        tv_price.setText("￥" + new DecimalFormat("###,###.00").format(price));

    }

    /**
     * 设置window属性
     */
    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        // 0 turns off dimming, so the screen behind the dialog stays unshaded.
        params.dimAmount = 0;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, height only as tall as the content; nothing changes until setAttributes
        // below applies these edits.
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                if (payType != 0) {
                    callBack.payType(payType);
                    dismiss();
                } else {
                    ToastUtils.showToast("请选择支付方式！");
                }
                break;
            case R.id.icon_select_btn_wx:
                // The tapped icon gets ic_action_051 and the other gets ic_action_050, so the two
                // always show opposite states.
                icon_select_btn_wx.setImageResource(R.mipmap.ic_action_051);
                icon_select_btn_ali.setImageResource(R.mipmap.ic_action_050);
                payType = 2;
                break;
            case R.id.icon_select_btn_ali:
                icon_select_btn_wx.setImageResource(R.mipmap.ic_action_050);
                icon_select_btn_ali.setImageResource(R.mipmap.ic_action_051);
                payType = 1;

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
