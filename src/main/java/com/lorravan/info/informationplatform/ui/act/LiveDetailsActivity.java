/*
 * Shows one live session: it fetches the session's details by id, then uses the viewer's
 * permission, the stream status, whether they subscribed and the points cost to decide whether to
 * play, prompt or close the screen. Playback goes through a TXLivePlayer whose play type is
 * derived from the URL by checkPlayUrl, and the mVideoPlay and mVideoPause flags are shared by the
 * play button, the player events and the lifecycle callbacks. Once the details arrive, the screen
 * logs into Tencent IM, registers a message listener and joins the room's group. Only after
 * joining does getConversation wire the send controls, so sendMessage does nothing until the
 * conversation exists. Collecting, subscribing, sharing and paying with points are separate HTTP
 * calls, and subscribing and paying both refresh the details afterwards.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Base64;
import com.lorravan.info.informationplatform.bean.LiveDetailWebM;
import com.lorravan.info.informationplatform.bean.SystemM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ChatMsgListAdapter;
import com.lorravan.info.informationplatform.ui.adapter.GiftAdapter;
import com.lorravan.info.informationplatform.ui.view.ChatInput;
import com.lorravan.info.informationplatform.ui.view.EmojiData;
import com.lorravan.info.informationplatform.ui.view.MyGridView;
import com.lorravan.info.informationplatform.ui.view.VideoEnabledWebView;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.DensityUtil;
import com.lorravan.info.informationplatform.util.MyDownloadUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.lorravan.info.informationplatform.util.UrlParser;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupEventListener;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessagePriority;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the tab, collect, subscribe, emoji and gift clicks through onClick, and receives player
 * callbacks through onPlayEvent and onNetStatus.
 */
public class LiveDetailsActivity  extends BaseActivity implements View.OnClickListener, ITXLivePlayListener {
    // 腾讯云 IM SdkAppId
    private static final int IM_SDK_APP_ID = 0;

    private ImageView back;
    private ImageView share;
    private VideoEnabledWebView web;
    private RelativeLayout lay_root;
    private Button btn_send;
    /**
     * The session id from the intent extra "id", or -1 when the extra is absent. It is reused for
     * the detail request, collecting, subscribing, paying with points and the share URL.
     */
    private int id;
    private MyGridView grid;
    private TextView tv_position, tv_duration;
    private SeekBar mSeekBar;
    private GridView emotion_grid;
    private RadioButton rb_hudong;
    private RadioButton rb_jianjie;
    private EditText et_send;
    private ImageView img_collect;
    private TextView tv_yuyue;
    private LinearLayout lay_weiyuyue;
    private LinearLayout lay_weikaishi;
    private LinearLayout lay_zhuanjia;
    private LinearLayout lay_emotion;
    private ImageView img_emotion;
    private ImageView img_gift;
    private ImageView img_thumb;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_num;
    private TextView tv_time;
    private TextView tv_status;
    private TextView tv_zhinan;
    private ListView listView;
    private LinearLayout lay_content;
    private RelativeLayout lay_play;
    private TextView tv_jifen;
    private LinearLayout root_input;
    private TextView tv_teacher;
    private LinearLayout lay_webT;
    private String token;
    private LinearLayout bottom;
    /**
     * Render mode and rotation are fixed in initView and applied to the player each time
     * startPlayRtmp starts playback.
     */
    private int mCurrentRenderMode;
    private int mCurrentRenderRotation;
    private ImageView full_screen;
    private ImageView restart_or_pause;
    /**
     * Set from the PLAY_TYPE extra in initView, then overwritten in getDetail from the stream
     * status. checkPlayUrl reads it to decide which URL forms are accepted.
     */
    protected int mActivityType;
    private TXLivePlayer mLivePlayer = null;

    /**
     * mStartSeek is true while the user drags the seek bar, so progress events do not move the bar
     * under their finger. mVideoPlay records whether this screen started playback, and mVideoPause
     * is only toggled for VOD and local play types.
     */
    private boolean mHWDecode = false;
    private boolean mStartSeek = false;
    private boolean mVideoPlay;
    private boolean mVideoPause = false;
    private TXCloudVideoView mPlayerView;
    /**
     * Starts as live RTMP and is replaced by checkPlayUrl on each start. The play button, onStop
     * and onResume test it to tell pausable VOD and local playback apart from live streams.
     */
    private int mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;

    private LinearLayout mLoadingView;
    private boolean isEmoticonReady = false;
    private boolean isEmoticonShow = false;
    private boolean hasLogin = false;
    private boolean isGiftShow = false;
    /**
     * Time of the last successful startPlay, used to log how long the first rendered frame took.
     */
    private long mStartPlayTS = 0;
    private EmotionAdapter emotionAdapter;

    public static final int ACTIVITY_TYPE_LIVE_PLAY = 1;
    public static final int ACTIVITY_TYPE_VOD_PLAY = 2;

    private TXLivePlayConfig mPlayConfig;
    /**
     * Empty until getDetail sets it. While it is empty, tapping the play button shows showDialog2
     * instead of starting playback.
     */
    private String playUrl = "";
    private RequestCall requestCall;
    /**
     * Time of the last seek release or the last applied progress update. onPlayEvent ignores
     * progress reports that arrive within 500 ms of it.
     */
    private long mTrackingTouchTS = 0;
    private boolean isQuit = false;
    private LinearLayout inner_bottom;
    private ChatMsgListAdapter adapter;
    /**
     * Holds both TIMMessage objects (chat) and TIMGroupTipsElem objects (group events), which is
     * why the element type is Object. ChatMsgListAdapter renders this same list.
     */
    private ArrayList<Object> messageList;
    private ChatInput input;
    private String shareUrl;
    private String articleDesc;
    private String articleTitle;
    private String imageUrl;
    private Drawable drawable;
    private Button btn_buy;
    /**
     * Only showAlert1111 stores its dialog here, so that payByJiFen can dismiss it after a
     * successful payment.
     */
    NormalDialog dialog;
    private SimpleDraweeView img_head;

    /**
     * Mutes the player while a call rings or is active, and unmutes it when the line is idle
     * again. It is registered in initView through the application-context TelephonyManager and is
     * unregistered in onDestroy.
     */
    final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Both OFFHOOK and RINGING mute the player; only IDLE unmutes it.
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mLivePlayer != null) {
                        mLivePlayer.setMute(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mLivePlayer != null) {
                        mLivePlayer.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mLivePlayer != null) {
                        mLivePlayer.setMute(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String tag = "====im====";
    /**
     * The room's IM group id, taken from the detail response. It filters incoming messages and
     * must be non-empty for sendMessage to send.
     */
    String group_id;
    /**
     * Null until the group has been joined; sendMessage checks it and sends nothing while it is
     * null.
     */
    TIMConversation conversation;
    /**
     * A message with what == 1 finishes the activity. quitGroup posts it at once when quitting the
     * group succeeds, and after 1000 ms when it fails, so the screen closes either way.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                finish();
            }

        }
    };
    /**
     * Set to the member count returned by getGroupMembers.
     */
    private int look_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);  // 半透明像素格式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // 保持屏幕常亮
        // getGifData runs after super.onCreate returns; its callback writes to grid, so grid must
        // already be bound when the response arrives.
        super.onCreate(savedInstanceState);
        getGifData();
    }

    /**
     * Posts an empty JSON body to SYSTEM_DATA and binds the live_gift list from the SystemM
     * response to the gift grid. A parse failure is only printed, and server error codes are
     * ignored, so the grid then has no adapter.
     */
    private void getGifData() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SYSTEM_DATA, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {
                if (hasResult){
                    try {
                        SystemM systemM = JSONObject.parseObject(response, SystemM.class);
                        final List<SystemM.LivegiftBean> live_gift = systemM.getLive_gift();
                        GiftAdapter giftAdapter = new GiftAdapter(LiveDetailsActivity.this, R.layout.item_gift, live_gift);
                        grid.setAdapter(giftAdapter);
                        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // The position indexes the same live_gift list the adapter shows.
                                // For example, tapping a gift named X sends the text "[X]" with
                                // type 1, which sendMessage sends at high priority.
                                SystemM.LivegiftBean livegiftBean = live_gift.get(i);
                                sendMessage("["+livegiftBean.getName()+"]",1);

                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void handleCodeError(int code, String msg) {

            }
        });
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_live_details;
    }

    @Override
    protected void initView() {
        // Binds views, registers click, seek and call-state listeners and creates the player.
        // Playback itself only starts later, from getDetail or the play button.
        initActionBar(false);
        back = (ImageView) findViewById(R.id.back);
        share = (ImageView) findViewById(R.id.share);
        lay_root = (RelativeLayout) findViewById(R.id.lay_root);
        btn_send = (Button) findViewById(R.id.btn_send);
        grid = (MyGridView) findViewById(R.id.grid);
        emotion_grid = (GridView) findViewById(R.id.emotion_grid);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        img_collect.setOnClickListener(this);

        lay_weiyuyue = (LinearLayout) findViewById(R.id.lay_weiyuyue);
        lay_weikaishi = (LinearLayout) findViewById(R.id.lay_weikaishi);
        root_input = (LinearLayout) findViewById(R.id.root_input);
        lay_zhuanjia = (LinearLayout) findViewById(R.id.lay_zhuanjia);
        lay_emotion = (LinearLayout) findViewById(R.id.lay_emotion);
        img_emotion = (ImageView) findViewById(R.id.img_emotion);
        img_gift = (ImageView) findViewById(R.id.img_gift);
        img_thumb = (ImageView) findViewById(R.id.img_thumb);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_zhinan = (TextView) findViewById(R.id.tv_zhinan);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        listView = (ListView) findViewById(R.id.im_msg_listview);
        img_head= (SimpleDraweeView) findViewById(R.id.img_head);
        btn_buy = (Button) findViewById(R.id.btn_buy);

        rb_hudong = (RadioButton) findViewById(R.id.rb_hudong);
        rb_jianjie = (RadioButton) findViewById(R.id.rb_jianjie);
        et_send = (EditText) findViewById(R.id.et_send);
        tv_yuyue = (TextView) findViewById(R.id.tv_yuyue);
        tv_yuyue.setOnClickListener(this);
        rb_hudong.setOnClickListener(this);
        rb_jianjie.setOnClickListener(this);
        img_emotion.setOnClickListener(this);
        img_gift.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In landscape, back first restores the portrait layout; otherwise it leaves the
                // IM group, and the handler then finishes the activity.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setPortraitSceen();
                } else {

                    quitGroup();
                }
            }
        });


        lay_content = (LinearLayout) findViewById(R.id.lay_content);
        lay_play = (RelativeLayout) findViewById(R.id.lay_play);
        web = (VideoEnabledWebView) findViewById(R.id.lay_web);
        lay_webT = (LinearLayout) findViewById(R.id.lay_webT);
        tv_teacher = (TextView) findViewById(R.id.tv_teacher);
        // Web and teacher views start hidden; the rb_jianjie click performed in initData shows the
        // web intro.
        web.setVisibility(View.GONE);
        lay_webT.setVisibility(View.GONE);
        //播放器UI
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        mLoadingView = (LinearLayout) findViewById(R.id.loading);
        full_screen = (ImageView) findViewById(R.id.full_screen);
        restart_or_pause = (ImageView) findViewById(R.id.restart_or_pause);
        tv_duration = (TextView) findViewById(R.id.duration);
        tv_position = (TextView) findViewById(R.id.position);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        inner_bottom = (LinearLayout) findViewById(R.id.inner_bottom);
        mSeekBar = (SeekBar) findViewById(R.id.seek);

        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
        mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
        // Defaults to live play when no PLAY_TYPE extra is given; getDetail overrides it from the
        // stream status.
        mActivityType = getIntent().getIntExtra("PLAY_TYPE", ACTIVITY_TYPE_LIVE_PLAY);
        mPlayConfig = new TXLivePlayConfig();

        // Registered through the application context and removed with LISTEN_NONE in onDestroy.
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

        // The player is created once here and reused across start and stop cycles.
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(this);
        }
        mVideoPlay = false;
        restart_or_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When playing VOD or local video, the button toggles pause and resume and swaps
                // the icon. When playing live, it stops playback completely, because only the VOD
                // types are paused. When nothing is playing, an empty playUrl shows the no-replay
                // dialog; otherwise mVideoPlay becomes true only if startPlayRtmp reports success.
                if (mVideoPlay) {
                    if (mPlayType == TXLivePlayer.PLAY_TYPE_VOD_FLV || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_HLS || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_MP4 || mPlayType == TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO) {
                        if (mVideoPause) {
                            mLivePlayer.resume();
                            restart_or_pause.setBackgroundResource(R.mipmap.restart_or_pause);
                        } else {
                            mLivePlayer.pause();
                            restart_or_pause.setBackgroundResource(R.mipmap.restart_or_start);
                        }
                        mVideoPause = !mVideoPause;
                    } else {
                        // stopPlayRtmp does not touch mVideoPlay, so the flag is flipped to false
                        // here.
                        stopPlayRtmp();
                        mVideoPlay = !mVideoPlay;
                    }

                } else {

                    if (TextUtils.isEmpty(playUrl)) {

                        showDialog2();
                    } else {
                        if (startPlayRtmp()) {

                            mVideoPlay = !mVideoPlay;
                        }
                    }

                }
            }
        });

        full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a player exists; otherwise it switches layout according to
                // the orientation currently requested.
                if (mLivePlayer != null) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setPortraitSceen();
                    } else {
                        setFullScreen();
                    }
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Progress is in seconds and is shown as minutes:seconds; for example 125 becomes
                // "02:05". Past 99 minutes the minutes field grows to three digits.
                tv_position.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    // Seeks to the bar's position in seconds once the finger lifts, not while
                    // dragging.
                    mLivePlayer.seek(seekBar.getProgress());
                }
                // Recording the release time makes onPlayEvent skip progress reports for the next
                // 500 ms, so the bar does not jump back before the seek takes effect.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);  //已在底部时，新消息到达后自动滚到底部
        // Builds the emoji grid up front; onClick retries through prepareEmoticon if lay_emotion
        // was missing here.
        prepareEmoticon();

    }

    @Override
    protected void initData() {
        // Reads the saved token and the session id, sets up the chat list and starts the detail
        // request.
        token = SharedPrefUtils.getString(this, "token", "");
        id = getIntent().getIntExtra("id", -1);

        messageList = new ArrayList<>();
        adapter = new ChatMsgListAdapter(this, listView, messageList);
        listView.setAdapter(adapter);
        // The simulated click goes through onClick, which shows the web intro and hides the chat
        // list and input row.
        rb_jianjie.performClick();
        getDetail();


    }



    /**
     * GETs the details for id and drives the whole screen from the response; handleCodeError is
     * empty, so a failed request leaves the screen unchanged. It is called again after subscribing
     * and after paying with points, which re-evaluates the gates below.
     */
    private void getDetail() {
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.LIVE_WEB_DETAIL + "?id=" + id);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {

                if (hasResult) {
                    LiveDetailWebM liveDetailWebM = JSONObject.parseObject(response, LiveDetailWebM.class);
                    int score_need = liveDetailWebM.getScore_need();
                    int current_score = liveDetailWebM.getCurrent_score();//积分
                    int liveStatus = liveDetailWebM.getStreamStatus();//
                    // Status 2 (ended) switches to VOD mode and shows the progress bar. Any other
                    // status uses live mode and hides the bar with INVISIBLE, which keeps its
                    // layout space.
                    if (liveStatus == 2) {
                        mActivityType = ACTIVITY_TYPE_VOD_PLAY;
                        inner_bottom.setVisibility(View.VISIBLE);
                    } else {
                        mActivityType = ACTIVITY_TYPE_LIVE_PLAY;
                        inner_bottom.setVisibility(View.INVISIBLE);
                    }
                    int is_collect = liveDetailWebM.getIs_collect();//0未收藏 1已收藏
                    // Values other than 0 and 1 leave the collect icon as it was.
                    switch (is_collect) {
                        case 0:

                            img_collect.setImageResource(R.mipmap.weishoucang);
                            break;
                        case 1:

                            img_collect.setImageResource(R.mipmap.yishoucang);
                            break;
                    }
                    // undergo is HTML rendered into tv_teacher; an empty value leaves the text
                    // view unchanged.
                    String undergo = liveDetailWebM.getExpert_info().getUndergo();
                    if (!TextUtils.isEmpty(undergo)) {

                        tv_teacher.setText(Html.fromHtml(undergo));
                    }
                    try {
                        web.getSettings().setJavaScriptEnabled(true);
                        // 设定编码格式
                        web.getSettings().setDefaultTextEncodingName("utf-8");
                        web.getSettings().setBlockNetworkImage(false);
                        web.getSettings().setLoadWithOverviewMode(true);
                        // Loads the description HTML as inline data; every link clicked in it is
                        // routed through shouldOverrideUrlLoading below.
                        web.loadDataWithBaseURL("fake://not/needed", liveDetailWebM.getDesc(), "text/html", "utf-8", "");
                        web.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // The link's parsed key/value map decides the target; a null or
                                // empty map opens the raw URL in SecondWebActivity.
                                HashMap<String, String> hm = UrlParser.parseUrl(url);
                                if (hm != null && hm.size() != 0) {

                                    String type = hm.get("type");

                                    // type "4" opens a tag page and type "6" an expert page.
                                    // Integer.valueOf throws NumberFormatException if "id" is
                                    // missing or not numeric; the link is then not opened.
                                    if (TextUtils.equals("4", type)) {
                                        String id = hm.get("id");
                                        String tag = hm.get("tag");
                                        Intent intent = new Intent(LiveDetailsActivity.this, TagActivity.class);
                                        intent.putExtra("tagName", tag);
                                        try {
                                            intent.putExtra("tagId", Integer.valueOf(id));
                                        } catch (NumberFormatException e) {
                                            return true;
                                        }
                                        startActivity(intent);
                                    } else if (TextUtils.equals("6", type)) {
                                        int id;
                                        try {
                                            id = Integer.valueOf(hm.get("id"));
                                        } catch (NumberFormatException e) {
                                            return true;
                                        }
                                        String name = hm.get("name");
                                        Intent intent = new Intent(LiveDetailsActivity.this, ExpertDetailsActivity.class);
                                        intent.putExtra("id", id);
                                        intent.putExtra("name", name);
                                        startActivity(intent);
                                    } else {
                                        // Any other type value, or a missing one, opens the URL in
                                        // SecondWebActivity.
                                        Intent intent = new Intent(context, SecondWebActivity.class);
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                    }

                                } else {

                                    Intent intent = new Intent(context, SecondWebActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                                // Returning true means the WebView itself never navigates: every
                                // link either starts another activity or, when an id is malformed,
                                // is dropped.
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);

                            }
                        });
                        // File downloads started inside the intro page are handed to
                        // MyDownloadUtils.
                        web.setDownloadListener(new MyDownloadUtils());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The share description is built as "expert title:expert name"; the share
                    // click handlers fall back to other text only when this is empty.
                    articleDesc = liveDetailWebM.getExpert_info().getTitle() + ":" + liveDetailWebM.getExpert_info().getName();
                    articleTitle =liveDetailWebM.getTitle();
                    imageUrl = liveDetailWebM.getImg();
                    // The share URL is the detail base URL plus the id; share appends the mobile
                    // and source query parameters to it.
                    shareUrl = HttpConstant.GET_LIVE_DETAIL + id;

                    tv_title.setText(liveDetailWebM.getTitle());
                    img_head.setImageURI(liveDetailWebM.getExpert_info().getPortrait());
                    tv_name.setText(liveDetailWebM.getExpert_info().getName());
                    tv_num.setText("" + liveDetailWebM.getLook_num());
                    // The points label is shown only when viewing costs points, for example
                    // "需要10积分" when score_need is 10.
                    if (score_need > 0) {
                        tv_jifen.setVisibility(View.VISIBLE);
                        tv_jifen.setText("需要" + score_need + "积分");
                    } else {
                        tv_jifen.setVisibility(View.GONE);
                    }
                    tv_zhinan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(LiveDetailsActivity.this, JiFenZhiNanActivity.class));
                        }
                    });
                    // The start time is formatted with the pattern yyyy-MM-dd HH:mm.
                    final long startTime = liveDetailWebM.getStartTime();
                    String timeText = DateUtil.longToString(startTime, "yyyy-MM-dd HH:mm");
                    tv_time.setText(timeText);

                    Glide.with(LiveDetailsActivity.this).load(imageUrl).into(img_thumb);

                    lay_zhuanjia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LiveDetailsActivity.this, ExpertDetailsActivity.class);
                            intent.putExtra("id", liveDetailWebM.getExpert_info().getId());
                            intent.putExtra("name", liveDetailWebM.getExpert_info().getName());
                            startActivity(intent);
                        }
                    });
                    // A user_permission of 0 blocks viewing. The type passed to the upgrade screen
                    // is 1 when permission is 5 and 2 for any other value; for example, permission
                    // 3 gives type 2. That dialog finishes the activity when dismissed.
                    int user_permission = liveDetailWebM.getUser_permission();
                    //1，可以观看，0，不能观看

                    int permission = liveDetailWebM.getPermission();

                    if (user_permission == 0) {
                        int type = 2;
                        if (permission == 5) {
                            type = 1;
                        } else if (permission == 1) {
                            type = 2;
                        }
                        showAlert2(type);

                    } else if (user_permission == 1) {
                        // The status and subscription flags choose among upcoming, live and ended.
                        // A user_permission other than 0 or 1 skips all of this, including the
                        // share button and the IM login.
                        int streamStatus = liveDetailWebM.getStreamStatus();
                        //  0 未开始  1 进行中  2结束
                        int is_subscribe = liveDetailWebM.getIs_subscribe();
                        //是否预约过 0否 1是
                        switch (streamStatus) {
                            // Upcoming: unsubscribed users see the subscribe layout, and
                            // subscribed users see the not-started layout. No playback starts.
                            case 0:
                                tv_status.setText("即将开始");
                                tv_status.setTextColor(Color.parseColor("#1a87f6"));
                                if (is_subscribe == 0) {
                                    lay_weiyuyue.setVisibility(View.VISIBLE);
                                    lay_weikaishi.setVisibility(View.GONE);
                                } else {
                                    lay_weiyuyue.setVisibility(View.GONE);
                                    lay_weikaishi.setVisibility(View.VISIBLE);
                                }

                                break;
                            case 1:
                                lay_weiyuyue.setVisibility(View.GONE);
                                lay_weikaishi.setVisibility(View.GONE);
                                tv_status.setText("直播进行中");
                                tv_status.setTextColor(Color.parseColor("#1a87f6"));
                                // Live: unsubscribed users get a dialog that closes the screen.
                                // For subscribed users with a cost, score_need 10 and
                                // current_score 12 open the pay-with-points prompt, while
                                // current_score 5 opens the buy-points prompt. Free sessions start
                                // playing at once.
                                if (is_subscribe == 0) {
                                    showDialog();
                                } else {
                                    if (score_need > 0) {
                                        if (current_score >= score_need) {
                                            showAlert1111(score_need);
                                        } else {
                                            showAlert33333();
                                        }
                                    } else {
                                        playUrl = liveDetailWebM.getPlayurl();
                                        if (startPlayRtmp()) {
                                            mVideoPlay = true;
                                        }
                                    }

                                }


                                break;
                            // Ended: the same points gate applies. When the session is free, the
                            // first video in video_list becomes playUrl, but playback waits for a
                            // tap on the play button.
                            case 2:
                                tv_status.setText("直播结束");
                                tv_status.setTextColor(Color.parseColor("#999999"));
                                lay_weiyuyue.setVisibility(View.GONE);
                                lay_weikaishi.setVisibility(View.GONE);
                                if (score_need > 0) {
                                    if (current_score >= score_need) {
                                        showAlert1111(score_need);
                                    } else {
                                        showAlert33333();
                                    }
                                } else {
                                    if (liveDetailWebM.getVideo_list() != null && liveDetailWebM.getVideo_list().size() > 0) {
                                        playUrl = liveDetailWebM.getVideo_list().get(0).getUrl();
                                    }
                                }

                                break;
                        }


                        // The share falls back to a fixed title and the stripped tag description
                        // when the detail fields are empty.
                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (TextUtils.isEmpty(articleTitle)) {
                                    articleTitle = "直播详情";
                                }
                                if (TextUtils.isEmpty(articleDesc)) {
                                    articleDesc = liveDetailWebM.getStrip_tag_desc();
                                }
                                share(id + "", 3, LiveDetailsActivity.this, shareUrl, articleTitle, articleDesc, imageUrl);
                            }
                        });
                        //跳转购买会员
                        btn_buy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(LiveDetailsActivity.this, GouMaiVipActivity.class));
                            }
                        });

                        // A stored level_id above 0 hides the buy-membership button; 0 or a
                        // missing value shows it.
                        int level_id = SharedPrefUtils.getInt(LiveDetailsActivity.this, "level_id", 0);
                        if(level_id>0){
                            //会员
                            btn_buy.setVisibility(View.GONE);
                        }else {
                            //非会员
                            btn_buy.setVisibility(View.VISIBLE);
                        }
                        // 进入IM 聊天室
                        final LiveDetailWebM.QqimSignBean qqim_sign = liveDetailWebM.getQqim_sign();
                        String identifier = qqim_sign.getIdentifier();
                        String sign = qqim_sign.getSign();
                        group_id = liveDetailWebM.getQq_im();
                        if (!hasLogin) {
                            LoginIM(identifier, sign, group_id);
                        }
                    }
                }


            }

            @Override
            public void handleCodeError(int code, String msg) {


            }
        });
    }

    private void showAlert33333() {
        // Shown when points are short. The dialog cannot be cancelled; the right button opens
        // BuyJiFenActivity, and any dismissal, from either button, finishes this activity.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("您当前的积分不足，需要购买积分")//
                .titleTextSize(16)
                .titleTextColor(Color.parseColor("#000000"))
                .style(NormalDialog.STYLE_TWO)
                .btnNum(2)
                .cornerRadius(10f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .contentTextColor(Color.parseColor("#333333"))
                .btnText("取消", "购买积分")
                .btnTextSize(13, 13)
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .show();
        dialog.setCancelable(false);

        dialog.setOnBtnClickL(
                new OnBtnClickL() { //left btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },

                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Intent intent = new Intent(context, BuyJiFenActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void showAlert1111(final int score_need) {
        // Stored in the dialog field so payByJiFen can close it. The right button only starts
        // payment and leaves the dialog open until payment succeeds.
        dialog = new NormalDialog(this);
        dialog.content("需要消耗"+score_need + "积分才可观看")//
                .titleTextSize(16)
                .titleTextColor(Color.parseColor("#000000"))
                .style(NormalDialog.STYLE_TWO)
                .btnNum(2)
                .cornerRadius(10f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .contentTextColor(Color.parseColor("#333333"))
                .btnText("取消", "确定")
                .btnTextSize(13, 13)
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .show();
        dialog.setCancelable(false);

        dialog.setOnBtnClickL(
                new OnBtnClickL() { //left btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },

                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {

                        payByJiFen(score_need);

                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // ispay is true only after a successful payment, so cancelling closes the screen
                // while paying keeps it open.
                if(!ispay){
                    finish();
                }
            }
        });
    }

    private void showAlert2(final int type) {
        // Shown when the membership level is too low. The right button opens the membership
        // purchase screen with the given type, and any dismissal finishes this activity.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("您当前的会员等级不足，请升级会员")//
                .titleTextSize(16)
                .titleTextColor(Color.parseColor("#000000"))
                .style(NormalDialog.STYLE_TWO)
                .btnNum(2)
                .cornerRadius(10f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .contentTextColor(Color.parseColor("#333333"))
                .btnTextSize(13, 13)
                .btnText("取消", "升级会员")
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                .show();
        dialog.setCancelable(false);

        dialog.setOnBtnClickL(
                new OnBtnClickL() { //left btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },

                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Intent intent = new Intent(context, GouMaiVipActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void showDialog() {

        // Tells an unsubscribed user the live session cannot be watched. The dialog stays
        // cancellable, and every way of dismissing it finishes the activity.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("您没有预约该直播，暂时无法观看")//
                .titleTextSize(16)
                .titleTextColor(Color.parseColor("#000000"))
                .style(NormalDialog.STYLE_TWO)
                .btnNum(1)
                .cornerRadius(10f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .contentTextColor(Color.parseColor("#333333"))
                .btnText("我知道了")
                .btnTextSize(13)
                .btnTextColor(Color.parseColor("#1a87f6"))
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() { //left btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void yuyueSucess() {
        // Confirms a subscription. It has no dismiss listener, so closing it keeps the screen
        // open.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("您已预约成功")//
                .titleTextSize(16)
                .titleTextColor(Color.parseColor("#000000"))
                .style(NormalDialog.STYLE_TWO)
                .btnNum(1)
                .cornerRadius(10f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .contentTextColor(Color.parseColor("#333333"))
                .btnText("我知道了")
                .btnTextSize(13)
                .btnTextColor(Color.parseColor("#1a87f6"))
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() { //left btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }
        );
    }

    private void showDialog2() {
        // Shown by the play button when playUrl is still empty.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("暂未生成回放地址")//
                .titleTextSize(16)
                .titleTextColor(Color.parseColor("#000000"))
                .style(NormalDialog.STYLE_TWO)
                .btnNum(1)
                .cornerRadius(10f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .contentTextColor(Color.parseColor("#333333"))
                .btnTextSize(13)
                .btnText("我知道了")
                .btnTextColor(Color.parseColor("#1a87f6"))
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() { //left btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }
        );
    }

    private void showDialog1() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("直播还未开始，暂时无法观看")//
                .titleTextSize(16)
                .titleTextColor(Color.parseColor("#000000"))
                .style(NormalDialog.STYLE_TWO)
                .btnNum(1)
                .titleTextColor(Color.parseColor("#000000"))
                .cornerRadius(10f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13)
                .contentTextColor(Color.parseColor("#333333"))
                .btnTextSize(13)
                .btnText("我知道了")
                .btnTextColor(Color.parseColor("#1a87f6"))
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() { //left btn click listener
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        // Dispatches the clicks registered in initView. The tab cases swap the web intro with the
        // chat list and input row, and lay_webT stays hidden in both.
        switch (view.getId()) {
            case R.id.lay_share:

                if (TextUtils.isEmpty(articleTitle)) {
                    articleTitle = "直播详情";
                }
                if (TextUtils.isEmpty(articleDesc)) {
                    articleDesc = "校营通学习平台";
                }
                share(id + "", 3, LiveDetailsActivity.this, shareUrl, articleTitle, articleDesc, imageUrl);

                break;
            case R.id.img_collect:
                addCollect();

                break;
            case R.id.rb_hudong:

                web.setVisibility(View.GONE);
                lay_webT.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                root_input.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_jianjie:
                web.setVisibility(View.VISIBLE);
                lay_webT.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                root_input.setVisibility(View.GONE);
                break;

            case R.id.tv_yuyue:
                // Subscribes with this screen's session id; the result handling is in toSubscribe.
                toSubscribe(id);
                break;

            case R.id.img_emotion:
                //表情按钮
                if (!isEmoticonReady) {
                    prepareEmoticon();
                }
                if (isEmoticonShow) {
                    emotion_grid.setVisibility(View.GONE);
                    btn_send.setVisibility(View.GONE);
                    isEmoticonShow = false;
                } else {
                    emotion_grid.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.VISIBLE);
                    isEmoticonShow = true;
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(img_emotion.getWindowToken(), 0);  //隐藏软键盘
                }
                grid.setVisibility(View.GONE);
                isGiftShow = false;
                break;
            case R.id.img_gift:
                // Toggles the gift grid and closes the emoji grid; btn_send keeps its current
                // visibility.
                if (!isGiftShow) {
                    grid.setVisibility(View.VISIBLE);
                    isGiftShow = true;
                } else {
                    grid.setVisibility(View.GONE);
                    isGiftShow = false;
                }
                emotion_grid.setVisibility(View.GONE);
                isEmoticonShow = false;
                break;
        }
    }

    private void addCollect() {
        // Posts the id with type 4. The response's is_collect sets the icon and posts a favorites
        // event on the default EventBus; an error code shows the server message.
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("type", 4);// 4 直播
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COLLECT, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {
                //                is_collect 是否收藏 1否 2是
                String is_collect = JSON.parseObject(response).getString("is_collect");
                // This response uses 1 for not collected and 2 for collected, unlike the detail
                // response, which uses 0 and 1. A missing is_collect changes nothing.
                switch (String.valueOf(is_collect)) {
                    case "1":

                        img_collect.setImageResource(R.mipmap.weishoucang);

                        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.DELETE_FAVORITES_SUCCESS));
                        break;
                    case "2":

                        img_collect.setImageResource(R.mipmap.yishoucang);
                        EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.ADD_FAVORITES_SUCCESS));
                        break;
                }


            }

            @Override
            public void handleCodeError(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    public void share(final String id, final int type, final Activity activity, final String url, final String title, final String desc, final String imagerl) {
        // Opens a share board with three WeChat targets plus a copy-link button. Every shared or
        // copied link gets a source token: the Base64 of the current millisecond time concatenated
        // with the stored cid. For example, time 12345 and cid "c1" encode the bytes of "12345c1".
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(0xffffffff);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));

        long currentTime = System.currentTimeMillis();
        String cid = SharedPrefUtils.getString(activity, "cid", "");
        String strBase64 = new String(Base64.encode((String.valueOf(currentTime) + cid).getBytes()));

        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                , SHARE_MEDIA.WEIXIN_FAVORITE)
                .addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        // A null platform means a custom button was tapped; only the copy-link
                        // button is handled, and it copies the same tagged URL that is shared.
                        if (share_media == null) {
                            if (snsPlatform.mShowWord.equals("umeng_copy_url")) {
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(url + "?mobile=1&source=" + strBase64);
                                Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();

                            }
                        } else {
                            // An empty image URL falls back to the bundled share_icon bitmap;
                            // otherwise the remote image is used with SCALE compression.
                            UMImage image;
                            if (TextUtils.isEmpty(imagerl)) {
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_icon);
                                image = new UMImage(activity, bitmap);
                            } else {
                                image = new UMImage(activity, imagerl);
                                image.compressStyle = UMImage.CompressStyle.SCALE;
                            }
                            // For WEIXIN_CIRCLE, the description is joined onto the title and no
                            // separate text is set; the other platforms get title and text
                            // separately. Only a successful share calls hasShared.
                            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                new ShareAction(activity)
                                        .setPlatform(share_media).setCallback(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                                        hasShared(id, type, activity);
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
                                    }
                                }).withTitle(title + desc)
                                        .withMedia(image)
                                        .withTargetUrl(url + "?mobile=1&source=" + strBase64)
                                        .share();
                            } else {
                                new ShareAction(activity)
                                        .setPlatform(share_media).setCallback(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                                        hasShared(id, type, activity);
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, Throwable t) {
                                        Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform) {
                                        Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
                                    }
                                }).withTitle(title)
                                        .withText(desc)
                                        .withMedia(image)
                                        .withTargetUrl(url + "?mobile=1&source=" + strBase64)
                                        .share();
                            }

                        }

                    }
                })
                .open(config);
    }

    private void hasShared(String id, int type, Activity activity) {
        // Reports a completed share to SHARE_FOR_SCORE with the id and type; both the result and
        // error callbacks are empty.
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("type", type);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SHARE_FOR_SCORE, jo);
        requestCall.execute(new MyCallBack(activity) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {

            }
        });
    }

    private boolean startPlayRtmp() {

        boolean started = false;
        if (!checkPlayUrl(playUrl)) {
            mLoadingView.setVisibility(View.GONE);
        } else {

            restart_or_pause.setBackgroundResource(R.mipmap.restart_or_pause);

            mLivePlayer.setPlayerView(mPlayerView);
            // The listener is set again on each start because stopPlayRtmp clears it.
            mLivePlayer.setPlayListener(this);

            mLivePlayer.enableHardwareDecode(mHWDecode);
            mLivePlayer.setRenderRotation(mCurrentRenderRotation);
            mLivePlayer.setRenderMode(mCurrentRenderMode);
            mLivePlayer.setConfig(mPlayConfig);
            int result = mLivePlayer.startPlay(playUrl, mPlayType);
            if (result != 0) {
                // When startPlay fails, the start icon and the thumbnail come back so the screen
                // looks idle again.
                restart_or_pause.setBackgroundResource(R.mipmap.restart_or_start);
                img_thumb.setVisibility(View.VISIBLE);
            } else {
                img_thumb.setVisibility(View.GONE);
                Log.i("====播放类型===", mPlayType + "");

                mLoadingView.setVisibility(View.VISIBLE);
                // Start time for the first-render delay logged when PLAY_EVT_PLAY_BEGIN arrives.
                mStartPlayTS = System.currentTimeMillis();
                started = true;
            }
        }

        return started;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            mLoadingView.setVisibility(View.GONE);
            long playDelay = System.currentTimeMillis() - mStartPlayTS;
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + playDelay);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Progress reports are dropped while the user drags, so the bar stays under their
            // finger.
            if (mStartSeek) {
                return;
            }
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            // Updating the stamp here also throttles progress updates to roughly one every 500 ms.
            mTrackingTouchTS = curTS;

            if (mSeekBar != null) {
                // Progress and duration arrive in seconds and use the same minutes:seconds format
                // as the seek listener; the bar's maximum tracks the reported duration.
                mSeekBar.setProgress(progress);
            }
            if (tv_position != null) {
                tv_position.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
            if (tv_duration != null) {
                tv_duration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {

            // On disconnect or end, both flags reset and the position returns to zero, so the next
            // tap on the play button goes through startPlayRtmp again from the start.
            img_thumb.setVisibility(View.VISIBLE);
            stopPlayRtmp();
            mVideoPlay = false;
            mVideoPause = false;
            if (tv_position != null) {
                tv_position.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        if (event >= 0) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                mLoadingView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    private void stopPlayRtmp() {
        // Shows the start icon and detaches the listener before stopping, so no further events
        // reach onPlayEvent. It leaves mVideoPlay to the callers.
        restart_or_pause.setBackgroundResource(R.mipmap.restart_or_start);

        mLoadingView.setVisibility(View.GONE);
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        if (messageListener != null) {
            TIMManager.getInstance().removeMessageListener(messageListener);
            messageListener = null;
        }
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }

        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }

        mPlayConfig = null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only VOD and local types are paused when the screen stops; the view's own onPause runs
        // either way.
        if (mPlayType == TXLivePlayer.PLAY_TYPE_VOD_FLV || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_HLS || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_MP4 || mPlayType == TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO) {
            if (mLivePlayer != null) {
                mLivePlayer.pause();
            }
        }
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes only if playback was started and the user had not paused it, so a manual pause
        // survives a trip to the background.
        if (mVideoPlay) {
            if (!mVideoPause) {
                if (mPlayType == TXLivePlayer.PLAY_TYPE_VOD_FLV || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_HLS || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_MP4 || mPlayType == TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO) {
                    if (mLivePlayer != null) {
                        mLivePlayer.resume();
                    }
                }
            }
        }
        if (mPlayerView != null) {
            mPlayerView.onResume();
        }

    }

    private boolean checkPlayUrl(final String playUrl) {
        // An empty URL is rejected before any prefix test.
        if (TextUtils.isEmpty(playUrl) || (TextUtils.isEmpty(playUrl) && (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://") && !playUrl.startsWith("/")))) {
            return false;
        }

        boolean isRTMPUrl = playUrl.startsWith("rtmp://");
        boolean isFlvUrl = playUrl.startsWith("http://") || playUrl.startsWith("https://") ;
        boolean isMp4Url = playUrl.startsWith("/");

        switch (mActivityType) {
            case ACTIVITY_TYPE_LIVE_PLAY:
                if (isRTMPUrl) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;

                } else if (isFlvUrl && playUrl.contains(".flv")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
                } else {
                    return false;
                }
                break;
            case ACTIVITY_TYPE_VOD_PLAY:
                if (isFlvUrl) {
                    if (playUrl.contains(".flv")) {
                        mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                    } else if (playUrl.contains(".m3u8")) {
                        mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                    } else if (playUrl.toLowerCase().contains(".mp4")) {
                        mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                    } else {
                        return false;
                    }
                }else if (isMp4Url) {
                    if (playUrl.contains(".mp4") || playUrl.contains(".flv")) {
                        mPlayType = TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO;
                    } else {
                        return false;
                    }
                }   else {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setPortraitSceen();
        } else {
            quitGroup();
        }

    }

    private void setFullScreen() {
        // Moves lay_play from lay_root into the window's content frame at full size. It is removed
        // first, because a view can have only one parent.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        lay_root.removeView(lay_play);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(lay_play, params);

    }

    private void setPortraitSceen() {
        // Moves lay_play back into lay_root at 220 dp tall. The new params carry no RelativeLayout
        // rules.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.removeView(lay_play);
        int hei = DensityUtil.dip2px(this, 220);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hei);
        lay_root.addView(lay_play, params);

    }

    /**
     * 登录腾讯云 IM，成功后设置昵称、注册消息监听并加入群组
     */
    private void LoginIM(@NonNull String identifier, @NonNull String userSig, String group_id) {
        // identifier and userSig come from the detail response. A failed login is only logged, and
        // the chat then never gets a conversation, so sending does nothing.
        TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        user.setAccountType("YOUR_ACCOUNT_TYPE");  // 账户类型
        user.setAppIdAt3rd("YOUR_SDK_APP_ID");
        // userSig 为用户登录凭证
        TIMManager.getInstance().login(
                IM_SDK_APP_ID,
                user,
                userSig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        Log.d(tag, "login failed. code: " + code + " errmsg: " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(tag, "login succ");
                        // Set only on success, which is what stops getDetail from logging in
                        // again.
                        hasLogin = true;
                        String nickname = SharedPrefUtils.getString(LiveDetailsActivity.this, "nickname", "");
                        TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                Log.i("=========", "===" + s);
                            }

                            @Override
                            public void onSuccess() {
                                Log.i("=========", "===onSuccess");
                            }

                        });
                        // The message listener is registered before joining, so messages sent
                        // after the join are not missed.
                        setListner();
                        startEnterRoom(group_id);

                    }
                }
        );
        // Set on the shared TIMManager right after the login request, without waiting for it to
        // succeed. Every group tips element is appended to the chat list as its own item.
        TIMManager.getInstance().setGroupEventListener(new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
                timGroupTipsElem.getOpUserInfo().getNickName();
                TIMMessage timMessage = new TIMMessage();
                timMessage.addElement(timGroupTipsElem);

                messageList.add(timGroupTipsElem);
                adapter.notifyDataSetChanged();
                // Scrolls to the newest entry.
                listView.setSelection(messageList.size() - 1);
            }
        });
    }

    /**
     * Kept so that setListner can replace it and onDestroy can remove it.
     */
    private TIMMessageListener messageListener;
    private void setListner(){
        // Removing the previous listener keeps a repeated call from delivering each message twice.
        if (messageListener != null) {
            TIMManager.getInstance().removeMessageListener(messageListener);
        }
        messageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                // Every message of the batch that belongs to this room's group is looked at, and
                // only if its first element is text.
                for (TIMMessage msg : list) {
                    if (msg.getConversation() == null || msg.getConversation().getType() != TIMConversationType.Group
                            || !TextUtils.equals(msg.getConversation().getPeer(), group_id)) {
                        continue;
                    }
                    if (msg.getElement(0).getType() == TIMElemType.Text){
                        TIMTextElem elem = (TIMTextElem) msg.getElement(0);
                        String text = elem.getText();
                        String nickname =  msg.getSenderProfile().getNickName();
                        // The whole message is appended, not just its text; ChatMsgListAdapter
                        // renders it.
                        messageList.add(msg);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(messageList.size() - 1);
                    }
                }

                return false;
            }

        };
        TIMManager.getInstance().addMessageListener(messageListener);
    }
    private void startEnterRoom(String groupID) {
        // An empty group id shows a toast and never joins. On a successful join, it loads the
        // member count and the conversation; a failed join is only logged.
        if (TextUtils.isEmpty(groupID)) {
            ToastUtils.showToast("加入群失败");
        } else {

            TIMGroupManager.getInstance().applyJoinGroup(groupID, "some reason", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {

                    Log.e(tag, "disconnected");
                }

                @Override
                public void onSuccess() {
                    Log.i(tag, "join group");
                    getGroupMembers(groupID);
                    getConversation(groupID);
                }
            });

        }
    }

    private void getGroupMembers(String groupID) {
        // Only the member count is kept; each member is just logged. Errors are ignored.
        TIMGroupManager.getInstance().getGroupMembers(groupID, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                look_number = timGroupMemberInfos.size();
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                    Log.d(tag, "user: " + info.getUser() + "join time: " + info.getJoinTime() + "role: " + info.getRole());
                }
            }
        });


    }

    private void getConversation(String groupID) {

        // Until this runs after the join, btn_send has no click listener and the keyboard send
        // action is not handled.
        conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,    //会话类型：群组
                groupID);
        //      软键盘回车
        et_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME send action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    sendMessage(et_send.getText().toString().trim(),0);
                    return true;
                }

                return false;
            }
        });

        et_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input closes the emoji grid so the keyboard can take over; btn_send
                // stays as it was.
                emotion_grid.setVisibility(View.GONE);
                isEmoticonShow = false;
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendMessage(et_send.getText().toString().trim(),0);
            }
        });

    }

    private void sendMessage(String message, int type) {

        // Sends only with a conversation, non-empty text and a group id. Type 1, used for gifts,
        // is sent at high priority and everything else at normal priority.
        if (conversation != null && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(group_id)) {
            //构造一条消息
            TIMMessage msg = new TIMMessage();
            if(type==1){
                msg.setPriority(TIMMessagePriority.High);
            }else {
                msg.setPriority(TIMMessagePriority.Normal);
            }
            //添加文本内容
            TIMTextElem elem = new TIMTextElem();
            elem.setText(message);
            //将elem添加到消息
            if (msg.addElement(elem) != 0) {
                Log.d(tag, "addElement failed");
                return;
            } else {
                conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                    @Override
                    public void onError(int code, String desc) {//发送消息失败
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        Log.d(tag, "addElement failed" + code + desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage msg) {//发送消息成功
                        Log.d(tag, "addElement onSuccess");
                        // The sent message is appended locally on success. The input is cleared
                        // even for a gift, which discards any typed text, and both panels close.
                        // On failure the text stays in the input.
                        messageList.add(msg);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(messageList.size() - 1);
                        et_send.setText("");
                        grid.setVisibility(View.GONE);
                        isGiftShow = false;
                        emotion_grid.setVisibility(View.GONE);
                        btn_send.setVisibility(View.GONE);
                        isEmoticonShow = false;
                    }

                });
            }
        }

    }

    private void quitGroup() {
        // Leaves the IM group and then finishes through the handler: immediately on success, or
        // after a 1000 ms delay on error.
        TIMGroupManager.getInstance().quitGroup(group_id, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                handler.sendEmptyMessageDelayed(1,1000);
            }

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(1);
            }
        });
    }

    private void prepareEmoticon() {
        // Builds the grid only when lay_emotion exists; isEmoticonReady tells onClick whether a
        // retry is needed.
        if (lay_emotion != null) {
            ArrayList<String> list = EmojiData.initEmojiString();
            emotionAdapter = new EmotionAdapter(this, R.layout.item_emotion, list);
            emotion_grid.setAdapter(emotionAdapter);
            isEmoticonReady = true;
        }
    }

    private class EmotionAdapter extends CommonAdapter<String> {
        /**
         * Each cell shows one emoji string; tapping it appends that string to the input.
         */
        public EmotionAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final String item, int position) {
            final TextView emoyion_img = viewHolder.getView(R.id.emoyion_img);

            emoyion_img.setText(item);
            emoyion_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (et_send != null) {
                        et_send.append(item.toString());
                        // Moves the cursor to the end so typing continues after the inserted
                        // emoji.
                        et_send.setSelection(et_send.getText().length());
                    }
                }
            });
        }
    }
    /*
	*预约
	*/
    private void toSubscribe(int live_id) {
        // Posts live_id to subscribe. Success arrives in handleCodeError with code 0, not in
        // handleResult: the subscribe layout hides, the confirmation shows and the details reload.
        // Any other code shows the server message if there is one.
        JSONObject jo = new JSONObject();
        jo.put("live_id", live_id);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.LIVE_YUYUE, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    lay_weiyuyue.setVisibility(View.GONE);
                    yuyueSucess();
                    getDetail();
                } else {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(msg);
                }
            }
        });
    }
    /**
     * Becomes true only after a successful points payment; the dismiss listener in showAlert1111
     * reads it.
     */
    private boolean ispay = false;
    private void payByJiFen( final int score_need) {
        // Posts an order of type 3 paid with points (pay_way 1) for score_need points. As with
        // subscribing, code 0 in handleCodeError is success; other codes show the message and
        // leave the prompt open.
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("order_type", 3);
        jo.put("pay_way", 1);//支付方式  1积分支付
        jo.put("score", score_need);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String response, String msg) {




            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    if(dialog!=null){
                        // Set before dismissing so the dismiss listener sees it and keeps the
                        // activity open; the details then reload.
                        ispay = true;
                        dialog.dismiss();
                    }

                    ToastUtils.showToast("购买成功");
                    getDetail();
                } else {
                    if (!TextUtils.isEmpty(msg))
                        ToastUtils.showToast(msg);
                }
            }
        });
    }
}
