/*
 * Shows search results with two row layouts: a text-only layout for results whose thumb is null,
 * and an image layout that also loads the thumbnail through Fresco. getItemViewType picks the
 * layout and getViewTypeCount reports two types, so the list only hands a row a recycled view of
 * the same layout, which keeps the holder casts in getView valid. Both layouts render the title as
 * HTML, show the first tag as a label that opens TagActivity, and show read and collect counts
 * with a formatted creation time. setmList swaps the backing list and redraws.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.SearchResultBean;
import com.lorravan.info.informationplatform.ui.act.TagActivity;
import com.lorravan.info.informationplatform.util.DensityUtil;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null, in which case getCount reports zero rows; it is only ever replaced as a whole.
	 */
	private List<SearchResultBean.DataBean> mList;

	public SearchResultAdapter(Context mContext, List<SearchResultBean.DataBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * Keeps the passed reference, so later changes to that list appear on the next redraw.
	 * notifyDataSetChanged makes the list call getView again for the visible rows.
	 */
	public void setmList(List<SearchResultBean.DataBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 0 is chosen only for a null thumb; an empty-string thumb still goes to the image
	 * layout.
	 */
	@Override
	public int getItemViewType(int position) {

		String thumb = mList.get(position).getThumb();
		if (thumb == null) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		// Each case inflates its layout only when no view is recycled, and stores a matching
		// holder in the view tag so later binds skip findViewById.
		switch (getItemViewType(i)) {
			case 0:
				ViewHolder0 holder0;
				if (view == null) {
					view = View.inflate(mContext, R.layout.item_lv_knowledgebase0, null);
					holder0 = new ViewHolder0();
					holder0.tv_item_lv_title_kb0 = (TextView) view.findViewById(R.id.tv_item_lv_title_kb0);
					holder0.tv_item_lv_time_kb0 = (TextView) view.findViewById(R.id.tv_item_lv_time_kb0);
					holder0.tv_item_lv_tag_kb0 = (TextView) view.findViewById(R.id.tv_item_lv_tag_kb0);
					view.setTag(holder0);
				} else {
					holder0 = (ViewHolder0) view.getTag();
				}

				// The title below goes through Html.fromHtml, so markup in the returned title
				// renders as formatting instead of showing as raw tags.
				final SearchResultBean.DataBean articlesBean0 = mList.get(i);
				//设置标题部分
				holder0.tv_item_lv_title_kb0.setText(Html.fromHtml(articlesBean0.getTitle()));
				//设置标签部分
				final List<SearchResultBean.DataBean.TagBean> tags = articlesBean0.getTag();
				// Only the first tag is shown, and an empty tag list hides the label. The listener
				// reads the captured list, so a first tag named "abc" with id 7 opens TagActivity
				// with tagName "abc" and tagId 7.
				if (tags != null) {
					if (tags.size() != 0) {
						holder0.tv_item_lv_tag_kb0.setVisibility(View.VISIBLE);
						// String concatenation turns a null tag name into the text "null" instead
						// of passing null to setText.
						holder0.tv_item_lv_tag_kb0.setText(tags.get(0).getName() + "");
						holder0.tv_item_lv_tag_kb0.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent0 = new Intent(mContext, TagActivity.class);
								intent0.putExtra("tagName", tags.get(0).getName());
								intent0.putExtra("tagId", tags.get(0).getId());
								mContext.startActivity(intent0);
							}
						});
					} else
						holder0.tv_item_lv_tag_kb0.setVisibility(View.GONE);
				}
				//设置阅读收藏时间部分
				String time0 = TimeSchemeUtil.getStringTime(articlesBean0.getCreate_time());
				int readNum0 = articlesBean0.getRead_num();
				int collectNum0 = articlesBean0.getCollect_num();
				// With 12 reads and 3 collects this shows 阅读12·收藏3, then two spaces, then the time
				// text from TimeSchemeUtil.
				holder0.tv_item_lv_time_kb0.setText("阅读" + readNum0 + "·收藏" + collectNum0 + "  " + time0);

				break;
			case 1:
				ViewHolder1 holder1;
				if (view == null) {
					view = View.inflate(mContext, R.layout.item_artical, null);
					holder1 = new ViewHolder1();
					holder1.iv_item_lv_image_kb1 = (SimpleDraweeView) view.findViewById(R.id.iv_item_lv_image_kb1);
					holder1.tv_item_lv_title_kb1 = (TextView) view.findViewById(R.id.tv_item_lv_title_kb1);
					holder1.tv_item_lv_time_kb1 = (TextView) view.findViewById(R.id.tv_item_lv_time_kb1);
					holder1.tv_item_lv_tag_kb1 = (TextView) view.findViewById(R.id.tv_item_lv_tag_kb1);
					view.setTag(holder1);
				} else {
					holder1 = (ViewHolder1) view.getTag();
				}

				SearchResultBean.DataBean articlesBean1 = mList.get(i);

				// The thumbnail is requested decoded at 73 dp square, converted to pixels for this
				// screen, so the pipeline can downsample large images.
				ImageRequest request = ImageRequestBuilder
						.newBuilderWithSource(Uri.parse(articlesBean1.getThumb()))
						.setResizeOptions(new ResizeOptions(DensityUtil.dip2px(mContext, 73), DensityUtil.dip2px(mContext, 73)))
						.build();

				// Passing the recycled view's current controller lets Fresco reuse it instead of
				// building a new one on every bind; the listener is a plain BaseControllerListener
				// with no overrides.
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setOldController(holder1.iv_item_lv_image_kb1.getController())
						.setControllerListener(new BaseControllerListener<>())
						.setImageRequest(request)
						.build();
				holder1.iv_item_lv_image_kb1.setController(controller);

				//设置图片和标题部分
				holder1.iv_item_lv_image_kb1.setImageURI(Uri.parse(articlesBean1.getThumb()));
				holder1.tv_item_lv_title_kb1.setText(Html.fromHtml(articlesBean1.getTitle()));
				//设置标签部分
				final List<SearchResultBean.DataBean.TagBean> tags1 = articlesBean1.getTag();
				// The tag handling is the same as in the text-only layout, using this row's tags1
				// list.
				if (tags1 != null) {
					if (tags1.size() != 0) {
						holder1.tv_item_lv_tag_kb1.setVisibility(View.VISIBLE);
						holder1.tv_item_lv_tag_kb1.setText(tags1.get(0).getName() + "");
						holder1.tv_item_lv_tag_kb1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent1 = new Intent(mContext, TagActivity.class);
								intent1.putExtra("tagName", tags1.get(0).getName());
								intent1.putExtra("tagId", tags1.get(0).getId());
								mContext.startActivity(intent1);
							}
						});
					} else
						holder1.tv_item_lv_tag_kb1.setVisibility(View.GONE);
				}
				//设置阅读收藏时间部分
				String time1 = TimeSchemeUtil.getStringTime(articlesBean1.getCreate_time());
				int readNum1 = articlesBean1.getRead_num();
				int collectNum1 = articlesBean1.getCollect_num();
				holder1.tv_item_lv_time_kb1.setText("阅读" + readNum1 + "·收藏" + collectNum1 + "  " + time1);

				break;
		}
		return view;
	}

	/**
	 * Caches the three text views of the text-only layout.
	 */
	class ViewHolder0 {
		private TextView tv_item_lv_title_kb0;
		private TextView tv_item_lv_time_kb0;
		private TextView tv_item_lv_tag_kb0;
	}

	/**
	 * Caches the views of the image layout, including the Fresco view for the thumbnail.
	 */
	class ViewHolder1 {
		private SimpleDraweeView iv_item_lv_image_kb1;
		private TextView tv_item_lv_title_kb1;
		private TextView tv_item_lv_time_kb1;
		private TextView tv_item_lv_tag_kb1;
	}
}
