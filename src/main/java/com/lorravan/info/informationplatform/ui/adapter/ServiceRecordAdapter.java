/*
 * Lists service records, each with a contact-channel icon, title, issue description, consultation
 * category and a review status. For an unreviewed record, tapping the status opens
 * WriteCommentActivity. The constructor walks the list once and fills parallel arrays, indexed by
 * position, with the icon, title, description, first category code and status text. getView only
 * reads those arrays and maps a numeric category to a name from oAs. The arrays are sized once, so
 * the list passed in must be non-null and keep its size and order.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ServiceCorderBean;
import com.lorravan.info.informationplatform.ui.act.WriteCommentActivity;
import com.lorravan.info.informationplatform.util.LogUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ServiceRecordAdapter extends BaseAdapter {
	private static final String TAG = "ServiceRecordAdapter";
	private Context
			mContext;
	private int[] ways;
	private String[] titles;
	private String[] descs;
	private String[] dates;
	private String[] times;
	private String[] varieties;
	private String[] statuses;
	/**
	 * Category names indexed by code: code "0" shows an empty name and codes 1 to 9 map to the
	 * nine names.
	 */
	private String[] oAs = new String[]{"", "团队", "营销", "薪酬", "教研", "家庭教育", "咨询", "运营", "活动", "自我成长"};

	private List<ServiceCorderBean.DataBean> mList;

	public ServiceRecordAdapter(Context mContext, List<ServiceCorderBean.DataBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
		ways = new int[mList.size()];
		titles = new String[mList.size()];
		descs = new String[mList.size()];

		varieties = new String[mList.size()];
		statuses = new String[mList.size()];
		// Contact codes "1" to "4" select the wechat, phone, email and other icons.
		HashMap<String, Integer> map = new HashMap<>();
		map.put("1", R.mipmap.wechat_service_record);
		map.put("2", R.mipmap.phone_service_record);
		map.put("3", R.mipmap.email_service_record);
		map.put("4", R.mipmap.other_service_recorder);

		for (int i = 0; i < mList.size(); i++) {

			ServiceCorderBean.DataBean serviceLogsBean = mList.get(i);
			String contactWay = serviceLogsBean.getContact_channel();

			if (!TextUtils.isEmpty(contactWay)) {
				// Only the first comma-separated code picks the icon, so "2,1" gets the phone
				// icon.
				String[] strings = contactWay.split(",");
				LogUtils.e(TAG, strings.toString());
				LogUtils.e(TAG, strings.length + "");
				if (strings != null && strings.length != 0) {
					// A first code outside "1" to "4" falls back to the other icon.
					Integer way = map.get(strings[0]);
					ways[i] = way != null ? way : R.mipmap.other_service_recorder;
				} else {
					ways[i] = R.mipmap.other_service_recorder;
				}
			} else {
				ways[i] = R.mipmap.other_service_recorder;
			}
			descs[i] = serviceLogsBean.getIssue_content();

			String variety = serviceLogsBean.getIssue_type();
			if (!TextUtils.isEmpty(variety)) {
				// Only the first category code is stored, so "3,5" keeps "3", which getView shows
				// as oAs[3]. An empty or missing type stores 其他.
				String[] v = variety.split(",");
				if (v != null && v.length != 0) {
					varieties[i] = v[0];

				} else {
					varieties[i] = "其他";
				}

			} else {
				varieties[i] = "其他";
			}

			titles[i] = serviceLogsBean.getTitle();

			// Any non-null review object marks the record as reviewed.
			ServiceCorderBean.DataBean.ReviewBean review = serviceLogsBean.getReview();
			if (review != null) {
				statuses[i] = "已评论";
			} else {
				statuses[i] = "评论";

			}

		}

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_lv_service_record, null);
			holder = new ViewHolder();
			holder.tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
			holder.iv_item1_way_service_record = (ImageView) convertView.findViewById(R.id.iv_item1_way_service_record);
			holder.tv_item1_title_service_record = (TextView) convertView.findViewById(R.id.tv_item1_title_service_record);
			holder.tv_item1_desc_service_record = (TextView) convertView.findViewById(R.id.tv_item1_desc_service_record);
			holder.tv_item1_variety_service_record = (TextView) convertView.findViewById(R.id.tv_item1_variety_service_record);
			holder.tv_item1_status_service_record = (TextView) convertView.findViewById(R.id.tv_item1_status_service_record);
			holder.ll_item_desc_service_record = (LinearLayout) convertView.findViewById(R.id.ll_item_desc_service_record);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// position must be below the list size seen by the constructor, because every value comes
		// from its arrays.
		holder.iv_item1_way_service_record.setBackgroundResource(ways[position]);
		holder.tv_item1_title_service_record.setText(titles[position]);
		holder.tv_item1_desc_service_record.setText(descs[position]);

		// 类别为编号时显示对应名称，否则直接显示原文（如"其他"）
		String varietyName = varieties[position];
		// A stored "3" shows oAs[3]. A number outside 0 to 9, such as "12", shows as the raw code.
		// Text such as 其他 throws NumberFormatException and is shown unchanged.
		try {
			int index = Integer.valueOf(varieties[position]);
			if (index >= 0 && index < oAs.length) {
				varietyName = oAs[index];
			}
		} catch (NumberFormatException e) {
			varietyName = varieties[position];
		}
		holder.tv_item1_variety_service_record.setText("咨询类别    " + varietyName);
		holder.tv_item1_status_service_record.setText(statuses[position]);

		// A reviewed row clears the listener because the view may be recycled from an unreviewed
		// row and would otherwise keep its click action.
		if (mList.get(position).getReview() == null) {
			holder.tv_item1_status_service_record.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(mContext, WriteCommentActivity.class);
					// The record's id is looked up through the captured position and sent under
					// the key "id".
					intent.putExtra("id", mList.get(position).getId());

					mContext.startActivity(intent);

				}
			});
		} else {
			holder.tv_item1_status_service_record.setOnClickListener(null);
		}


		return convertView;
	}

	/**
	 * Both sendtime and now are shifted by the zone's raw offset, which ignores daylight saving,
	 * then divided by 86,400,000 ms to get day numbers, and the result is their difference. A
	 * sendtime exactly one day after now returns 1; a sendtime in the same local day returns 0.
	 */
	public int getDayString(long sendtime) {
		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.getTimeZone().getRawOffset();
		long day = (System.currentTimeMillis() + zoneOffset) / (1000 * 60 * 60 * 24);
		long sday = (sendtime + zoneOffset) / (1000 * 60 * 60 * 24);
		return (int) (sday - day);
	}

	class ViewHolder {
		TextView tv_date_time;
		ImageView iv_item1_way_service_record;
		TextView tv_item1_title_service_record;
		TextView tv_item1_desc_service_record;
		TextView tv_item1_variety_service_record;
		TextView tv_item1_status_service_record;
		LinearLayout ll_item_desc_service_record;
	}
}
