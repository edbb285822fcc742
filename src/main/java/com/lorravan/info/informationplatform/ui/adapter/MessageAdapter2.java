/*
 * Feeds message records into ListView rows built from item_lv_message2, each with a content area
 * and a right area of fixed width. Recycled rows are reused through a ViewHolder kept in the row
 * tag. A single ImageView shows either a local icon for type 2 records or, for other types, a
 * thumbnail or sender portrait URI. The constructor builds two shared LayoutParams from the right
 * width, and getView applies them to every row. Taps on the right area reach
 * IOnItemRightClickListener with the position read back from the view tag.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MessageResBean;

import java.util.List;

public class MessageAdapter2 extends BaseAdapter {
    private static final String TAG = "MessageAdapter";

    private Context mContext;
    private List<MessageResBean.DataBean> mList;
    /**
     * Used only when the constructor builds lp2; later changes have no effect on rows.
     */
    private int mRightWidth = 0;

    /**
     * 单击事件监听器
     */
    private IOnItemRightClickListener mListener = null;

    public MessageAdapter2(Context context, List<MessageResBean.DataBean> list, int rightWidth,
                           IOnItemRightClickListener l) {
        mContext = context;
        mList = list;
        mRightWidth = rightWidth;
        mListener = l;
        lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Swaps the list by reference and redraws. A null list yields a count of 0.
     */
    public void setList(List<MessageResBean.DataBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MessageResBean.DataBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    LinearLayout.LayoutParams lp1;
    LinearLayout.LayoutParams lp2;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_lv_message2, null);
            holder = new ViewHolder();
            holder.item_lv_message = (LinearLayout) view.findViewById(R.id.item_lv_message);
            holder.item_lv_icon_message = (ImageView) view.findViewById(R.id.item_lv_icon_message);
            holder.item_lv_icon_noread_message = (ImageView) view.findViewById(R.id.item_lv_icon_noread);
            holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.item_right = (RelativeLayout) view.findViewById(R.id.item_right);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MessageResBean.DataBean noticesBeen = mList.get(i);
        // Visibility is set in both branches because a recycled row may still show the previous
        // record's unread dot.
        if (noticesBeen.getRead() != 0) {
            holder.item_lv_icon_noread_message.setVisibility(View.GONE);
        } else {
            holder.item_lv_icon_noread_message.setVisibility(View.VISIBLE);
        }

        // For type 2 the system icon is set first and the switch then replaces it. Every link
        // type, whether 3, 6, 7 or the default, ends with ic_action_111.
        if (noticesBeen.getType() == 2) {
            holder.item_lv_icon_message.setImageResource(R.mipmap.icon_member_system);
            switch (noticesBeen.getLinkType()) {
                case 3: {
                    holder.item_lv_icon_message.setImageResource(R.mipmap.ic_action_111);
                }
                break;
                case 6: {
                    holder.item_lv_icon_message.setImageResource(R.mipmap.ic_action_111);
                }
                break;
                case 7: {
                    holder.item_lv_icon_message.setImageResource(R.mipmap.ic_action_111);
                }
                break;
                default:
                    holder.item_lv_icon_message.setImageResource(R.mipmap.ic_action_111);
            }
        } else {
            // Other types load the thumbnail URI when it is non-empty, otherwise the sender
            // portrait, through the plain ImageView's setImageURI rather than Fresco.
            if (!TextUtils.isEmpty(noticesBeen.getThumb())) {
                holder.item_lv_icon_message.setImageURI(Uri.parse(noticesBeen.getThumb()));
            } else if (!TextUtils.isEmpty(noticesBeen.getSenderPortrait())) {
                holder.item_lv_icon_message.setImageURI(Uri.parse(noticesBeen.getSenderPortrait()));
            }
        }

        holder.tv_title.setText(noticesBeen.getTitle());
        holder.tv_desc.setText(noticesBeen.getDesc());
        // lp1 fills the content area and lp2 holds the right area at mRightWidth. The same two
        // objects are reused for every row.
        holder.item_lv_message.setLayoutParams(lp1);
        holder.item_right.setLayoutParams(lp2);
        // Storing the position as the tag lets the one shared click listener tell rows apart.
        holder.item_right.setTag(i);
        holder.item_right.setOnClickListener(mOnClickListener);
        return view;
    }

    private static class ViewHolder {
        public LinearLayout item_lv_message;
        public ImageView item_lv_icon_message;
        public ImageView item_lv_icon_noread_message;
        public RelativeLayout item_right;
        public TextView tv_title;
        public TextView tv_desc;
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The tag set in getView is always an Integer, so the unboxed value is the tapped
                // row's position. Taps do nothing when no listener was given.
                int p = (Integer) (v.getTag());
                mListener.onRightClick(v, p);
            }
        }
    };


    /**
     * 右侧按钮点击事件监听器
     */
    public static interface IOnItemRightClickListener {
        /**
         * 右侧按钮点击事件
         *
         * @param v        按钮的view对象
         * @param position 位置（第几项）
         */
        void onRightClick(View v, int position);
    }
}
