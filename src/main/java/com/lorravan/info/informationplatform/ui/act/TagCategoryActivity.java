/*
 * Shows two tag clouds: the most recently opened tags, read from the latest_tag table, and all
 * tags fetched from the server. initData first fills the recent row through queryData and
 * fillData2Adapter, then starts the server request, whose callback builds the all-tags adapter
 * over mList. Tapping a recent tag opens TagActivity, and tapping one from the full list opens
 * TagActivity2, which records the visit and posts an event. The EventBus subscription registered
 * in initView reruns queryData and fillData2Adapter on any EventBusMsgBean, so the recent row
 * stays current until onDestroy unregisters it.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.AllTagResBean;
import com.lorravan.info.informationplatform.db.TagSqliteOpenHelper;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页 所有标签界面
 */

public class TagCategoryActivity extends BaseActivity {
    private static final String TAG = "TagCategoryActivity";
    /**
     * Same helper type that TagActivity2 writes visits through, so both screens use one latest_tag
     * table.
     */
    private TagSqliteOpenHelper helper = new TagSqliteOpenHelper(this);
    private TagFlowLayout id_flowlayout, id_flowlayout_latest;
    /**
     * Replaced by each server response; the all-tags click listener indexes it by position, so it
     * has to match the list the adapter was built on.
     */
    private List<AllTagResBean.DataBean> mList;
    /**
     * tags and ids are parallel lists: index i of each describes the same recent tag, and both are
     * filled from tm in its order.
     */
    private List<String> tags = new ArrayList<>();
    private List<Integer> ids = new ArrayList<>();
    /**
     * Keyed by tag id so that repeated visits to one tag collapse into a single entry, while
     * insertion order is kept for display.
     */
    private LinkedHashMap<Integer, String> tm = new LinkedHashMap<>();
    private RequestCall requestCall;
    private LinearLayout ll_latest_tag_category;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_tag_category;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("所有标签");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Registered here and unregistered in onDestroy; without the unregister, the bus would
        // keep a reference to the finished activity.
        EventBus.getDefault().register(this);

        id_flowlayout_latest = (TagFlowLayout) findViewById(R.id.id_flowlayout_latest);
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);

        ll_latest_tag_category = (LinearLayout) findViewById(R.id.ll_latest_tag_category);
    }

    @Override
    protected void initData() {
        // Recent tags come from local storage and appear at once, before the server list arrives.
        handleRecord();
        getDataFromServer();
    }

    private void handleRecord() {
        queryData();
        fillData2Adapter();
    }

    private void getDataFromServer() {
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_ALL_TAG);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        AllTagResBean allTagResBean = JSON.parseObject(s, AllTagResBean.class);
                        if (allTagResBean != null) {
                            //存储所有tag
                            mList = allTagResBean.getData();
                            // Builds one TextView per tag from item_flow_layout, inflated against
                            // id_flowlayout without attaching it, so the flow layout adds it
                            // itself.
                            id_flowlayout.setAdapter(new TagAdapter<AllTagResBean.DataBean>(mList) {
                                @Override
                                public View getView(FlowLayout parent, int position, AllTagResBean.DataBean s) {
                                    LayoutInflater mInflater = LayoutInflater.from(TagCategoryActivity.this);
                                    TextView tv = (TextView) mInflater.inflate(R.layout.item_flow_layout, id_flowlayout, false);
                                    tv.setText(s.getName());
                                    return tv;
                                }
                            });
                            //点击一个tag进入跳转页
                            id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowLayout parent) {
                                    Intent intent = new Intent(TagCategoryActivity.this, TagActivity2.class);
                                    // position indexes mList, the same list the adapter was built
                                    // from.
                                    int tagId = mList.get(position).getId();
                                    String tagName = mList.get(position).getName();
                                    LogUtils.e(TAG, "tagId=" + tagId + "    tagName=" + tagName);
                                    intent.putExtra("tagId", tagId);
                                    intent.putExtra("tagName", tagName);
                                    startActivity(intent);
                                    return true;
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is ignored; other codes are only logged.
                if (code == 0) {

                } else
                    LogUtils.e(TAG, "获取所有标签失败");
            }
        });
    }

    /**
     * Empties tm, ids and tags before reading, so repeated calls from the event handler never
     * duplicate entries.
     */
    private void queryData() {
        if (tm != null) {
            tm.clear();
        }
        if (tags != null) {
            tags.clear();
        }
        if (ids != null) {
            ids.clear();
        }
        // Newest visits come first, so the first row read for a tag decides its position.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from latest_tag order by timestamp desc", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {

                int numColumn_id = cursor.getColumnIndex("tag_id");
                int numColumn_name = cursor.getColumnIndex("tag_name");
                int numColumn_timestamp = cursor.getColumnIndex("timestamp");

                int tag_id = cursor.getInt(numColumn_id);
                String tag_name = cursor.getString(numColumn_name);
                long time = cursor.getLong(numColumn_timestamp);
                LogUtils.e(TAG, "tag_name" + tag_name + " ;time" + time);

                // Putting an existing key replaces the name but keeps the key's first position, so
                // the order follows each tag's latest visit. Example: rows for ids 5, 3, 5, 7,
                // newest first, give the order 5, 3, 7.
                tm.put(tag_id, tag_name);
                // Stops at 9 distinct tags; older rows are not read.
                if (tm.size() == 9) {
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Copies the map into the parallel lists that the adapter and the click listener index by
        // position.
        for (Map.Entry<Integer, String> entry : tm.entrySet()) {
            int id = entry.getKey();
            String name = entry.getValue();
            ids.add(id);
            tags.add(name);
        }

    }

    private void fillData2Adapter() {
        // Hidden while there are no recent tags, shown again once a visit adds one.
        if (tags.size() != 0) {
            ll_latest_tag_category.setVisibility(View.VISIBLE);
            // A new adapter is set on each call, so a refresh shows the reloaded tags.
            id_flowlayout_latest.setAdapter(new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    LayoutInflater mInflater = LayoutInflater.from(TagCategoryActivity.this);
                    TextView tv = (TextView) mInflater.inflate(R.layout.item_flow_layout, id_flowlayout_latest, false);
                    tv.setText(s);
                    return tv;
                }
            });
            //点击一个tag进入跳转页
            id_flowlayout_latest.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Recent tags open TagActivity, unlike the full list, which opens
                    // TagActivity2.
                    Intent intent = new Intent(TagCategoryActivity.this, TagActivity.class);
                    int tagId = ids.get(position);
                    String tagName = tags.get(position);
                    LogUtils.e(TAG, "tagId=" + tagId + "    tagName=" + tagName);
                    intent.putExtra("tagId", tagId);
                    intent.putExtra("tagName", tagName);
                    startActivity(intent);
                    return true;
                }
            });
        } else {
            ll_latest_tag_category.setVisibility(View.GONE);
        }
    }

    //刷新界面
    @Subscribe
    public void onEventMainThread(EventBusMsgBean bean) {
        // Any EventBusMsgBean triggers a reload, not only the one TagActivity2 posts after it
        // loads articles.
        queryData();
        fillData2Adapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册事件总线
        EventBus.getDefault().unregister(this);
        // Cancels the all-tags request if it is still pending.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
