// Stand-in for com.flyco.dialog.widget.base.BottomBaseDialog (FlycoDialog): a BaseDialog across the bottom of the screen.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    public BottomBaseDialog(Context context) {
        super(context);
        mWidthScale = 1;
        mGravity = Gravity.BOTTOM;
    }
}
