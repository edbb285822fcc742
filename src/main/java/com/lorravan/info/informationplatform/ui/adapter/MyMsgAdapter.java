/*
 * Binds message rows through the CommonAdapter base, which inflates the given layout and calls
 * convert for each item. convert sets the title and content text and picks an icon from the
 * message priority. Priorities 3, 7 and 6 each map to their own drawable, and every other value
 * falls back to the default icon.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MessageResBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class MyMsgAdapter extends CommonAdapter<MessageResBean.DataBean> {
    /**
     * After construction this points at the same list object the base adapter was given, not at a
     * copy.
     */
    private ArrayList<MessageResBean.DataBean> mSelectPath = new ArrayList<>();

    public MyMsgAdapter(Context context, int layoutId, ArrayList<MessageResBean.DataBean> datas) {
        super(context, layoutId, datas);
        mSelectPath = datas;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final MessageResBean.DataBean item, int position) {
        viewHolder.setText(R.id.tv_xiaoxi_title, item.getTitle());
        viewHolder.setText(R.id.tv_xiaoxi_content, item.getContent());
        ImageView img = viewHolder.getView(R.id.img_xiaxi);
        // Every branch, including the default, sets an image explicitly, so a recycled row never
        // keeps the previous message's icon.
        switch (item.getPriority()) {
            case 3:
                img.setImageResource(R.drawable.ic_action_110);
                break;
            case 7:
                img.setImageResource(R.drawable.ic_action_109);
                break;
            case 6:
                img.setImageResource(R.drawable.ic_action_111);
                break;
            default:
                img.setImageResource(R.mipmap.icon_member_system);
                break;
        }
    }
}
