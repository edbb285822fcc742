/*
 * Feeds message records into a ListView whose rows each have a content area and a right-hand area
 * of fixed width. getView inflates item_lv_message only when no recycled row is passed in and
 * caches the child views in a ViewHolder stored as the row tag. It then rebinds every view on each
 * call, so a reused row shows only the current record. Type 2 records show a local icon chosen by
 * link type, and other records show a remote image in a round Fresco view. One shared listener
 * sends taps on the right area to IOnItemRightClickListener with the row position.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MessageResBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private static final String TAG = "MessageAdapter";

    private Context mContext;
    private List<MessageResBean.DataBean> mList;
    /**
     * Read only in the constructor to size lp2, so changing it afterwards does not affect any row.
     */
    private int mRightWidth = 0;

    /**
     * 单击事件监听器
     */
    private IOnItemRightClickListener mListener = null;

    public MessageAdapter(Context context, List<MessageResBean.DataBean> list, int rightWidth,
                          IOnItemRightClickListener l) {
        mContext = context;
        mList = list;
        mRightWidth = rightWidth;
        mListener = l;
        // lp1 and lp2 are built once, and the same two objects are set on every row. lp1 makes the
        // content area fill the row, and lp2 gives the right area mRightWidth by the full row
        // height.
        lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * Replaces the backing list by reference and redraws. Passing null makes getCount return 0, so
     * no rows are requested.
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
        // The position itself is the id, so an id names a slot, not a message, once setList swaps
        // the data.
        return i;
    }

    LinearLayout.LayoutParams lp1;
    LinearLayout.LayoutParams lp2;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_lv_message, null);
            holder = new ViewHolder();
            holder.item_lv_message = (RelativeLayout) view.findViewById(R.id.item_lv_message);
            holder.item_lv_icon_message = (ImageView) view.findViewById(R.id.item_lv_icon_message);
            holder.item_lv_icon_noread_message = (ImageView) view.findViewById(R.id.item_lv_icon_noread);
            holder.item_lv_icon_message_round = (SimpleDraweeView) view.findViewById(R.id.item_lv_icon_message_round);
            holder.item_lv_come_message = (TextView) view.findViewById(R.id.item_lv_come_message);
            holder.item_lv_time_message = (TextView) view.findViewById(R.id.item_lv_time_message);
            holder.item_lv_title_message = (TextView) view.findViewById(R.id.item_lv_title_message);
            holder.iv_important_notice = (ImageView) view.findViewById(R.id.iv_important_notice);
            holder.item_right = (RelativeLayout) view.findViewById(R.id.item_right);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MessageResBean.DataBean noticesBeen = mList.get(i);
        // A read value other than 0 hides the unread dot, and 0 shows it. Both branches set the
        // visibility because the row may come from recycling with the opposite state.
        if (noticesBeen.getRead()!=0) {
                holder.item_lv_icon_noread_message.setVisibility(View.GONE);
        } else {
                holder.item_lv_icon_noread_message.setVisibility(View.VISIBLE);
        }
        if (noticesBeen.getPriority() == 0) {
            holder.iv_important_notice.setVisibility(View.GONE);
        } else {
            holder.iv_important_notice.setVisibility(View.VISIBLE);
        }
        // Type 2 shows the square local icon and hides the round image; every other type does the
        // reverse.
        if (noticesBeen.getType() == 2) {
            holder.item_lv_icon_message_round.setVisibility(View.GONE);
            holder.item_lv_icon_message.setVisibility(View.VISIBLE);
            // The system icon is set first and the switch then replaces it. Link types 3, 6 and 7
            // pick their own icon, and any other value keeps the system icon.
            holder.item_lv_icon_message.setImageResource(R.mipmap.icon_member_system);
            switch (noticesBeen.getLinkType()) {
                case 3: {
                    holder.item_lv_icon_message.setImageResource(R.mipmap.icon_member_mall);
                }
                break;
                case 6: {
                    holder.item_lv_icon_message.setImageResource(R.mipmap.icon_member_activity);
                }
                break;
                case 7: {
                    holder.item_lv_icon_message.setImageResource(R.mipmap.ic_action_109);
                }
                break;
                default:
                    holder.item_lv_icon_message.setImageResource(R.mipmap.icon_member_system);
            }
        } else {
            holder.item_lv_icon_message.setVisibility(View.GONE);
            holder.item_lv_icon_message_round.setVisibility(View.VISIBLE);
            // The thumbnail takes priority over the sender portrait. A record with both loads the
            // thumbnail, and one with only a portrait loads the portrait.
            if (!TextUtils.isEmpty(noticesBeen.getThumb())) {
                holder.item_lv_icon_message_round.setImageURI(Uri.parse(noticesBeen.getThumb()));
            }else if (!TextUtils.isEmpty(noticesBeen.getSenderPortrait())) {
                    holder.item_lv_icon_message_round.setImageURI(Uri.parse(noticesBeen.getSenderPortrait()));
            }
        }
        holder.item_lv_come_message.setText(noticesBeen.getTitle());
        holder.item_lv_time_message.setText(noticesBeen.getSendTimeStr());
        holder.item_lv_title_message.setText(noticesBeen.getDesc());
        // The shared params are applied again on every bind, so the split between the content area
        // and the right area is the same for every row.
        holder.item_lv_message.setLayoutParams(lp1);
        holder.item_right.setLayoutParams(lp2);
        // The position is stored on the right area so that the single mOnClickListener can recover
        // which row was tapped.
        holder.item_right.setTag(i);
        holder.item_right.setOnClickListener(mOnClickListener);
        return view;
    }

    private static class ViewHolder {
        public RelativeLayout item_lv_message;
        public ImageView item_lv_icon_message;
        public SimpleDraweeView item_lv_icon_message_round;
        public ImageView item_lv_icon_noread_message;
        public TextView item_lv_come_message;
        public TextView item_lv_time_message;
        public TextView item_lv_title_message;
        public ImageView iv_important_notice;
        public RelativeLayout item_right;
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The tag is always the Integer set in getView, so the cast and unboxing give the
                // row position. With no listener the tap is ignored.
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
