// Stand-in for cn.qqtheme.framework.popup.BottomPopup (AndroidPicker): a popup across the bottom of the screen, its content from makeContentView.
package cn.qqtheme.framework.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** makeContentView is called once, on the first show. */
public abstract class BottomPopup {
    protected Activity activity;
    private final Dialog dialog;
    private boolean contentMade;

    public BottomPopup(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /** Builds the view the popup shows. */
    protected abstract View makeContentView();

    public void show() {
        if (!contentMade) {
            contentMade = true;
            dialog.setContentView(makeContentView());
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
