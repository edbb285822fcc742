/*
 * Shows a pull-to-refresh list of projects fetched from the server and opens a detail screen for
 * the one tapped. mDatas is the single list shared by the adapter, the fetch callback and the
 * click handler, so each change to it is followed by notifyDataSetChanged. A refresh gesture
 * empties the list and fetches again. The callback appends the parsed entries, and onAfter ends
 * the refresh indicator. Any pending request is cancelled when the activity is destroyed.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ProjectResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ProjectAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class ProjectActivity extends BaseActivity {

    private PullToRefreshListView lv_tag;

    /**
     * Backing list handed to ProjectAdapter. It is changed in place and never replaced, so the
     * adapter always sees the same instance.
     */
    private List<ProjectResBean.DataBean> mDatas = new ArrayList<>();
    private ProjectAdapter projectAdapter;

    private static final String TAG = "ProjectActivity";

    /**
     * Most recent request, kept so that onDestroy can cancel it.
     */
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_project;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("项目精选");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lv_tag = (PullToRefreshListView) findViewById(R.id.lv_tag);

       // Only pulling down from the top triggers a refresh; there is no pull-up paging.
       lv_tag.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
       lv_tag.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
           @Override
           public void onRefresh(PullToRefreshBase<ListView> refreshView) {
               // Clearing before the fetch stops the new entries from being appended after the old
               // ones.
               mDatas.clear();
               projectAdapter.notifyDataSetChanged();
               getDataFromServer();
           }
       });
    }

    @Override
    protected void initData() {
        initAdapter();
        getDataFromServer();
    }

    /**
     * Sends a GET for the project list. The result arrives later in the callback, which appends to
     * mDatas rather than replacing it.
     */
    private void getDataFromServer() {
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.PROJECT_LIST);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String json, String msg) {

                if (hasResult) {
                    try {


                        ProjectResBean projectResBean = JSONObject.parseObject(json, ProjectResBean.class);
                        if (projectResBean != null) {
                            List<ProjectResBean.DataBean> data = projectResBean.getData();
                            // A null data list makes addAll throw, and the catch below swallows
                            // it, so the list is left unchanged.
                            mDatas.addAll(data);
                            projectAdapter.notifyDataSetChanged();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Only a nonzero code is logged as a failure.
                if(code!=0){
                    LogUtils.e(TAG,"获取项目列表失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Runs after the request ends, whatever the outcome, so the pull-down indicator is
                // dismissed on success and on error alike.
                lv_tag.onRefreshComplete();
            }
        });
    }

    /**
     * Uses lv_tag, which initView assigns, so this must run after initView.
     */
    private void initAdapter() {
        projectAdapter = new ProjectAdapter(this, R.layout.item_gv_project, mDatas);
        lv_tag.setAdapter(projectAdapter);
        lv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list are one higher than mDatas indexes
                // because of its header row, so tapping position 1 reads mDatas.get(0).
                int p = position - 1;
                Intent intent = new Intent(ProjectActivity.this, PDActivity.class);
                // PDActivity receives the project's fields under these extra keys.
                intent.putExtra("id", mDatas.get(p).getId());
                intent.putExtra("name", mDatas.get(p).getName());
                intent.putExtra("contact", mDatas.get(p).getContact());
                intent.putExtra("desc", mDatas.get(p).getDesc());
                intent.putExtra("imageUrl", mDatas.get(p).getLogo());

                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
