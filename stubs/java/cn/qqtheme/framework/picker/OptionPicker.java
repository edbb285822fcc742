// Stand-in for cn.qqtheme.framework.picker.OptionPicker (AndroidPicker): picks one of a list of strings from a wheel.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.widget.WheelView;

/** Submit hands the chosen string to the OnOptionPickListener. */
public class OptionPicker extends ConfirmPopup {

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    private final String[] options;
    private int selectedIndex;
    private int offset = 2;
    private int textSize = -1;
    private OnOptionPickListener onOptionPickListener;
    private WheelView wheelView;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        this.options = options;
    }

    /** How many choices show above and below the chosen one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }

    @Override
    protected View makeCenterView() {
        wheelView = new WheelView(activity);
        wheelView.setOffset(offset);
        if (textSize != -1) wheelView.setTextSize(textSize);
        wheelView.setItems(Arrays.asList(options), selectedIndex);
        return wheelView;
    }

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null && options.length > 0) {
            onOptionPickListener.onOptionPicked(options[wheelView.getSelectedIndex()]);
        }
    }
}
