/*
 * Lists the user's messages (requested with type=2) in a pull-to-refresh list, one server page per
 * request. Pulling down resets the page counter and replaces the list; pulling up appends the next
 * page; page and totalPage track progress between these calls. The list is filled only by clear
 * and addAll on mDatas followed by notifyDataSetChanged. Tapping a message opens a detail screen
 * chosen by its link type, passing the link id and, for some types, a thumbnail.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MessageResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.MyMsgAdapter;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

public class MyMsgActivity extends BaseActivity {

	PullToRefreshListView lv_my_msg;
	MyMsgAdapter adapter;
	ImageView iv_no_my_msg;
	private RequestCall requestCall;
	/**
	 * Index of the next page to request; it starts at 0 and increases by one after each response
	 * whose data list is non-null.
	 */
	private int page = 0;
	private int totalPage = 1;//默认加载到第几页
	/**
	 * notices holds only the latest page; mDatas builds up every loaded page, is handed to the
	 * adapter, and is changed only in place.
	 */
	private ArrayList<MessageResBean.DataBean> notices = new ArrayList<>();
	private ArrayList<MessageResBean.DataBean> mDatas = new ArrayList<>();
	private static final String REFRESH_TYPE_DOWN = "refresh_type_down";
	private static final String REFRESH_TYPE_UP = "refresh_type_up";
	/**
	 * Decides in the callback whether mDatas is cleared before the new page is added; the default
	 * DOWN makes the first load replace rather than append.
	 */
	private String refreshType = REFRESH_TYPE_DOWN;

	@Override
	protected int getResLayoutId() {
		return R.layout.activity_my_msg;
	}

	@Override
	protected void initView() {
		initActionBar(false);
		getTitleTextView().setText("我的消息");
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_my_msg = (PullToRefreshListView) findViewById(R.id.lv_my_msg);
		iv_no_my_msg = (ImageView) findViewById(R.id.iv_no_my_msg);
	}

	@Override
	protected void initData() {
		// BOTH turns on pull-down and pull-up; the label proxies take start=false and end=true, so
		// only the pull-up footer gets the custom labels.
		lv_my_msg.setMode(PullToRefreshBase.Mode.BOTH);
		lv_my_msg.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		lv_my_msg.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		lv_my_msg.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		lv_my_msg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 0 lets the guard pass however far paging had got, because page
				// 0 always requests; totalPage is left as it was.
				page = 0;
				refreshType = REFRESH_TYPE_DOWN;
				getDataFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is not touched here, so the request continues from the page after the last
				// one loaded.
				refreshType = REFRESH_TYPE_UP;
				getDataFromServer();
			}
		});
		// The adapter is set up before the first request, so the callback's notifyDataSetChanged
		// always has an adapter to call.
		data2Adapter();
		getDataFromServer();
	}

	@SuppressWarnings("unchecked")
	public void getDataFromServer() {
		// Page 0 always requests, and page 1 is exempt from the limit. With the default totalPage
		// of 1, the first load requests page 0 and sets page to 1. Each response that returns
		// messages allows the next page, so "all loaded" is shown once a page comes back empty.
		if (page != 1 && page >= totalPage) {
			ToastUtils.showToast("已全部加载完毕");
			// No request is made on this branch, so onAfter never runs; the refreshing indicator
			// is stopped here instead.
			lv_my_msg.onRefreshComplete();
		} else {
			String url = HttpConstant.GET_MESSAGES_LIST
					+ "?type=2&page=" + page;
			requestCall = OkHttpApi.getInstance().doGet(url);
			requestCall.execute(new MyCallBack(this) {
				@Override
				public void handleResult(boolean hasResult, String response, String msg) {
					try {
						if (hasResult) {
							MessageResBean messageResBean = JSON.parseObject(response, MessageResBean.class);
							if (messageResBean != null) {
								// This cast of the response list to ArrayList is the unchecked
								// operation behind the method's @SuppressWarnings.
								notices = (ArrayList<MessageResBean.DataBean>) messageResBean.getData();
								if (notices != null) {
									page++;
									// After a page with items, one more page is allowed; after an
									// empty page, nothing more is. Example: page 0 returns items,
									// giving page 1 and totalPage 2; page 1 returns items, giving
									// 2 and 3; page 2 returns none, giving 3 and 3, so the next
									// pull-up hits the guard.
									totalPage = notices.isEmpty() ? page : page + 1;
									// 如果是下拉刷新，清空list
									if (TextUtils.equals(refreshType, REFRESH_TYPE_DOWN)) {
										mDatas.clear();
									}
									mDatas.addAll(notices);
									// 如果数据为空，显示无消息提示图
									if (mDatas.size() == 0) {
										iv_no_my_msg.setVisibility(View.VISIBLE);
									} else {
										iv_no_my_msg.setVisibility(View.GONE);
									}
									adapter.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void handleCodeError(int i, String s) {

				}

				@Override
				public void onAfter() {
					super.onAfter();
					// Runs once each request finishes, so the pull indicator stops on success, on
					// a parse error and on an error code alike.
					lv_my_msg.onRefreshComplete();
				}
			});
		}
	}


	private void data2Adapter() {
		adapter = new MyMsgAdapter(this, R.layout.item_xiaoxi, mDatas);
		lv_my_msg.setAdapter(adapter);
		lv_my_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its own header as position 0, so tapped position
				// 1 is mDatas index 0.
				int index = position - 1;
				Intent i = new Intent();
				// Types 1, 3, 5, 6, 7 and 8 open a linked screen; any other value, 2 and 4
				// included, opens the message detail using the message's own id instead of its
				// link id.
				int linkType = mDatas.get(index).getLinkType();// 跳转类型
				switch (linkType){
					case 1:
						//跳转文章详情
						i.setClass(MyMsgActivity.this,ArticleDetailActivity.class);
						i.putExtra("articleId", Integer.valueOf(mDatas.get(index).getLinkId()));
						// The extra keys vary by target: types 1 and 7 use "imagerl", types 3 and
						// 6 use "imageUrl", so each key must match what that screen reads.
						i.putExtra("imagerl", mDatas.get(index).getThumb());
						break;
					case 3:

						//跳商品详情
						i.setClass(MyMsgActivity.this,MallDetailActivity.class);
						i.putExtra("id",Integer.valueOf(mDatas.get(index).getLinkId()));
						i.putExtra("imageUrl", mDatas.get(index).getThumb());
						break;
					case 5:

						//跳专题
						i.setClass(MyMsgActivity.this,TopicActivity.class);
						i.putExtra("id",Integer.valueOf(mDatas.get(index).getLinkId()));
						break;
					case 6:

						//跳转活动详情
						i.setClass(MyMsgActivity.this,ADetailActivity.class);
						i.putExtra("id",Integer.valueOf(mDatas.get(index).getLinkId()));
						i.putExtra("imageUrl", mDatas.get(index).getThumb());
						break;
					case 7:
						//跳直播详情
						i.setClass(MyMsgActivity.this,LiveDetailsActivity.class);
						i.putExtra("id",Integer.valueOf(mDatas.get(index).getLinkId()));
						i.putExtra("imagerl", mDatas.get(index).getThumb());
						break;
					case 8:
						//跳订单详情
						i.setClass(MyMsgActivity.this,OrderDetailActivity.class);
						// Unlike the other cases, the order id is passed exactly as getLinkId
						// returns it, without Integer.valueOf.
						i.putExtra("orderId", mDatas.get(index).getLinkId());
						break;
					default:
						//默认跳公告详情
						i.setClass(MyMsgActivity.this,MessageDetailActivity.class);
						i.putExtra("noticeId", Integer.valueOf(mDatas.get(index).getId()));
						break;
				}

				startActivity(i);
			}
		});
	}


}
