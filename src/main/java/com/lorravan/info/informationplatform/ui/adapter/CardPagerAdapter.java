/*
 * Pages through member levels, inflating one card per level that shows its image, name and up to
 * three privilege lines, and opens WebActivity with the level's url and id when tapped. The card
 * matching the stored level_id gets a mark and, when stored, an expiry line. Both values are read
 * from SharedPrefUtils each time a page is instantiated, so recreated pages pick up changes. Each
 * page's view doubles as its key: instantiateItem adds and returns it, isViewFromObject compares
 * by identity, and destroyItem removes it.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.SystemM;
import com.lorravan.info.informationplatform.ui.act.WebActivity;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import java.util.List;

public class CardPagerAdapter extends PagerAdapter {

	private Context context;
	private List<SystemM.MemberLevelBean> list;

	public CardPagerAdapter(Context context, List<SystemM.MemberLevelBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is read live on each call, so it must be non-null, and its size is the page
		// count.
		return list.size();
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key handed back by instantiateItem is the page view itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// An empty default means no stored expiry, and in that case no expiry text is written.
		String expire_time = SharedPrefUtils.getString(context, "expire_time", "");

		View view = LayoutInflater.from(container.getContext())
				.inflate(R.layout.fragment_adapter, container, false);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		ImageView mark = (ImageView) view.findViewById(R.id.mark);

		//处理过期，显示
		int level_id = SharedPrefUtils.getInt(view.getContext(), "level_id", 0);
		int id = list.get(position).getId();
		// && binds tighter than ||, so a card is marked when its id equals level_id, or when
		// level_id is 2 or 3 and the card id is 4. For example, level_id 3 marks both card 3 and
		// card 4, while the default 0 marks only a card whose id is 0.
		if (level_id == list.get(position).getId() || (level_id == 2 || level_id == 3) && list.get(position).getId() == 4) {
			mark.setVisibility(View.VISIBLE);
			// With an empty expiry the mark is still shown, but tv_time keeps the visibility it
			// was inflated with.
			if (!TextUtils.isEmpty(expire_time)) {
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText("到期时间：" + expire_time);
			}

		} else {
			mark.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);

		}

		SimpleDraweeView imgvip = (SimpleDraweeView) view.findViewById(R.id.imgvip);
		TextView tv_vip = (TextView) view.findViewById(R.id.tv_vip);
		TextView tv_huiyuanleixing = (TextView) view.findViewById(R.id.tv_huiyuanleixing);

		TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv_3 = (TextView) view.findViewById(R.id.tv_3);
		imgvip.setImageURI(list.get(position).getImg());

		tv_huiyuanleixing.setText(list.get(position).getName());

		List<SystemM.MemberLevelBean.PrivilegeBean> privilege = list.get(position).getPrivilege();
		StringBuilder sb = new StringBuilder();
		if (privilege != null && privilege.size() > 0) {
			for (int i = 0; i < privilege.size(); i++) {
				sb.append(privilege.get(i).getDesc()).append("\n");
			}
			// Only sizes 1 to 3 assign text; a longer list falls to default, and a null or empty
			// list skips the switch. In both cases tv_1 to tv_3 stay as the layout inflated them.
			switch (privilege.size()) {
				case 1:
					tv_1.setText(privilege.get(0).getDesc());

					tv_1.setVisibility(View.VISIBLE);
					tv_2.setVisibility(View.GONE);
					tv_3.setVisibility(View.GONE);
					break;

				case 2:
					tv_1.setText(privilege.get(0).getDesc());
					tv_2.setText(privilege.get(1).getDesc());
					tv_1.setVisibility(View.VISIBLE);
					tv_2.setVisibility(View.VISIBLE);
					tv_3.setVisibility(View.GONE);
					break;
				case 3:
					tv_1.setText(privilege.get(0).getDesc());
					tv_2.setText(privilege.get(1).getDesc());
					tv_3.setText(privilege.get(2).getDesc());
					tv_1.setVisibility(View.VISIBLE);
					tv_2.setVisibility(View.VISIBLE);
					tv_3.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}


		//点击卡片跳转
		view.findViewById(R.id.cardView)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(v.getContext(), WebActivity.class);
						// position is final and captured, so the url and id are read from the list
						// at tap time for this page's level.
						intent.putExtra("url", list.get(position).getUrl());
						intent.putExtra("id", list.get(position).getId());
						v.getContext().startActivity(intent);
					}
				});

		// The page must be attached to the container before it is returned; destroyItem undoes
		// this by removing the same view.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
