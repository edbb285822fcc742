/*
 * Renders a chat ListView from a list of mixed objects: TIMMessage rows and TIMGroupTipsElem
 * notices. getView reuses rows through a ViewHolder stored under the R.id.tag_first key and clears
 * the text, then branches on type. A high-priority text message becomes a single gift line styled
 * style_main2. Other text becomes "name : text", with the name in style_main2 and the body in
 * style_black. Join and quit tips become prefixed notices in colorMain2. The sender's profile
 * nickname is used when present, otherwise the nickname stored in preferences.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessagePriority;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgListAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	private static String TAG = ChatMsgListAdapter.class.getSimpleName();
	/**
	 * This is the caller's list, held by reference; getCount and getItem read it directly, so it
	 * must be non-null, and changes show once the adapter is notified.
	 */
	private List<Object> listMessage = null;

	private static final int ITEMCOUNT = 7;// 消息类型的总数
	private LinearLayout layout;
	private ListView mListView;

	private ArrayList<Object> myArray = new ArrayList<Object>();

	public ChatMsgListAdapter(Context context, ListView listview,
	                          List<Object> objects) {
		this.context = context;
		this.mListView = listview;
		inflater = LayoutInflater.from(context);
		listMessage = objects;
		// The nickname is read once at construction, so later preference changes do not reach this
		// adapter.
		nickname = SharedPrefUtils.getString(context, "nickname", "");
	}

	@Override
	public int getCount() {
		return listMessage.size();

	}

	@Override
	public Object getItem(int position) {
		return listMessage.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift when items are inserted or removed.
		return position;
	}

	String nickname = "";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chatmsg, null);
			holder.textItem = (LinearLayout) convertView.findViewById(R.id.text_item);
			holder.sendContext = (TextView) convertView.findViewById(R.id.sendcontext);
			// The holder is stored under a keyed tag, leaving the view's plain tag free.
			convertView.setTag(R.id.tag_first, holder);

		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}
		Object obj = listMessage.get(position);
		// The text is cleared first, so a recycled row shows nothing when no branch below sets it,
		// such as for a non-text first element or a tip type other than join or quit.
		holder.sendContext.setText("");
		if (obj instanceof TIMMessage) {
			TIMMessage msg = (TIMMessage) obj;
			// Only the first element is shown; a message whose first element is not text shows
			// an empty row.
			TIMElem elem = msg.getElement(0);
			if (elem.getType() == TIMElemType.Text) {
				TIMMessagePriority messagePriority = msg.getPriority();
				// High priority marks a gift message, rendered as one fully styled line instead of
				// the name-and-body split.
				if (messagePriority == TIMMessagePriority.High) {
					TIMTextElem textElem = (TIMTextElem) elem;
					String text = textElem.getText();
					String name = nickname;
					// The sender's profile nickname wins; if the profile or its nickname is null,
					// the locally stored nickname stands in.
					if (msg.getSenderProfile() != null && msg.getSenderProfile().getNickName() != null) {
						name = msg.getSenderProfile().getNickName();
					}
					SpannableString spannableString2;
					spannableString2 = new SpannableString(name + "赠送礼物" + text);

					// The span covers the whole line; for example, name "Ann" and text "rose" give
					// 3 + 4 + 4 = 11 characters, so the span runs from 0 to 11.
					spannableString2.setSpan(new TextAppearanceSpan(
									context, R.style.style_main2),
							0, (name + "赠送礼物" + text).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.sendContext.setText(spannableString2);
				} else {
					TIMTextElem textElem = (TIMTextElem) elem;
					String text = textElem.getText();
					String name = nickname;
					if (msg.getSenderProfile() != null && msg.getSenderProfile().getNickName() != null) {
						name = msg.getSenderProfile().getNickName();
					}
					SpannableString spannableString1;
					spannableString1 = new SpannableString(name + " : " + text);
					// The name span ends after the separator; with "Ann" that is 0 to 6, and a
					// body "hi" is then styled from 6 to 8.
					spannableString1.setSpan(new TextAppearanceSpan(
									context, R.style.style_main2),
							0, (name + " : ").length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// 设置消息内容样式
					spannableString1.setSpan(new TextAppearanceSpan(
									context, R.style.style_black),
							(name + " : ").length(), (name + " : " + text)
							.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.sendContext.setText(spannableString1);
				}
			}
		} else if (obj instanceof TIMGroupTipsElem) {
			TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) obj;

			String nickName = tipsElem.getOpUserInfo().getNickName();
			TIMGroupTipsType type = tipsElem.getTipsType();
			// Only Join and Quit write text; any other tip type leaves the cleared, empty row.
			if (type == TIMGroupTipsType.Join) {
				holder.sendContext.setText("[群提示消息]" + nickName + "加入房间");
				holder.sendContext.setTextColor(context.getResources().getColor(R.color.colorMain2));
			} else if (type == TIMGroupTipsType.Quit) {
				holder.sendContext.setText("[群提示消息]" + nickName + "退出房间");
				holder.sendContext.setTextColor(context.getResources().getColor(R.color.colorMain2));
			}
		}
		return convertView;
	}

	// 消息文本信息
	static class ViewHolder {
		public LinearLayout textItem;
		public TextView sendContext;
	}
}
