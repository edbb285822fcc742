/*
 * Bottom-anchored dialog that lists the given strings as centered text rows above a cancel row.
 * The constructor inflates dialog_select, then setWindow sizes the window and initView attaches
 * the adapter and the cancel listener. The inner Adapter builds each row as a plain TextView in
 * code and copies padding and text size from tv_cancel, so tv_cancel must be found before the list
 * draws. Tapping cancel dismisses the dialog.
 */
package com.lorravan.info.informationplatform.ui.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;

public class SelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv;
    private TextView tv_cancel;
    private String[] names;

    /**
     * names is read at draw time, not copied; a null array simply yields an empty list.
     */
    public SelectDialog(Context context, String[] names) {
        super(context, R.style.DialogStyleBottom);
        this.names = names;
        setContentView(R.layout.dialog_select);
        setWindow();
        initView();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
        lv.setAdapter(new Adapter());
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);


    }

    /**
     * 设置window属性
     */
    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        // 0 disables dimming, so the screen behind the list stays unshaded.
        params.dimAmount = 0;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null array gives zero rows, so getView is never called and names[position] is
            // never read.
            return null == names ? 0 : names.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reassigned at the start of every getView call, so it carries nothing from one row to the
         * next.
         */
        TextView tv;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means no recycled row is available, so one is built once;
            // otherwise the recycled TextView is reused and only its text changes.
            if (convertView == null) {

                AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);

                tv = new TextView(getContext());
                convertView = tv;
                convertView.setLayoutParams(p);
                tv.setGravity(Gravity.CENTER);
                // Vertical padding is taken from the cancel row so list rows match its height;
                // horizontal padding is 0 and the text is centered.
                convertView.setPadding(0, tv_cancel.getPaddingTop(), 0, tv_cancel.getPaddingBottom());
                // getTextSize returns pixels, so setting it back with COMPLEX_UNIT_PX keeps the
                // same size as the cancel text.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_cancel.getTextSize());
                tv.setTextColor(Color.parseColor("#3c3c3c"));
            } else {
                tv = (TextView) convertView;
            }
            // position is always below names.length, because getCount returned that length.
            tv.setText(names[position]);
            return convertView;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
