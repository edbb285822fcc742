/*
 * Bottom sheet dialog that collects an email, optionally shows a jifen count, and hands the email
 * to the caller. The constructor inflates pupwindow_pay4, then setWindow configures the window and
 * keyboard before initView prefills the email from SharedPrefUtils under "E_MAIL" and shows or
 * hides the jifen row. The buy button only fires PayTypeCallBack and dismisses when the trimmed
 * email is non-empty, otherwise it shows a toast. The close icon only hides the dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;

public class PayPupWindow4 extends Dialog implements View.OnClickListener {

    private PayTypeCallBack callBack;
    private EditText et_email;
    private LinearLayout lay_jifen;
    private ImageView img_close;
    private Button btn_buy;
    private TextView tv_jifen;
    private int jifen;
    private String email;

    public PayPupWindow4(Context context, int jifen, PayTypeCallBack callBack) {
        super(context, R.style.custom_dialog_style);
        this.jifen = jifen;
        this.callBack = callBack;
        setContentView(R.layout.pupwindow_pay4);
        setWindow();
        initView();
    }

    private void initView() {
        et_email = (EditText) findViewById(R.id.et_email);
        // Reads the stored email with "" as the fallback and only overwrites the field when a
        // non-empty value was found.
        String e_mail = SharedPrefUtils.getString(getContext(), "E_MAIL", "");
        if (!TextUtils.isEmpty(e_mail)) {
            et_email.setText(e_mail);
        }
        lay_jifen = (LinearLayout) findViewById(R.id.lay_jifen);
        img_close = (ImageView) findViewById(R.id.img_close);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);
        img_close.setOnClickListener(this);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        // Above 0 shows the row with the number as text; 0 or below uses GONE so the row takes no
        // space.
        if (jifen > 0) {
            lay_jifen.setVisibility(View.VISIBLE);
            tv_jifen.setText(jifen + "");
        } else {
            lay_jifen.setVisibility(View.GONE);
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
        // STATE_HIDDEN keeps the keyboard closed when the dialog opens, even though it holds an
        // EditText. ADJUST_RESIZE makes the window resize when the keyboard appears rather than
        // being covered by it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                // Trimming first means input made only of spaces counts as empty and triggers the
                // toast instead.
                if (!TextUtils.isEmpty(et_email.getText().toString().trim())) {
                    // The callback gets the trimmed text and runs before dismiss.
                    callBack.payType(et_email.getText().toString().trim());
                    dismiss();
                } else {
                    ToastUtils.showToast("请输入您的邮箱");
                }
                break;
            case R.id.img_close:
                if (isShowing()) {
                    // hide() skips the callback and keeps the typed email if the dialog is shown
                    // again.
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
        public void payType( String email);
    }
}
