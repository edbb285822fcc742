// Stand-in for cn.qqtheme.framework.widget.WheelView (AndroidPicker): a column of choices with the chosen one framed between lines.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows offset rows above and below the chosen one. Tapping a row chooses it and tells the
 * OnWheelListener.
 */
public class WheelView extends ListView {

    public interface OnWheelListener {
        void onSelected(int selectedIndex);
    }

    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int offset = 2;
    private int textSize = 16;
    private int selectedTextColor = Color.BLACK;
    private int normalTextColor = Color.GRAY;
    private int lineColor = Color.parseColor("#83CDE6");
    private OnWheelListener onWheelListener;
    private final int rowHeight;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView == null ? new TextView(getContext()) : (TextView) convertView;
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            row.setText(items.get(position));
            if (position == selectedIndex) {
                row.setTextColor(selectedTextColor);
                GradientDrawable frame = new GradientDrawable();
                frame.setColor(Color.TRANSPARENT);
                frame.setStroke(1, lineColor);
                row.setBackgroundDrawable(frame);
            } else {
                row.setTextColor(normalTextColor);
                row.setBackgroundDrawable(null);
            }
            return row;
        }
    };

    public WheelView(Context context) {
        super(context);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                if (onWheelListener != null) {
                    onWheelListener.onSelected(position);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    public void setItems(List<String> items, int selectedIndex) {
        this.items = items;
        adapter.notifyDataSetChanged();
        setSelectedIndex(selectedIndex);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
        adapter.notifyDataSetChanged();
        setSelectionFromTop(this.selectedIndex, offset * rowHeight);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        adapter.notifyDataSetChanged();
    }

    public void setTextColor(int selectedTextColor, int normalTextColor) {
        this.selectedTextColor = selectedTextColor;
        this.normalTextColor = normalTextColor;
        adapter.notifyDataSetChanged();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        adapter.notifyDataSetChanged();
    }

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }
}
