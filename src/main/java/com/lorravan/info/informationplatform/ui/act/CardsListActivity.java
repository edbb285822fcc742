/*
 * Lists the user's bound bank cards in a pull-down-to-refresh list and lets the user unbind a card
 * after confirming in a dialog. Each load posts an empty JSON body to the bank-list endpoint and
 * appends the parsed cards to mDatas, the list the adapter renders, so every reload clears that
 * list first. A successful unbind posts an EventBus message with id 22. This activity receives
 * that message itself and turns it, through the Handler, into a clear-and-reload. The dialog
 * stores the user's choice in is_unbind, and the unbind request runs only when the dialog is
 * dismissed.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.BankListM;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表页面
 */
public class CardsListActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshListView lv_cards;

    private static final String REFRESH_TYPE_DOWN = "refresh_type_down"; //下拉刷新

    private BankAdapter adapter;
    private RequestCall requestCall;
    /**
     * The adapter is built on this same list, so it is only changed in place with clear and
     * addAll, each change followed by notifyDataSetChanged.
     */
    private List<BankListM> mDatas = new ArrayList<>();

    private String refreshType;
    /**
     * Bound to the thread that creates the activity. Message what == 1, sent by onEventMainThread,
     * runs the same clear, hide-empty-view and reload steps as a pull-down refresh.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                mDatas.clear();
                adapter.notifyDataSetChanged();
                // The empty view stays hidden until the next response decides whether to show it
                // again.
                lay_empty.setVisibility(View.GONE);
                getDataFromServer();
            }
        }
    };


    private LinearLayout lay_empty;
    private Button btn_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_cards_list;
    }

    @Override
    protected void initView() {
        // Needed for onEventMainThread to receive the id 22 messages. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        initActionBar(false);
        getLeftButton().setVisibility(View.VISIBLE);
        getTitleTextView().setText("银行卡管理");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Only the label is set here. Whether the button is shown, and what it does, is decided
        // after each load, depending on whether any card came back.
        getRightButtonText().setText("解除绑定");

        lv_cards = (PullToRefreshListView) findViewById(R.id.lv_cards);
        // Only pull-down refresh is enabled; loads fetch the whole list with no paging.
        lv_cards.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        lay_empty = (LinearLayout) findViewById(R.id.lay_empty);
        btn_bind = (Button) findViewById(R.id.btn_bind);

        btn_bind.setOnClickListener(this);


        lv_cards = (PullToRefreshListView) findViewById(R.id.lv_cards);
        // Clearing comes first because getDataFromServer appends to mDatas rather than replacing
        // it.
        lv_cards.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mDatas.clear();
                adapter.notifyDataSetChanged();
                lay_empty.setVisibility(View.GONE);
                getDataFromServer();
            }
        });

        adapter = new BankAdapter(this, R.layout.item_bank_card,mDatas);
        lv_cards.setAdapter(adapter);
    }

    /**
     * The call is kept in requestCall so onDestroy can cancel it. handleResult updates the list,
     * the empty view and the title-bar button.
     */
    private void getDataFromServer() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.BANK_LIST,jo);
        requestCall.execute(new MyCallBack(this){
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult){
                    // A null or empty parse result leaves mDatas unchanged, so after a clear it
                    // stays empty.
                    List<BankListM> ts = JSONArray.parseArray(s, BankListM.class);
                    if (ts != null && ts.size() > 0){
                        mDatas.addAll(ts);
                    }
                    // For example, if the server returns [] after a refresh cleared the list, the
                    // size is 0. The empty view shows and the unbind button is hidden, so its
                    // listener, which reads mDatas.get(0), can't be tapped with no cards.
                    if (mDatas.size() == 0){
                        lay_empty.setVisibility(View.VISIBLE);
                        getRightButtonText().setVisibility(View.GONE);
                    }else {
                        lay_empty.setVisibility(View.GONE);
                        getRightButtonText().setVisibility(View.VISIBLE);
                        // The listener is set again on every non-empty load. It reads mDatas at
                        // click time, so it always targets the current first card.
                        getRightButtonText().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The title-bar action unbinds the first card; a tap on a row
                                // unbinds that row's card.
                                showDialog1(mDatas.get(0).getId());
                            }
                        });
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // When there is no result, the empty view is shown but the title-bar button
                    // keeps whatever visibility the previous load gave it.
                    lay_empty.setVisibility(View.VISIBLE);
                }

            }
            @Override
            public void handleCodeError(int code, String msg) {

            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull-to-refresh spinner once the request finishes, so it doesn't stay
                // stuck if the load fails.
                lv_cards.onRefreshComplete();
            }
        });
    }


    /**
     * 解除银行卡绑定的网络请求
     * @param id
     */
    private void unbindCard(int id){

        // Sends {"id": id}. The outcome is read in handleCodeError, where code 0 counts as
        // success.
        JSONObject jo = new JSONObject();
        jo.put("id",id);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.UNBIND_BANK_CARD,jo);
        requestCall.execute(new MyCallBack(this){
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }
            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0){
                    // Message 22 comes back to this activity's onEventMainThread, which reloads
                    // the list so the unbound card disappears.
                    EventBus.getDefault().post(new EventBusMsgBean(22));
                    ToastUtils.showToast("解绑成功!");
                }else if (!TextUtils.isEmpty(msg)){
                    ToastUtils.showToast(msg);
                }

            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    @Override
    protected void initData() {
        // Initial load. Later loads come only from pull-down refresh or an id 22 event.
        getDataFromServer();
    }


    /**
     * Set by the dialog buttons and consumed by the dismiss listener. It is true only between a
     * tap on the confirm button and the dismiss that follows.
     */
    private boolean is_unbind = false;
    @Override
    public void onClick(View v) {
        // Only btn_bind opens AddCardActivity. Any other id leaves intent null, and the click does
        // nothing.
        Intent intent = null;
        switch (v.getId()){
            case R.id.btn_bind:
                intent = new Intent(this,AddCardActivity.class);
                break;
        }
        if (intent != null){
            startActivity(intent);
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg){
        // Every id 22 post triggers a reload, including the one sent by unbindCard here.
        if (msg.id == 22){
            //银行卡绑定状态变化，刷新列表
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // requestCall holds only the most recently started request, so only that one is cancelled.
        if (requestCall != null){
            requestCall.cancel();
        }
    }

    /**
     * Replaces the characters in [begin, end) with '*'. For example, ("abcdefghij", 4, 8) gives
     * "abcd****ij". It returns content unchanged if either index is out of range or begin >= end.
     * Because end must be below the length, the last character is never masked.
     */
    private String getStarString(String content, int begin, int end) {
        if (begin >= content.length() || begin < 0)
            return content;
        if (end >= content.length() || end < 0)
            return content;
        if (begin >= end)
            return content;
        String starStr = "";
        for (int i = begin; i < end; i++)
            starStr = starStr + "*";
        return content.substring(0, begin) + starStr + content.substring(end, content.length());
    }

    private class BankAdapter extends CommonAdapter<BankListM>{

        public  BankAdapter(Context context,int layoutId, List<BankListM> datas){
            super(context,layoutId,datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, BankListM item, int position) {

            String bank_card = item.getBank_card();
            // Shows only the last four digits. For example, "1234567890123456" becomes "**** ****
            // **** 3456". bank_card must be non-null and at least 4 characters long.
            String starString = "**** **** **** "+bank_card.substring(bank_card.length()-4,bank_card.length());
            viewHolder.setText(R.id.tv_number,starString);
            viewHolder.setText(R.id.tv_bankName,item.getBank_name());
            viewHolder.setText(R.id.tv_name,item.getReal_name());
            SimpleDraweeView imageView = viewHolder.getView(R.id.img_icon);
            imageView.setImageURI(item.getBank_icon());
            // Copied to a local so each row's click listener keeps the id of the card it was built
            // for.
            int id = item.getId();
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog1(id);
                }
            });
        }
    }


    /**
     * Builds a two-button confirm dialog. Cancel sets is_unbind to false, confirm sets it to true,
     * and both buttons dismiss the dialog.
     */
    private void showDialog1(int id) {
        final NormalDialog dialog = new NormalDialog(this);
        dialog
                .style(NormalDialog.STYLE_TWO)
                .titleTextSize(16f)
                .cornerRadius(10)
                .widthScale(0.8f)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .content("您确定要解绑银行卡吗？")
                .btnText("取消","确定")
                .btnTextColor(Color.parseColor("#1a87f6"),Color.parseColor("#1a87f6"))
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13f, 13f)
        .show();

        // Runs on every dismiss, including back or an outside tap, where is_unbind stays false.
        // The flag is reset before the request so a later dismiss can't unbind again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (is_unbind){
                    is_unbind = false;
                    unbindCard(id);
                }
            }
        });

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                is_unbind = false;
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                is_unbind = true;
                dialog.dismiss();
            }
        });

    }
}
