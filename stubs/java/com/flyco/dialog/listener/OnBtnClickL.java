// Stand-in for com.flyco.dialog.listener.OnBtnClickL (FlycoDialog): a click on one button of a NormalDialog.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
