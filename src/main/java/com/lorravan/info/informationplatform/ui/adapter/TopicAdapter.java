/*
 * Binds each topic row: a background image from the thumb, the first tag as a label, a membership
 * mark chosen by permission level, and a title colored by read state. Below these sits a line with
 * read, comment and collect counts and a formatted creation time. The tag label is hidden when the
 * topic has no tags.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.TopicResBean;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class TopicAdapter extends CommonAdapter<TopicResBean.DataBean> {


	public TopicAdapter(Context context, int layoutId, List<TopicResBean.DataBean> datas) {
		super(context, layoutId, datas);
	}


	@Override
	protected void convert(ViewHolder holder, TopicResBean.DataBean item, int position) {
		SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_bg);
		simpleDraweeView.setImageURI(item.getThumb());
		final List<TopicResBean.DataBean.TagBean> tags = item.getTag();

		// Visibility is set in both branches so a recycled row does not keep the previous topic's
		// tag.
		if (tags != null && tags.size() > 0) {
			holder.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
			holder.setText(R.id.tv_tag, tags.get(0).getName());
		} else {
			holder.getView(R.id.tv_tag).setVisibility(View.GONE);
		}

		// 金钱和积分不展示
		String time = TimeSchemeUtil.getStringTime(item.getCreate_time());
		int readNum = item.getRead_num();
		int collectNum = item.getCollect_num();
		int comment_num = item.getComment_num();

		int permission = item.getPermission();


		ImageView img_mark = holder.getView(R.id.iv_mark);
		// Level 1 hides the mark, levels 2 to 4 show the vip icon, and level 5 shows the hy icon.
		switch (permission) {
			case 1:
				img_mark.setVisibility(View.GONE);
				break;
			case 2:
				img_mark.setVisibility(View.VISIBLE);
				img_mark.setBackgroundResource(R.mipmap.vip);
				break;
			case 3:
				img_mark.setVisibility(View.VISIBLE);
				img_mark.setBackgroundResource(R.mipmap.vip);
				break;
			case 4:
				img_mark.setVisibility(View.VISIBLE);
				img_mark.setBackgroundResource(R.mipmap.vip);
				break;
			case 5:
				img_mark.setVisibility(View.VISIBLE);
				img_mark.setBackgroundResource(R.mipmap.hy);
				break;
		}

		TextView tvTitle = holder.getView(R.id.tv_title);
		tvTitle.setText(item.getTitle());
		// Topics where isIdReader is true get the gray title color, all others black.
		if (item.isIdReader()) {
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorTextGray1));
		} else {
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorBlack11));
		}
		// With 12 reads, 2 comments and 3 collects this shows 阅读12, 评论2 and 收藏3, then the time,
		// each part separated by two spaces.
		holder.setText(R.id.tv_time, "阅读" + readNum + "  评论" + comment_num + "  收藏" + collectNum + "  " + time);

	}
}
