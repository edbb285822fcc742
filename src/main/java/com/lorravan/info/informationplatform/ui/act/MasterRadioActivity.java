/*
 * Shows a paged list of radio episodes that the user can pull to refresh, decides per tapped row
 * whether the user may listen, and on approval starts playback and opens the episode detail.
 * getDataFromServer posts the page number held in index and merges the returned page into list
 * according to the isRefresh and isLoadMore flags. It then copies the whole list into the static
 * PlayMusicService.list, so the position put into service and activity intents refers to the same
 * entries in the same order as the rows here. A receiver registered in onResume listens for six
 * player actions and moves the highlighted row (tag 1) to the position each broadcast carries.
 * Paying points through payByJiFen reloads page 1 when the server answers with code 0.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.popup.ActionSheetDialog2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MasterRadioBean;
import com.lorravan.info.informationplatform.bean.RadioDetailM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.service.FxService;
import com.lorravan.info.informationplatform.service.PlayMusicService;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MasterRadioActivity extends BaseActivity {

    /**
     * Pull-to-refresh wrapper around the ListView; both pull directions end up in
     * getDataFromServer with different flag and page settings.
     */
    private PullToRefreshListView ptrl_kb;
    /**
     * Holds the most recent request; both the list load and the points payment overwrite it, so it
     * refers only to whichever call ran last.
     */
    private RequestCall requestCall;
    private String url = HttpConstant.GET_MATTER_RADIOS;
    /**
     * Set by a pull-down or by a successful payment and cleared in handleResult once the list has
     * been replaced.
     */
    private boolean isRefresh = false;
    /**
     * Set by a pull-up and cleared either when the appended page arrives or when the request
     * fails.
     */
    private boolean isLoadMore = false;

    /**
     * One-based page number sent as "page"; pull-down and payment reset it to 1, pull-up raises it
     * before asking, and a failed pull-up lowers it again.
     */
    private int index = 1;
    /**
     * The same instance is handed to MyAdapter, so every change made here followed by
     * notifyDataSetChanged shows in the rows.
     */
    private List<RadioDetailM> list = new ArrayList<>();
    private MyAdapter adapter;
    ActionSheetDialog2 dialog;
    private NormalDialog pay_dialog;
    /**
     * Last position the receiver acted on, with -1 for none; both pull handlers reset it so the
     * next broadcast highlights its row again even if the position is unchanged.
     */
    private int prePos = -1;
    private int PLAY_STATUS = 0;//0停止，1播放，2暂停
    private boolean isCheck = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_master_radio;
    }

    @Override
    protected void onResume() {
        // Any earlier receiver is unregistered before a new one is created, so repeated resumes
        // never leave two receivers registered; the last one stays registered until onDestroy.
        super.onResume();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new UpdateProgressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ruanmeng.receiver.ACTION_STOP");
        filter.addAction("com.ruanmeng.receiver.ACTION_PLAY");
        filter.addAction("com.ruanmeng.receiver.ACTION_PAUSE");
        filter.addAction("com.ruanmeng.receiver.ACTION_UPDATE");
        filter.addAction("com.ruanmeng.receiver.ACTION_NEXT");
        filter.addAction("com.ruanmeng.receiver.ACTION_PRE");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getLeftButton().setVisibility(View.VISIBLE);
        getTitleTextView().setText("校长电台");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ptrl_kb = (PullToRefreshListView) findViewById(R.id.ptrl_kb);
        // BOTH turns on pull-down (reload from page 1) as well as pull-up (next page).
        ptrl_kb.setMode(PullToRefreshBase.Mode.BOTH);
        ptrl_kb.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                prePos = -1;
                isRefresh = true;
                index = 1;
                getDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                prePos = -1;
                isRefresh = false;
                isLoadMore = true;
                // Example: after pages 1 and 2 have loaded, index goes from 2 to 3 here; if the
                // request fails, the error handlers put it back to 2.
                index++;
                getDataFromServer();
            }
        });
        // The adapter shares the activity's list, so rows follow every later change to it.
        adapter = new MyAdapter(this, R.layout.item_radio2, list);
        ptrl_kb.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        getDataFromServer();
    }

    /**
     * Posts {"page": index} and merges the result into list; what happens to the old rows depends
     * on which flag the caller set just before.
     */
    private void getDataFromServer() {
        JSONObject jo = new JSONObject();
        jo.put("page", index);
        requestCall = OkHttpApi.getInstance().doPost(url, jo);
        requestCall.execute(new MyCallBack(MasterRadioActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    // Nothing changes unless the body parses into a MasterRadioBean; a missing
                    // body leaves the list, flags and page as they were.
                    MasterRadioBean masterRadioBeans = JSONObject.parseObject(s, MasterRadioBean.class);
                    if (masterRadioBeans != null) {
                        List<RadioDetailM> data = masterRadioBeans.getData();
                        // An empty list takes the page as it is, whatever flags are set, which
                        // covers the first load from initData.
                        if (list.size() == 0) {
                            list.addAll(data);
                        } else {
                            // Refresh replaces all rows; load-more appends, and an empty appended
                            // page shows the "all loaded" toast while index stays on the empty
                            // page number.
                            if (isRefresh) {
                                isRefresh = false;
                                list.clear();
                                list.addAll(data);
                            } else if (isLoadMore) {
                                isLoadMore = false;
                                list.addAll(data);
                                if (data.size() == 0) {
                                    ToastUtils.showToast("已全部加载完毕");
                                }
                            }
                        }
                        // The service's static list is cleared and refilled with the full current
                        // list, so it matches the rows after every successful load.
                        PlayMusicService.list.clear();
                        PlayMusicService.list.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the pull spinner after the request has finished, so the list can be pulled
                // again.
                ptrl_kb.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // Only a load-more is rolled back: example, index 4 returns to 3 so the next
                // pull-up asks for page 4 again; a failed refresh keeps index at 1.
                if (isLoadMore) {
                    isLoadMore = false;
                    index--;
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // A failed pull-up steps "index" back so the same page is asked for again.
                if (code != 0 && isLoadMore) {
                    isLoadMore = false;
                    index--;
                }
            }
        });
    }


    /**
     * Binds one RadioDetailM to each item_radio2 row and sends taps on a row through the
     * permission check.
     */
    private class MyAdapter extends CommonAdapter<RadioDetailM> {

        private List<RadioDetailM> list;

        public MyAdapter(Context context, int layoutId, List<RadioDetailM> datas) {
            super(context, layoutId, datas);
            list = datas;
        }

        @Override
        protected void convert(ViewHolder viewHolder, RadioDetailM item, final int position) {

            TextView tv_name = viewHolder.getView(R.id.tv_name);
            tv_name.setText(item.getTitle());
            // The episode length is passed through DateUtil.change before display, and the view
            // count is turned into text by concatenation with an empty string.
            viewHolder.setText(R.id.tv_time, DateUtil.change(item.getTime_length()));
            viewHolder.setText(R.id.tv_num, item.getView_num() + "");
            viewHolder.setText(R.id.tv_calender, item.getCreated_at());
            int permission = item.getPermission();
            // Permission 5 gets the "hy" mark, 1 no mark, and any other value gets the "vip" mark.
            if (permission == 5) {//限制等级
                viewHolder.getView(R.id.iv_mark).setBackgroundResource(R.mipmap.hy);
            } else if (permission == 1) {//免费
                viewHolder.getView(R.id.iv_mark).setBackgroundResource(0);
            } else {
                viewHolder.getView(R.id.iv_mark).setBackgroundResource(R.mipmap.vip);
            }
            // Tag 1 marks the row that is playing: it shows the play icon and uses the main
            // colour, and every other row is reset to black with no icon, because views are
            // reused.
            if (item.getTag() == 1) {
                viewHolder.getView(R.id.img_play).setVisibility(View.VISIBLE);
                tv_name.setTextColor(getResources().getColor(R.color.colorMain2));
            } else {
                viewHolder.getView(R.id.img_play).setVisibility(View.GONE);
                tv_name.setTextColor(getResources().getColor(R.color.black));
            }

            // Playback, the floating service and the detail screen start only when the permission
            // check returns true; otherwise that check has already shown its own dialog.
            viewHolder.getView(R.id.rootview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean b = hasFuckingPermission(position);
                    if (b) {
                        playMusiatPostion(position);
                        showFuckingImg(position);
                        Intent intent = new Intent(mContext, RadioDetailActivity.class);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Starts PlayMusicService with the tapped position, then moves tag 1 to that row; the caller's
     * check that position < list.size() keeps list.get(position) in range.
     */
    private void playMusiatPostion(int position) {
        Intent intent = new Intent(this, PlayMusicService.class);
        intent.putExtra("position", position);
        startService(intent);
        if (adapter != null && list.size() > 0) {
            // Every tag is cleared first so that exactly one row is marked as playing.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setTag(0);
            }
            list.get(position).setTag(1);
            adapter.notifyDataSetChanged();
        }

    }

    private void showFuckingImg(int music_position) {
        // Starts FxService with the same position that was given to the playback service.
        Intent intent = new Intent(this, FxService.class);
        intent.putExtra("position", music_position);
        startService(intent);
    }

    /**
     * Moves the highlight to the position reported by a broadcast; positions outside 0..size-1,
     * such as the -1 default, are ignored, so a stale index after a smaller reload does nothing.
     */
    private void checkPosition(int music_position) {

        if (adapter != null && music_position >= 0 && music_position < list.size()) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setTag(0);
            }
            list.get(music_position).setTag(1);
            adapter.notifyDataSetChanged();
            isCheck = true;
        }
    }

    /**
     * Kept as a field so that onResume and onDestroy unregister the same instance that was
     * registered.
     */
    UpdateProgressReceiver receiver;

    private class UpdateProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without a "position" extra reads as -1.
            int music_position = intent.getIntExtra("position", -1);
            // The row highlight is rebuilt only when the position changes, so frequent updates for
            // the same track do not redraw the list each time.
            if (music_position != prePos) {
                checkPosition(music_position);
                prePos = music_position;
            }
            // Status changes only when a real position was sent: the play and update actions set
            // PLAY_STATUS to 1, the pause and stop actions set it to 2, and next and previous
            // leave it unchanged.
            if (music_position != -1) {
                switch (action) {
                    case "com.ruanmeng.receiver.ACTION_PLAY":
                        switch (PLAY_STATUS) {
                            case 0://停止状态
                                PLAY_STATUS = 1;
                                break;
                            case 1://播放状态
                                PLAY_STATUS = 1;
                                PLAY_STATUS = 1;
                                break;
                            case 2://暂停状态
                                PLAY_STATUS = 1;
                                break;

                        }
                        break;
                    case "com.ruanmeng.receiver.ACTION_UPDATE":
                        switch (PLAY_STATUS) {
                            case 0://停止状态
                                PLAY_STATUS = 1;
                                break;
                            case 1://播放状态
                                PLAY_STATUS = 1;
                                break;
                            case 2://暂停状态
                                PLAY_STATUS = 1;
                                break;

                        }
                        break;
                    case "com.ruanmeng.receiver.ACTION_PAUSE":
                        switch (PLAY_STATUS) {
                            case 0://停止状态
                                PLAY_STATUS = 2;
                                break;
                            case 1://播放状态
                                PLAY_STATUS = 2;
                                break;
                            case 2://暂停状态
                                PLAY_STATUS = 2;
                                break;

                        }
                        break;
                    case "com.ruanmeng.receiver.ACTION_STOP":
                        switch (PLAY_STATUS) {
                            case 0://停止状态
                                PLAY_STATUS = 2;
                                break;
                            case 1://播放状态
                                PLAY_STATUS = 2;
                                break;
                            case 2://暂停状态
                                PLAY_STATUS = 2;
                                break;

                        }
                        break;
                    case "com.ruanmeng.receiver.ACTION_NEXT":
                        break;
                    case "com.ruanmeng.receiver.ACTION_PRE":
                        break;
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume, so the receiver is released when the activity
        // ends.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Returns true only when user_permission is 1 and score_need is 0 or less. A user_permission
     * of 0 shows the upgrade dialog, with type 1 for permission 5 and type 2 for any other
     * permission. A VIP with score_need above 0 gets the pay dialog if current_score covers it and
     * the buy-points dialog if not, and false is returned in both cases. Example: score_need 10
     * and current_score 4 gives the buy-points dialog and false. Any other user_permission value
     * or position returns false and shows nothing.
     */
    private boolean hasFuckingPermission(int position) {
        if (list.size() > 0 && position < list.size()) {
            int user_permission = list.get(position).getUser_permission();//用户权限，0会员 1VIP
            int permission = list.get(position).getPermission();//权限类别
            if (user_permission == 0) {//注册会员
                int type = 2;
                if (permission == 5) {
                    type = 1;
                } else if (permission == 1) {
                    type = 2;
                } else {
                    type = 2;
                }
                showAlert2(type);
            } else if (user_permission == 1) {//VIP 判断积分
                int score_need = list.get(position).getScore_need();//所需的积分
                int current_score = list.get(position).getCurrent_score();//当前拥有的积分
                if (score_need > 0) {//有积分要求
                    if (current_score >= score_need) {
                        showAlert(score_need, list.get(position).getId());
                    } else {
                        showAlert3();
                    }
                    return false;
                } else {//积分为空，免费使用
                    return true;
                }
            }
        }
        return false;
    }


    //积分判断-积分不足
    private void showAlert3() {
        // Cannot be dismissed with the back key; either button dismisses it, and the dismiss
        // listener then finishes this activity, so even cancelling leaves the list screen.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("您当前的积分不足，需要购买积分")//
                .titleTextSize(16)
                .style(1)
                .btnNum(2)
                .cornerRadius(10)
                .widthScale(0.8f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())//
                .contentTextSize(13)
                .btnText("取消", "购买积分")//
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))//
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13, 13)//
                .show();
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Opens the points purchase screen before dismissing, so the new screen
                        // starts before the dismiss listener finishes this one.
                        Intent intent = new Intent(context, BuyJiFenActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    //会员权限判断-VIP限制
    private void showAlert2(final int type) {
        // Same layout as the points dialog, but its dismiss listener does nothing, so the list
        // stays open after either button.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("您当前的会员等级不足，请升级会员")//
                .titleTextSize(16)
                .style(1)
                .btnNum(2)
                .cornerRadius(10)
                .widthScale(0.8f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())//
                .contentTextSize(13)
                .btnText("取消", "升级会员")//
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))//
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13, 13)//
                .show();
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Intent intent = new Intent(context, GouMaiVipActivity.class);
                        // Passes on the type chosen by the permission check: 1 for permission 5
                        // and 2 for any other permission.
                        intent.putExtra("type", type);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Shows the points cost for one episode; it can be dismissed with the back key, and only the
     * confirm button goes on to the payment with this cost and episode id.
     */
    private void showAlert(final int score_need, final int radio_id) {
        final NormalDialog pay_dialog = new NormalDialog(MasterRadioActivity.this);
        pay_dialog.content("需要消耗" + score_need + "积分才可收听")//
                .titleTextSize(16)
                .style(1)
                .btnNum(2)
                .cornerRadius(10)
                .widthScale(0.8f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())//
                .contentTextSize(13)
                .btnText("取消", "确定")//
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))//
                .contentTextColor(Color.parseColor("#333333"))
                .titleTextColor(Color.BLACK)
                .btnTextSize(13, 13)//
                .show();
        pay_dialog.setCancelable(true);
        pay_dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        pay_dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        pay_dialog.dismiss();
                        // The dialog is closed before the request is sent, so a second tap cannot
                        // confirm the same payment again through this dialog.
                        payByJiFen(score_need, radio_id);

                    }
                });
    }

    /**
     * Posts an order for the episode id with the given score and fixed order_type and pay_way
     * values; the outcome is read only in handleCodeError, because handleResult is left empty.
     */
    private void payByJiFen(int score_need, int id) {
        //data ： id，order_type,pay_way , score
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("order_type", 9);
        jo.put("pay_way", 1);
        jo.put("score", score_need);

        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
        requestCall.execute(new MyCallBack(MasterRadioActivity.this) {

            @Override
            public void handleResult(boolean hasResult, String s, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                // code 0 支付成功，其余显示服务端消息
                if (code == 0) {
                    // Setting isRefresh with index 1 makes getDataFromServer replace the whole
                    // list with page 1, so the paid episode's updated fields reach both the rows
                    // and the service list.
                    isRefresh = true;
                    index = 1;
                    getDataFromServer();
                    ToastUtils.showToast("支付成功");
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }
}
