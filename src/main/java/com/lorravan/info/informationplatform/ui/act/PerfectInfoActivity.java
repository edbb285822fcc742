/*
 * Lists every participant attached to one item id and lets each be edited. initData creates the
 * adapter over mDatas and sets up row clicks that open WriteParticipantInfoActivity with the row's
 * id and pid. It then fetches the list with a GET. The activity registers with EventBus in
 * initView and unregisters in onDestroy. When a participant is saved, the
 * WRITE_PARTICIPANT_SUCCESS event clears mDatas and fetches the list again.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ParticipantListBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.PerfectInfoAdapter;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Info: 完善所有参加人信息Activity
 */

public class PerfectInfoActivity extends BaseActivity {
    private static final String TAG = "PerfectInfoActivity";
    private ListView lv_perfect_info;
    /**
     * Item id from the intent; it is appended to the list URL and defaults to -1.
     */
    private int id;
    /**
     * Backing list shared with the adapter; fetches append to it, so it must be cleared before
     * reloading.
     */
    private List<ParticipantListBean> mDatas;
    private PerfectInfoAdapter perfectInfoAdapter;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_perfect_info;
    }

    @Override
    protected void initView() {
        initActionBar(false);

        getTitleTextView().setText("全部参加人信息");

        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Registered here and unregistered in onDestroy, which keeps events flowing for the
        // activity's whole lifetime.
        EventBus.getDefault().register(this);

        lv_perfect_info = (ListView) findViewById(R.id.lv_perfect_info);
    }

    @Override
    protected void initData() {
        id = getIntent().getIntExtra("id", -1);

        mDatas = new ArrayList<>();
        perfectInfoAdapter = new PerfectInfoAdapter(this, mDatas);
        lv_perfect_info.setAdapter(perfectInfoAdapter);
        lv_perfect_info.setEnabled(true);

        lv_perfect_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(PerfectInfoActivity.this,WriteParticipantInfoActivity.class);
                // Row position i indexes mDatas directly, which relies on the adapter showing
                // mDatas in the same order.
                intent.putExtra("id",mDatas.get(i).getId());
                intent.putExtra("pid",mDatas.get(i).getPid());
                startActivity(intent);
            }
        });

        getDataFromServer();
    }

    private void getDataFromServer() {
        // The id is concatenated onto the endpoint path; each call overwrites requestCall, so
        // onDestroy cancels only the latest fetch.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_PARTICIPANT_INFO_LIST + id);

        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        List<ParticipantListBean> participantListBeen;
                        // A malformed body throws into the catch below and leaves the list
                        // unchanged.
                        participantListBeen = JSONArray.parseArray(s, ParticipantListBean.class);
                        if (participantListBeen != null && participantListBeen.size() > 0) {
                            // Results are appended rather than replacing the list, so the list is
                            // not reset by this method.
                            mDatas.addAll(participantListBeen);
                            perfectInfoAdapter.setList(mDatas);
                        } else {
                            LogUtils.e(TAG, "返回结果不应为空");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Error codes are ignored, so a failed fetch leaves the list as it was without
            // feedback.
            @Override
            public void handleCodeError(int code, String msg) {

            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        switch (msg.id) {
            // participant info was saved, reload the list
            case EventBusConstant.WRITE_PARTICIPANT_SUCCESS:
                // Clearing before the fetch prevents duplicate rows, since getDataFromServer
                // appends to mDatas.
                mDatas.clear();
                perfectInfoAdapter.setList(mDatas);
                getDataFromServer();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (requestCall != null) {
            requestCall.cancel();
        }

    }
}
