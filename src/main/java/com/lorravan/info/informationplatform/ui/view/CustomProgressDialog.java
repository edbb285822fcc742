package com.lorravan.info.informationplatform.ui.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;

/**
 * 加载中对话框：转圈和一行提示文字
 */
public class CustomProgressDialog {

    /**
     * Builds the dialog without showing it; the caller shows and dismisses it.
     */
    public static AlertDialog createLoadingDialog(Activity activity, String msg) {
        View view = View.inflate(activity, R.layout.dialog_loading, null);
        TextView tv_loading_msg = (TextView) view.findViewById(R.id.tv_loading_msg);
        tv_loading_msg.setText(msg);
        // Only outside taps are blocked below. The back key still cancels the dialog, because the
        // builder leaves it cancelable by default.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        // A tap beside the box does not close it; it goes when the work it stands for is done.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
