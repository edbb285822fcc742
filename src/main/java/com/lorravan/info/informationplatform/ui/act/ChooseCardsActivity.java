/*
 * Shows the user's bank cards in a pull-down-to-refresh list so one can be picked and sent back to
 * the activity that opened this screen. Loading posts an empty JSON body to the bank-list endpoint
 * and appends the parsed cards to mDatas, which the adapter renders. Pull-down refresh clears the
 * list before reloading. Tapping a row marks that card with tag 1, clears the tag on all other
 * cards, and finishes with result code 2 and the card's id, name, number and icon as extras.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.BankListM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡
 */
public class ChooseCardsActivity extends BaseActivity {
    private PullToRefreshListView lv_cards;

    private static final String REFRESH_TYPE_DOWN = "refresh_type_down"; //下拉刷新

    private BankAdapter adapter;
    private RequestCall requestCall;
    /**
     * The adapter renders this same list, so it is cleared and refilled in place.
     */
    private List<BankListM> mDatas = new ArrayList<>();

    private String refreshType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_choose_cards;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getLeftButton().setVisibility(View.VISIBLE);
        getTitleTextView().setText("选择银行卡");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        lv_cards = (PullToRefreshListView) findViewById(R.id.lv_cards);
        // Only pull-down refresh is enabled; there is no paging.
        lv_cards.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        lv_cards = (PullToRefreshListView) findViewById(R.id.lv_cards);
        lv_cards.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first is required because getDataFromServer appends.
                mDatas.clear();
                adapter.notifyDataSetChanged();
                getDataFromServer();
            }
        });

        adapter = new BankAdapter(this, R.layout.item_band_card2,mDatas);
        lv_cards.setAdapter(adapter);
    }

    /**
     * Unlike the card-management list, this has no empty view. A failed or empty load just leaves
     * the list blank.
     */
    private void getDataFromServer() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.BANK_LIST,jo);
        requestCall.execute(new MyCallBack(this){
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult){
                    // A null or empty parse result adds nothing.
                    List<BankListM> ts = JSONArray.parseArray(s, BankListM.class);
                    if (ts != null && ts.size() > 0){
                        mDatas.addAll(ts);
                    }
                    adapter.notifyDataSetChanged();
                }

            }
            @Override
            public void handleCodeError(int code, String msg) {

            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the refresh spinner when the request ends.
                lv_cards.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initData() {
        getDataFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent request is cancelled.
        if (requestCall != null){
            requestCall.cancel();
        }
    }

    private class BankAdapter extends CommonAdapter<BankListM>{

        public  BankAdapter(Context context,int layoutId, List<BankListM> datas){
            super(context,layoutId,datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, BankListM item, int position) {

            String bank_card = item.getBank_card();
            // Shows "尾号" plus the last four digits plus "储蓄卡". For example, "...3456" shows as
            // 尾号3456储蓄卡. bank_card must be at least 4 characters long.
            viewHolder.setText(R.id.bank_number,"尾号"+bank_card.substring(bank_card.length()-4,bank_card.length())+"储蓄卡");
            viewHolder.setText(R.id.bank_name,item.getBank_name());
            ImageView bankIcon = viewHolder.getView(R.id.bank_icon);
            Glide.with(mContext).load(item.getBank_icon())
                    .centerCrop()
                    .into(bankIcon);
            ImageView imgTag = viewHolder.getView(R.id.img_tag);
            // tag 1 marks the selected card. It is set by a row click and shown here as the
            // img_tag image.
            if (item.getTag() == 1){
                imgTag.setVisibility(View.VISIBLE);
            }else {
                imgTag.setVisibility(View.GONE);
            }
            // id, item, bank_card and position are captured for this row's click listener.
            int id = item.getId();
            viewHolder.getView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting every tag before setting the tapped one keeps exactly one card
                    // marked.
                    for (int i=0;i<mDatas.size();i++){
                        mDatas.get(i).setTag(0);
                    }
                    mDatas.get(position).setTag(1);
                    notifyDataSetChanged();
                    // The extras use the keys "id", "bank_name", "bank_card" and "bank_icon". The
                    // activity then sets result code 2 and finishes, so the caller gets the choice
                    // in its onActivityResult.
                    Intent intent = new Intent();
                    intent.putExtra("id",id);
                    intent.putExtra("bank_name",item.getBank_name()).putExtra("bank_card",bank_card).putExtra("bank_icon",item.getBank_icon());
                    ((Activity)mContext).setResult(2,intent);
                    ((Activity) mContext).finish();
                }
            });

        }
    }

}
