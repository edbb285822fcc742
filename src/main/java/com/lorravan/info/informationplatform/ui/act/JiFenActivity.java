/*
 * Shows the points screen: three lists of tasks (daily, growth and newcomer), the user's point
 * total, today's earned points, and links to the points record, purchase and guide screens. Each
 * onResume rebuilds the three lists with initial rows and binds new adapters. It then sends two
 * POST requests: getScoreData replaces every row with server values and notifies the adapters, and
 * getPersonInfo sets the total and posts a refresh event. The adapters share the JiFen rows held
 * in three ArrayList fields, so they must be bound before the score response clears and refills
 * those lists. The notification task is shown only when the stored push flag is false.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.JiFenTimeM;
import com.lorravan.info.informationplatform.bean.UserInfoM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.GetJiFenAdapter;
import com.lorravan.info.informationplatform.ui.adapter.GetJiFenAdapter1;
import com.lorravan.info.informationplatform.ui.adapter.GetJiFenAdapter2;
import com.lorravan.info.informationplatform.ui.view.MyListView;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Implements the click listener itself so the three text links in the content share one switch in
 * onClick; the action bar buttons use their own anonymous listeners.
 */
public class JiFenActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_jifenjilu;
    private TextView tv_jifengoumai;
    private TextView tv_jifen_num;

    /**
     * Rows for the daily, growth and newcomer lists. Each list object is handed to one adapter, so
     * the screen updates when a list is cleared and refilled in place and its adapter is then
     * notified.
     */
    private ArrayList<JiFen> meiridata = new ArrayList<>();
    private ArrayList<JiFen> chengzhangdata = new ArrayList<>();
    private ArrayList<JiFen> xinshoudata = new ArrayList<>();

    /**
     * Holds the most recent request; both fetches assign it in turn, so after onResume it refers
     * to the user-info call.
     */
    private RequestCall requestCall;
    /**
     * Last parsed score-task response; it is only read inside the callback that sets it.
     */
    private JiFenTimeM jiFenTimeM;

    private TextView tv_jifenzhinan, tv_jifen_getnum;

    GetJiFenAdapter meiriadapter;
    GetJiFenAdapter1 chengzadapter;
    GetJiFenAdapter2 xinshouadapter;

    MyListView meirilist, chengzlist, xinshoulist;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_ji_fen;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("积分");
        getRightButtonText().setText("积分记录");
        setgone();
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The action bar right button and the tv_jifenjilu link both open the same record screen.
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JiFenActivity.this, JiFenJiLuActivity.class));
            }
        });
        // onResume calls setAdapter on these list fields, so they must be assigned before the
        // first onResume.
        meirilist = (MyListView)findViewById(R.id.list_meirirenwu);
        chengzlist = (MyListView)findViewById(R.id.list_chengzhangrenwu);
        xinshoulist = (MyListView)findViewById(R.id.list_xinshourenwu);
        tv_jifenzhinan = (TextView) findViewById(R.id.tv_jifenzhinan);
        tv_jifen_getnum = (TextView) findViewById(R.id.tv_jifen_getnum);
        tv_jifengoumai = (TextView) findViewById(R.id.tv_jifengoumai);
        tv_jifen_num = (TextView) findViewById(R.id.tv_jifen_num);
        tv_jifenjilu = (TextView) findViewById(R.id.tv_jifenjilu);
        tv_jifenjilu.setOnClickListener(this);
        tv_jifengoumai.setOnClickListener(this);
        tv_jifenzhinan.setOnClickListener(this);
    }

    /**
     * Push preference, read again on each onResume and also checked by the score callback; it
     * defaults to true when nothing is stored, which hides the notification task.
     */
    boolean isPush = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Read before any rows are built, so the initial list and the server-filled list agree on
        // whether the notification row is included.
        isPush = SharedPrefUtils.getBoolean(this, "isPush", true);
        // Clearing first keeps rows from piling up, since onResume runs each time the screen
        // returns to the front.
        meiridata.clear();
        chengzhangdata.clear();
        xinshoudata.clear();
        // Initial rows with status 0 fill the lists at once; the score callback later clears and
        // replaces all of them.
        meiridata.add(new JiFen("签到", "每次得0积分", 0, R.drawable.ic_action_126));
        meiridata.add(new JiFen("阅读文章", "阅读文章得0积分（每日一次）", 0, R.drawable.ic_action_128));
        meiridata.add(new JiFen("分享文章", "分享文章得0积分（每日一次）", 0, R.drawable.ic_action_119));
        meiridata.add(new JiFen("分享直播", "分享直播得0积分（每日一次）", 0, R.drawable.ic_action_124));
        meiridata.add(new JiFen("邀请好友", "邀请一个好友成功注册得0积分", 0, R.drawable.ic_action_127));
        meiridata.add(new JiFen("评价文章", "评价一篇文章得0积分（每日一次）", 0, R.drawable.ic_action_117));
        // A fresh adapter is built over the same list object on every resume.
        meiriadapter = new GetJiFenAdapter(JiFenActivity.this, R.layout.item_getjifen, meiridata);


        chengzhangdata.add(new JiFen("成为校营通会员", "成为校营通会员得10000积分，秒变土豪", 0, R.drawable.ic_action_118));
        chengzadapter = new GetJiFenAdapter1(JiFenActivity.this, R.layout.item_getjifen, chengzhangdata);


        xinshoudata.add(new JiFen("注册送积分", "注册成功校营通用户送10积分", 0, R.drawable.ic_action_120));
        xinshoudata.add(new JiFen("绑定手机号送积分", "绑定手机号送0积分", 0, R.drawable.ic_action_121));
        // With push on, the newcomer list has six rows; with push off, it has seven.
        if (!isPush) {
            xinshoudata.add(new JiFen("开启消息通知", "不错过每一次学习机会，得0积分", 0, R.drawable.ic_action_116));
        }
        xinshoudata.add(new JiFen("完善我的资料", "让我们更懂你的需求，得0积分", 0, R.drawable.ic_action_122));
        xinshoudata.add(new JiFen("首次上传头像", "首次上传头像得0积分", 0, R.drawable.ic_action_123));
        xinshoudata.add(new JiFen("首次分享", "首次分享得15积分", 0, R.drawable.ic_action_125));
        xinshoudata.add(new JiFen("首次评论", "首次评论的0积分", 0, R.drawable.ic_action_129));
        xinshouadapter = new GetJiFenAdapter2(JiFenActivity.this, R.layout.item_getjifen, xinshoudata);

        meirilist.setAdapter(meiriadapter);
        chengzlist.setAdapter(chengzadapter);
        xinshoulist.setAdapter(xinshouadapter);
        // Both requests run asynchronously. Their callbacks update separate views, so the order in
        // which they finish does not matter.
        getScoreData();
        getPersonInfo();
    }

    /**
     * Point total from the last user-info response; it stays 0 until one arrives.
     */
    int current_score = 0;

    /**
     * Posts an empty JSON body to the user-info endpoint. On a successful result it parses the
     * payload as UserInfoM, shows current_score in tv_jifen_num and posts a REFRESH_INFO event on
     * the default EventBus. A parse exception is caught and printed, and the shown total is left
     * as it was.
     */
    private void getPersonInfo() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleCodeError(int code, String errMsg) {

            }

            @Override
            public void handleResult(boolean result, String o, String errMsg) {
                if(result){
                    try {
                        UserInfoM userInfoM = JSONObject.parseObject(o,UserInfoM.class);
                        if(userInfoM!=null){
                            current_score = userInfoM.getCurrent_score();
                            // Concatenating with an empty string turns the int into text; passing
                            // the int alone would make TextView.setText treat it as a string
                            // resource id.
                            tv_jifen_num.setText(current_score+"");
                            // The event is posted only after a non-null user object has been
                            // parsed and the total updated.
                            EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.REFRESH_INFO));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

        });
    }

    /**
     * Data loading is done in onResume instead, so it repeats each time the screen is shown.
     */
    @Override
    protected void initData() {

    }

    /**
     * Posts an empty JSON body to the score-task endpoint and rebuilds all three lists from the
     * reply. Each task object supplies is_finish and present_score. The repeatable daily tasks
     * also supply max_time and finish_time, which are folded into the row text. In most branches
     * the row status is copied from is_finish.
     */
    private void getScoreData() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.GET_JIFEN, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleCodeError(int code, String errMsg) {

            }

            @Override
            public void handleResult(boolean result, String o, String errMsg) {
                if (result) {
                    jiFenTimeM = JSONObject.parseObject(o, JiFenTimeM.class);
                    if (jiFenTimeM != null) {
                        // The lists are cleared only after a non-null response is parsed, so an
                        // unsuccessful result keeps the rows already shown.
                        meiridata.clear();
                        chengzhangdata.clear();
                        xinshoudata.clear();
                        // For example, a today_get_score of 5 gives the line
                        // 今天已获得5积分，完成以下任务加速自我提升.
                        tv_jifen_getnum.setText("今天已获得" + jiFenTimeM.getToday_get_score() + "积分，完成以下任务加速自我提升");
                        //签到
                        int is_finish = jiFenTimeM.getScore_sign().getIs_finish();
                        String present_score = jiFenTimeM.getScore_sign().getPresent_score();
                        // Only is_finish values 0 and 1 produce a row; any other value leaves the
                        // task out of the list. The two branches differ only in the status they
                        // pass.
                        if (is_finish == 0) {
                            meiridata.add(new JiFen("签到", "每次得" + present_score + "积分", 0, R.drawable.ic_action_126));
                        } else if (is_finish == 1) {
                            meiridata.add(new JiFen("签到", "每次得" + present_score + "积分", 1, R.drawable.ic_action_126));
                        }
                        //阅读文章
                        int is_finish1 = jiFenTimeM.getRead_article().getIs_finish();
                        String present_score1 = jiFenTimeM.getRead_article().getPresent_score();
                        String max_time1 = jiFenTimeM.getRead_article().getMax_time();
                        int finish_time1 = jiFenTimeM.getRead_article().getFinish_time();
                        if (is_finish1 == 0) {
                            // For example, present_score1 "2", max_time1 "3" and finish_time1 1
                            // give the text 阅读文章得2积分（每日3次,已完成1次）.
                            meiridata.add(new JiFen("阅读文章", "阅读文章得" + present_score1 + "积分（每日" + max_time1 + "次,已完成" + finish_time1 + "次）", 0, R.drawable.ic_action_128));
                        } else if (is_finish1 == 1) {
                            meiridata.add(new JiFen("阅读文章", "阅读文章得" + present_score1 + "积分（每日" + max_time1 + "次,已完成" + finish_time1 + "次）", 1, R.drawable.ic_action_128));
                        }
                        //分享文章
                        int is_finish2 = jiFenTimeM.getShare_article().getIs_finish();
                        String present_score2 = jiFenTimeM.getShare_article().getPresent_score();
                        String max_time2 = jiFenTimeM.getShare_article().getMax_time();
                        int finish_time2 = jiFenTimeM.getShare_article().getFinish_time();
                        if (is_finish2 == 0) {
                            meiridata.add(new JiFen("分享文章", "分享文章得" + present_score2 + "积分（每日" + max_time2 + "次,已完成" + finish_time2 + "次）", 0, R.drawable.ic_action_119));
                        } else if (is_finish2 == 1) {
                            meiridata.add(new JiFen("分享文章", "分享文章得" + present_score2 + "积分（每日" + max_time2 + "次,已完成" + finish_time2 + "次）", 1, R.drawable.ic_action_119));
                        }
                        //分享直播
                        int is_finish3 = jiFenTimeM.getShare_live().getIs_finish();
                        String present_score3 = jiFenTimeM.getShare_live().getPresent_score();
                        String max_time3 = jiFenTimeM.getShare_live().getMax_time();
                        int finish_time3 = jiFenTimeM.getShare_live().getFinish_time();
                        if (is_finish3 == 0) {
                            meiridata.add(new JiFen("分享直播", "分享直播得" + present_score3 + "积分（每日" + max_time3 + "次,已完成" + finish_time3 + "次）", 0, R.drawable.ic_action_124));
                        } else if (is_finish3 == 1) {
                            meiridata.add(new JiFen("分享直播", "分享直播得" + present_score3 + "积分（每日" + max_time3 + "次,已完成" + finish_time3 + "次）", 1, R.drawable.ic_action_124));
                        }
                        //邀请好友
                        int is_finish4 = jiFenTimeM.getShare_user().getIs_finish();
                        String present_score4 = jiFenTimeM.getShare_user().getPresent_score();
                        if (is_finish4 == 0) {
                            meiridata.add(new JiFen("邀请好友", "邀请一个好友成功注册得" + present_score4 + "积分", 0, R.drawable.ic_action_127));
                        } else if (is_finish4 == 1) {
                            meiridata.add(new JiFen("邀请好友", "邀请一个好友成功注册得" + present_score4 + "积分", 1, R.drawable.ic_action_127));
                        }
                        //评价文章
                        int is_finish5 = jiFenTimeM.getPraise_article().getIs_finish();
                        String present_score5 = jiFenTimeM.getPraise_article().getPresent_score();
                        String max_time5 = jiFenTimeM.getPraise_article().getMax_time();
                        int finish_time5 = jiFenTimeM.getPraise_article().getFinish_time();
                        if (is_finish5 == 0) {
                            meiridata.add(new JiFen("评价文章", "评价一篇文章得" + present_score5 + "积分（每日" + max_time5 + "次,已完成" + finish_time5 + "次）", 0, R.drawable.ic_action_117));
                        } else if (is_finish5 == 1) {
                            meiridata.add(new JiFen("评价文章", "评价一篇文章得" + present_score5 + "积分（每日" + max_time5 + "次,已完成" + finish_time5 + "次）", 1, R.drawable.ic_action_117));
                        }
                        //buy_member成为校营通会员
                        int is_finish6 = jiFenTimeM.getBuy_member().getIs_finish();
                        String present_score6 = jiFenTimeM.getBuy_member().getPresent_score();
                        if (is_finish6 == 0) {
                            chengzhangdata.add(new JiFen("成为校营通会员", "成为校营通会员得" + present_score6 + "积分，秒变土豪", 0, R.drawable.ic_action_118));
                        } else if (is_finish6 == 1) {
                            chengzhangdata.add(new JiFen("成为校营通会员", "成为校营通会员得" + present_score6 + "积分，秒变土豪", 0, R.drawable.ic_action_118));
                        }
                        //注册送积分
                        int is_finish7 = jiFenTimeM.getScore_register().getIs_finish();
                        String present_score7 = jiFenTimeM.getScore_register().getPresent_score();
                        if (is_finish7 == 0) {
                            xinshoudata.add(new JiFen("注册送积分", "注册成功校营通用户送" + present_score7 + "积分", 0, R.drawable.ic_action_120));
                        } else if (is_finish7 == 1) {
                            xinshoudata.add(new JiFen("注册送积分", "注册成功校营通用户送" + present_score7 + "积分", 1, R.drawable.ic_action_120));
                        }
                        //绑定手机号送积分
                        int is_finish8 = jiFenTimeM.getBind_mobile().getIs_finish();
                        String present_score8 = jiFenTimeM.getBind_mobile().getPresent_score();
                        if (is_finish8 == 0) {
                            xinshoudata.add(new JiFen("绑定手机号送积分", "绑定手机号送" + present_score8 + "积分", 0, R.drawable.ic_action_121));
                        } else if (is_finish8 == 1) {
                            xinshoudata.add(new JiFen("绑定手机号送积分", "绑定手机号送" + present_score8 + "积分", 1, R.drawable.ic_action_121));
                        }
                        //开启消息通知，仅在推送关闭时显示

                        if (!isPush) {
                            int is_finish9 = jiFenTimeM.getOpen_notice().getIs_finish();
                            String present_score9 = jiFenTimeM.getOpen_notice().getPresent_score();
                            if (is_finish9 == 0) {
                                xinshoudata.add(new JiFen("开启消息通知", "不错过每一次学习机会，得" + present_score9 + "积分", 0, R.drawable.ic_action_116));
                            } else if (is_finish9 == 1) {
                                xinshoudata.add(new JiFen("开启消息通知", "不错过每一次学习机会，得" + present_score9 + "积分", 1, R.drawable.ic_action_116));
                            }
                        }
                        //完善我的资料
                        int is_finish10 = jiFenTimeM.getFill_info().getIs_finish();
                        String present_score10 = jiFenTimeM.getFill_info().getPresent_score();
                        if (is_finish10 == 0) {
                            xinshoudata.add(new JiFen("完善我的资料", "让我们更懂你的需求，得" + present_score10 + "积分", 0, R.drawable.ic_action_122));
                        } else if (is_finish10 == 1) {
                            xinshoudata.add(new JiFen("完善我的资料", "让我们更懂你的需求，得" + present_score10 + "积分", 1, R.drawable.ic_action_122));
                        }
                        //首次上传头像
                        int is_finish11 = jiFenTimeM.getModify_logo_first().getIs_finish();
                        String present_score11 = jiFenTimeM.getModify_logo_first().getPresent_score();
                        if (is_finish11 == 0) {
                            xinshoudata.add(new JiFen("首次上传头像", "首次上传头像得" + present_score11 + "积分", 0, R.drawable.ic_action_123));
                        } else if (is_finish11 == 1) {
                            xinshoudata.add(new JiFen("首次上传头像", "首次上传头像得" + present_score11 + "积分", 1, R.drawable.ic_action_123));
                        }
                        //首次分享
                        int is_finish12 = jiFenTimeM.getShare_first().getIs_finish();
                        String present_score12 = jiFenTimeM.getShare_first().getPresent_score();
                        if (is_finish12 == 0) {
                            xinshoudata.add(new JiFen("首次分享", "首次分享得" + present_score12 + "积分", 0, R.drawable.ic_action_125));
                        } else if (is_finish12 == 1) {
                            xinshoudata.add(new JiFen("首次分享", "首次分享得" + present_score12 + "积分", 1, R.drawable.ic_action_125));
                        }
                        //首次评论
                        int is_finish13 = jiFenTimeM.getPraise_first().getIs_finish();
                        String present_score13 = jiFenTimeM.getPraise_first().getPresent_score();
                        if (is_finish13 == 0) {
                            xinshoudata.add(new JiFen("首次评论", "首次评论的" + present_score13 + "积分", 0, R.drawable.ic_action_129));
                        } else if (is_finish13 == 1) {
                            xinshoudata.add(new JiFen("首次评论", "首次评论的" + present_score13 + "积分", 1, R.drawable.ic_action_129));
                        }
                        // The adapters already hold these same list objects, so notifying them is
                        // enough to redraw, and no new adapters are needed here.
                        meiriadapter.notifyDataSetChanged();
                        chengzadapter.notifyDataSetChanged();
                        xinshouadapter.notifyDataSetChanged();
                    }
                }
            }

        });
    }

    /**
     * Dispatches by view id to the record, purchase or guide screen; a click from any other view
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jifenjilu:
                startActivity(new Intent(JiFenActivity.this, JiFenJiLuActivity.class));
                break;
            case R.id.tv_jifengoumai:
                startActivity(new Intent(JiFenActivity.this, BuyJiFenActivity.class));
                break;
            case R.id.tv_jifenzhinan:
                startActivity(new Intent(JiFenActivity.this, JiFenZhiNanActivity.class));
                break;
        }

    }

    /**
     * One task row holding a title, descriptive text, a status and, in resultid, the drawable
     * resource id passed in. Rows built in this activity only ever use status 0 or 1. As a
     * non-static inner class, each instance keeps a reference to the enclosing activity.
     */
    public  class JiFen{
        private String name;
        private String content;
        private int status;
        private int resultid;

        public JiFen(String name, String content, int status,int resultid) {
            this.name = name;
            this.content = content;
            this.status = status;
            this.resultid = resultid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getResultid() {
            return resultid;
        }

        public void setResultid(int resultid) {
            this.resultid = resultid;
        }
    }

}
