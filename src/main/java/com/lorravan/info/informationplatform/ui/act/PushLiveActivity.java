/*
 * An Android screen that runs a live broadcast: it pushes camera video over RTMP and shows a chat
 * room beside the video. initData reads the push URL, group id and live id from the intent and
 * posts to LIVE_SIGN for an IM identifier and signature. LoginIM logs into IM, sets the stored
 * nickname and then, in startEnterRoom, starts pushing and joins the group. Incoming group texts,
 * group tip events and messages sent from here all go into one shared messageList shown by
 * ChatMsgListAdapter2. Ending goes through showDialog, which calls endPushLive; the push stops and
 * the screen finishes only after the server answers END_LIVE with code 0.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.LiveSignM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.MyCallBack2;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.adapter.ChatMsgListAdapter2;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.SystemBarTintManager;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupEventListener;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the pusher's callbacks through onPushEvent and onNetStatus, and handles clicks on the
 * five overlay buttons in onClick.
 */
public class PushLiveActivity extends BaseActivity implements ITXLivePushListener, View.OnClickListener {
    private TXCloudVideoView mCaptureView;
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;//推流配置

    /**
     * Created on first use in showNetBusyTips and bound to the main looper, so its delayed toast
     * runs on the UI thread.
     */
    private Handler mNetBusyHandler;//Busy处理器

    //默认配置
    private boolean mVideoPublish = false;

    /**
     * Set to true on API 18+ in startPublishRtmp and FixOrAdjustBitrate, cleared by push event
     * 1103, and overwritten from the encoder type that event 1008 reports.
     */
    private boolean mHWVideoEncode = false;//是否硬件加速
    /**
     * These three levels are passed together to setBeautyFilter in startPublishRtmp.
     */
    private int mBeautyLevel = 5;//美颜等级
    private int mWhiteningLevel = 3;//美白等级
    private int mRuddyLevel = 2;//红润等级

    private String TAG = "===push===";

    /**
     * Incremented and logged on each 1101 push event; nothing in this class reads it for any other
     * purpose.
     */
    private int mNetBusyCount = 0;//记录网络繁忙的次数

    /**
     * Toggled by the camera button. It reaches the config only while not pushing; while pushing,
     * switchCamera is called instead.
     */
    private boolean mFrontCamera = true;//摄像头方向
    /**
     * Only read in startPublishRtmp, where true sets home orientation 1 before pushing.
     */
    private boolean mPortrait = true;//手机方向
    private int mVideoQuality = 1;//视频质量
    private int mCurrentVideoResolution = 0;
    private boolean mAutoBitrate = false;
    private boolean mAutoResolution = false;
    String rtmpUrl;

    /**
     * Taken from the "group_id" intent extra. It filters incoming messages, is the group joined,
     * guards sendMessage and is the group quitGroup leaves.
     */
    String group_id;
    private SimpleDraweeView head;

    private TextView tv_num, tv_time;
    private ImageView iv_head_icon;

    private LinearLayout lay_top;

    private ImageView imgScreenChange, imgYuYing, imgCameraChange, imgMsg, imgClose;

    private EditText et_send;
    private LinearLayout root_input2;

    private ListView listView;
    private ChatMsgListAdapter2 adapter;
    /**
     * Holds both TIMMessage and TIMGroupTipsElem items, hence Object. The adapter shares this
     * list, so each add is followed by notifyDataSetChanged.
     */
    private ArrayList<Object> messageList;

    String tag = "====";
    /**
     * Reused for both the LIVE_SIGN and the END_LIVE request; the later request replaces the
     * earlier reference.
     */
    private RequestCall requestCall;

    private int look_number;
    /**
     * The live id from the intent, defaulting to -1 when the extra is missing. It is sent as "id"
     * in the END_LIVE body.
     */
    int id = -1;

    /**
     * Set only when startPublishRtmp succeeds. onNetStatus shows endTime minus startTime as the
     * elapsed air time.
     */
    private long startTime;
    private long endTime;

    /**
     * Kept in a field so onDestroy can unregister exactly this listener from TIMManager.
     */
    private TIMMessageListener messageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wakes the screen and keeps it on for the whole broadcast, so the capture is not cut by
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Starts call-state callbacks so a phone call pauses the push; onDestroy passes
        // LISTEN_NONE to stop them. The listener field is initialised at construction, so it is
        // already set here.
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_push_live;
    }

    @Override
    protected void initView() {
        head = (SimpleDraweeView) findViewById(R.id.iv_head_icon);
        // The avatar comes from the stored "img" preference, and an empty string is used when none
        // is saved.
        String img = SharedPrefUtils.getString(this, "img", "");
        head.setImageURI(Uri.parse(img));
        iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_num = (TextView) findViewById(R.id.tv_looknum);
        lay_top = (LinearLayout) findViewById(R.id.lay_top);
        imgScreenChange = (ImageView) findViewById(R.id.imgScreenChange);
        imgYuYing = (ImageView) findViewById(R.id.imgYuYing);
        imgCameraChange = (ImageView) findViewById(R.id.imgCameraChange);
        imgMsg = (ImageView) findViewById(R.id.imgMsg);
        imgClose = (ImageView) findViewById(R.id.imgClose);

        imgScreenChange.setOnClickListener(this);
        imgCameraChange.setOnClickListener(this);
        imgYuYing.setOnClickListener(this);
        imgMsg.setOnClickListener(this);
        imgClose.setOnClickListener(this);


        mCaptureView = (TXCloudVideoView) findViewById(R.id.video_view);
        // The pusher starts with a default config; startPublishRtmp fills in and reapplies the
        // real settings later.
        mLivePusher = new TXLivePusher(this);
        mLivePushConfig = new TXLivePushConfig();
        mLivePusher.setConfig(mLivePushConfig);

        mCaptureView.disableLog(true);

        et_send = (EditText) findViewById(R.id.et_send);
        root_input2 = (LinearLayout) findViewById(R.id.root_input2);
        listView = (ListView) findViewById(R.id.listView);
        // Only the IME send action is handled: the keyboard is hidden and the trimmed text is
        // sent. Any other action returns false, so the default editor behaviour still applies.
        et_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    sendMessage(et_send.getText().toString().trim());
                    handled = true;
                }
                return handled;
            }
        });


    }

    //登录IM
    private void getSign() {
        // Posts an empty JSON body. Only a successful result leads on to LoginIM; on an error code
        // nothing follows, so neither IM login nor pushing starts.
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.LIVE_SIGN, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String json, String msg) {
                if (hasResult) {
                    LiveSignM liveSignM = JSONObject.parseObject(json, LiveSignM.class);
                    String identifier = liveSignM.getIdentifier();
                    String sign = liveSignM.getSign();
                    LoginIM(identifier, sign, group_id);

                }
            }

            @Override
            public void handleCodeError(int code, String msg) {

            }
        });
    }

    /**
     * Chains the setup: login, then nickname, then the message listener. startEnterRoom runs right
     * after the nickname request is sent, without waiting for its result. If login fails it is
     * only logged, and no push or group join happens.
     */
    private void LoginIM(String identifier, String userSig, String groupId) {
        TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        user.setAccountType("YOUR_ACCOUNT_TYPE");
        user.setAppIdAt3rd("YOUR_SDK_APP_ID");
        TIMManager.getInstance().login(1400043185, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "login failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(tag, "login succ");

                // Uses the stored "nickname" preference, or an empty string when none is saved.
                String nickname = SharedPrefUtils.getString(PushLiveActivity.this, "nickname", "");
                TIMFriendshipManager.getInstance().setNickName(nickname, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.i("=========", "===" + s);
                    }

                    @Override
                    public void onSuccess() {
                        // Registered only after the nickname call succeeds, so group messages that
                        // arrive before then are not shown.
                        messageListener = new TIMMessageListener() {
                            @Override
                            public boolean onNewMessages(List<TIMMessage> list) {
                                // Every message of the batch that belongs to this group is read,
                                // using only its first element. Returning false leaves the
                                // messages available to other listeners.
                                for (final TIMMessage msg : list) {
                                    TIMConversation conv = msg.getConversation();
                                    if (conv == null || conv.getType() != TIMConversationType.Group
                                            || !TextUtils.equals(conv.getPeer(), group_id)) {
                                        continue;
                                    }
                                    // Only Text elements are shown; other element types fall
                                    // through the switch and are dropped. The whole TIMMessage is
                                    // stored, and the adapter reads text and sender from it.
                                    switch (msg.getElement(0).getType()) {
                                        case Text:
                                            TIMTextElem elem = (TIMTextElem) msg.getElement(0);
                                            String text = elem.getText();
                                            String nickName = msg.getSenderProfile().getNickName();
                                            messageList.add(msg);
                                            adapter.notifyDataSetChanged();
                                            // Selecting the last index scrolls the list to the
                                            // newest entry; with 3 items, position 2 is selected.
                                            listView.setSelection(messageList.size() - 1);
                                            break;
                                    }
                                }
                                return false;
                            }
                        };
                        TIMManager.getInstance().addMessageListener(messageListener);
                        Log.i("=========", "===onSuccess");
                    }
                });
                startEnterRoom(group_id);

            }
        });
    }

    /**
     * The list and adapter must exist before getSign, because the IM callbacks append to
     * messageList. The intent extras must also be read first, because LoginIM receives group_id
     * and startEnterRoom reads rtmpUrl.
     */
    @Override
    protected void initData() {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        messageList = new ArrayList<>();
        adapter = new ChatMsgListAdapter2(PushLiveActivity.this, listView, messageList);
        listView.setAdapter(adapter);

        rtmpUrl = getIntent().getStringExtra("pushUrl");
        group_id = getIntent().getStringExtra("group_id");
        id = getIntent().getIntExtra("id", -1);

        getSign();


    }

    /**
     * 配置并开始推流
     *
     * @param rtmpUrl 推流地址，必须以 rtmp:// 开头
     * @return 是否已开始推流
     */
    private boolean startPublishRtmp(String rtmpUrl) {
        if (TextUtils.isEmpty(rtmpUrl) || (!rtmpUrl.trim().toLowerCase().startsWith("rtmp://"))) {
            Toast.makeText(getApplicationContext(), "推流地址不合法，目前支持rtmp推流!", Toast.LENGTH_SHORT).show();
            return false;
        }

        mCaptureView.setVisibility(View.VISIBLE);
        mLivePushConfig.setCustomModeType(0);
        mLivePushConfig.setTouchFocus(false);

        // Home orientation 1 here matches what onActivityRotation chooses for ROTATION_0.
        if (mPortrait) {
            mLivePushConfig.setHomeOrientation(1);
        }

        mLivePusher.setConfig(mLivePushConfig);

        // The beauty filter, hardware setting, pause image and listener are set after the first
        // setConfig, so the second setConfig below is what applies them.
        mLivePushConfig.setBeautyFilter(mBeautyLevel, mWhiteningLevel, mRuddyLevel);

        // Hardware encoding is turned on for API 18 and above; on older devices the field keeps
        // its current value.
        if (Build.VERSION.SDK_INT >= 18) {
            mHWVideoEncode = true;
        }

        mLivePushConfig.setHardwareAcceleration(mHWVideoEncode ? 1 : 0);
        mLivePushConfig.setPauseImg(300, 10);
        // The pause image and pause settings take effect whenever pausePusher is called, which
        // happens in onStop and during phone calls.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_pause_tc_live);
        mLivePushConfig.setPauseImg(bitmap);
        // 暂停时同时暂停视频和音频
        mLivePushConfig.setPauseFlag(3);
        mLivePushConfig.enableNearestIP(false);

        mLivePusher.setConfig(mLivePushConfig);
        // The listener is attached before startPusher so that events raised while starting reach
        // onPushEvent.
        mLivePusher.setPushListener(this);

        mLivePusher.startCameraPreview(mCaptureView);
        mLivePusher.startPusher(rtmpUrl.trim());

        return true;
    }

    /**
     * Any negative event shows its EVT_MSG as a toast. Events -1301, -1307, -1308 and -1309 stop
     * publishing. Because stopPublishRtmp detaches the listener, no further events arrive after
     * that.
     */
    @Override
    public void onPushEvent(int event, Bundle param) {
        String msg = param.getString("EVT_MSG");
        if (event < 0) {
            Toast.makeText(getApplicationContext(), param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
            if (event == -1301) {
                stopPublishRtmp();
            }
        }

        if (event == -1307) {
            stopPublishRtmp();
        } else if (event == 1103) {
            Toast.makeText(getApplicationContext(), param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
            // After event 1103 the config is reapplied with hardware acceleration off, and the
            // field is cleared to match.
            mLivePushConfig.setHardwareAcceleration(0);
            mLivePusher.setConfig(mLivePushConfig);
            mHWVideoEncode = false;
        } else if (event == -1309) {
            stopPublishRtmp();
        } else if (event == -1308) {
            stopPublishRtmp();
        } else if (event == 1005) {
            Log.d(TAG, "change resolution to " + param.getInt("EVT_PARAM2") + ", bitrate to" + param.getInt("EVT_PARAM1"));
        } else if (event == 1006) {
            Log.d(TAG, "change bitrate to" + param.getInt("EVT_PARAM1"));
        } else if (event == 1101) {
            // Each 1101 event adds one to the count and queues two toasts: one now and one 5
            // seconds later.
            mNetBusyCount++;
            Log.d(TAG, "net busy. count=" + mNetBusyCount);
            showNetBusyTips();
        } else if (event == 1008) {
            int encType = param.getInt("EVT_PARAM1");
            // Keeps the field in line with the encoder the SDK reports: 1 sets it true, and any
            // other value sets it false.
            mHWVideoEncode = encType == 1;
        }


    }

    @Override
    public void onNetStatus(Bundle bundle) {
        // The pusher's periodic status callback is used as the clock tick. With startTime 10000
        // and a tick at 135000, 125000 ms is formatted with the "mm:ss" pattern.
        endTime = System.currentTimeMillis();
        Log.d("===", "==" + System.currentTimeMillis());
        tv_time.setText(DateUtil.longToString(endTime - startTime, "mm:ss"));

    }

    private void stopPublishRtmp() {
        // mVideoPublish is cleared first so that onResume and onStop stop resuming or pausing the
        // pusher.
        mVideoPublish = false;
        endTime = System.currentTimeMillis();

        mLivePusher.stopCameraPreview(true);
        mLivePusher.stopScreenCapture();
        // The listener is detached before stopPusher, so events raised while stopping do not
        // re-enter onPushEvent.
        mLivePusher.setPushListener(null);
        mLivePusher.stopPusher();
        mCaptureView.setVisibility(View.GONE);
        if (mLivePushConfig != null) {
            mLivePushConfig.setPauseImg(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCaptureView != null) {
            mCaptureView.onResume();
        }
        // The pusher is resumed only while a broadcast is live; the video view is resumed in any
        // case.
        if (mVideoPublish) {
            if (mLivePusher != null) {
                mLivePusher.resumePusher();
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mCaptureView != null) {
            mCaptureView.onPause();
        }
        // Pausing in onStop rather than onPause keeps the push running while the screen is only
        // partly covered.
        if (mVideoPublish) {
            if (mLivePusher != null) {
                mLivePusher.pausePusher();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the call-state listener and the IM message listener added earlier.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        if (messageListener != null) {
            TIMManager.getInstance().removeMessageListener(messageListener);
        }
        super.onDestroy();
    }

    /**
     * Idle resumes the pusher, while ringing or off-hook pauses it. This does not check
     * mVideoPublish, so these calls also reach a pusher that is not publishing.
     */
    final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mLivePusher != null)
                        mLivePusher.resumePusher();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mLivePusher != null)
                        mLivePusher.pausePusher();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mLivePusher != null)
                        mLivePusher.pausePusher();
                    break;
            }
        }
    };

    /**
     * Tracks whether the overlay controls are hidden; the screen button toggles it.
     */
    private boolean isHide = false;

    //显示是否退出对话框
    private void showDialog() {
        // The left button only closes the dialog. The right button closes it and calls
        // endPushLive; the dialog itself never stops the push.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("确定要结束该直播么？")
                .style(NormalDialog.STYLE_TWO)
                .titleTextSize(16)
                .cornerRadius(10)
                .widthScale((float) 0.8)
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit())
                .contentTextSize(13).btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6")).contentTextColor(Color.parseColor("#333333")).titleTextColor(Color.BLACK)
                .btnTextSize(13, 13)
                .btnText("取消", "确定").show();
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                endPushLive();
            }
        });
    }

    /**
     * 根据当前的网络状况做自适应调整
     */
    public void FixOrAdjustBitrate() {

        // Returns early if the pusher or its config is missing.
        if (mLivePushConfig == null || mLivePusher == null || mLivePusher == null)
            return;

        // Sets video quality preset 3 with both flags on; startEnterRoom calls this just before
        // startPublishRtmp.
        mLivePusher.setVideoQuality(3, true, true);

        if (Build.VERSION.SDK_INT >= 18) {
            mHWVideoEncode = true;
        }

    }

    /**
     * A Handler bound to the main looper posts the second toast 5000 ms after the first one.
     */
    private void showNetBusyTips() {
        if (mNetBusyHandler == null) {
            mNetBusyHandler = new Handler(Looper.getMainLooper());
        }
        ToastUtils.showToast("当前网络状态很差");
        mNetBusyHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast("当前网络状态很差");
            }
        }, 5000);
    }


    private boolean isMute = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                showDialog();
                break;
            case R.id.imgMsg:
                // input_show, not the view's visibility, decides whether the panel is shown or
                // hidden.
                if (input_show) {
                    hideInput();
                } else {
                    showInput();
                }
                break;
            case R.id.imgCameraChange:
                if (mFrontCamera) {
                    mFrontCamera = false;
                } else {
                    mFrontCamera = true;
                }
                // While pushing, the live camera is switched in place. Otherwise only the config
                // is updated, and it takes effect at the next setConfig.
                if (mLivePusher.isPushing()) {
                    mLivePusher.switchCamera();
                } else {
                    mLivePushConfig.setFrontCamera(mFrontCamera);
                }
                break;
            case R.id.imgYuYing:
                // isMute and the icon change only inside setMuteYes and setMuteNo, and only when
                // the pusher exists.
                if (isMute) {
                    setMuteNo();
                } else {
                    setMuteYes();
                }
                break;
            case R.id.imgScreenChange:
                // The button itself stays visible in both states, so the hidden controls can be
                // brought back.
                if (isHide) {
                    showViews();
                    isHide = false;
                } else {
                    hideviews();
                    isHide = true;
                }
                break;
        }
    }

    private void showViews() {
        lay_top.setVisibility(View.VISIBLE);
        imgMsg.setVisibility(View.VISIBLE);
        imgCameraChange.setVisibility(View.VISIBLE);
        imgYuYing.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding also closes the input panel. showViews does not reopen it.
     */
    private void hideviews() {
        lay_top.setVisibility(View.GONE);

        imgMsg.setVisibility(View.GONE);
        imgCameraChange.setVisibility(View.GONE);
        imgYuYing.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideInput();
    }

    /**
     * input_show must always follow the panel's visibility, because the message button and
     * rotation handling decide by this flag.
     */
    private void hideInput() {
        root_input2.setVisibility(View.GONE);
        input_show = false;
    }

    /**
     * When the pusher is null, neither the mute state nor the icon changes.
     */
    private void setMuteYes() {
        if (mLivePusher != null) {
            mLivePusher.setMute(true);
            isMute = true;
            imgYuYing.setImageResource(R.mipmap.ic_yuyingguan);
        }
    }

    private void setMuteNo() {
        if (mLivePusher != null) {
            mLivePusher.setMute(false);
            isMute = false;
            imgYuYing.setImageResource(R.mipmap.ic_yuying);
        }
    }

    private boolean input_show = false;

    private void showInput() {
        root_input2.setVisibility(View.VISIBLE);
        input_show = true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("=========", "onConfigurationChanged");
        // Landscape hides the panel and clears the flag, so a later return to portrait does not
        // reopen it. Portrait reopens it only if the flag is still set.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            root_input2.setVisibility(View.GONE);
            input_show = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (input_show) {
                root_input2.setVisibility(View.VISIBLE);
            }
        }
        // The push orientation is updated on every configuration change, not only on rotation.
        onActivityRotation();

    }

    protected void onActivityRotation() {
        // Maps display rotation to home orientation: ROTATION_0 gives 1, ROTATION_90 gives 0 and
        // ROTATION_270 gives 2. ROTATION_180 falls to the default and keeps 1.
        int mobileRotation = getWindowManager().getDefaultDisplay().getRotation();
        int pushRotation = 1;
        switch (mobileRotation) {
            case Surface.ROTATION_0: //home 在下面
                pushRotation = 1;
                break;
            case Surface.ROTATION_90:  //home 在右边
                pushRotation = 0;
                break;
            case Surface.ROTATION_270:  // home 在左边
                pushRotation = 2;
                break;
            default:
                break;
        }

        // The render rotation is reset to 0, and setConfig applies the new home orientation to the
        // stream.
        mLivePusher.setRenderRotation(0);
        mLivePushConfig.setHomeOrientation(pushRotation);
        mLivePusher.setConfig(mLivePushConfig);
    }

    /**
     * 重写 initSystemBar() 方法，设置顶部沉浸
     */
    @Override
    public void initSystemBar() {
        //for transparent bar
        // 让布局向上移来显示沉浸式状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Translucent status needs API 19 (KitKat), which matches the TargetApi on
            // setTranslucentStatus.
            setTranslucentStatus(true);
        }
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        // Tinting is turned off, so the video shows through the transparent status bar.
        mTintManager.setStatusBarTintEnabled(false);
    }

    //让布局向上延伸显示
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only this bit, and AND with the complement clears only this bit, so the
            // other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Writing the attributes back is what applies the changed flag to the window.
        win.setAttributes(winParams);
    }


    private void startEnterRoom(final String groupID) {
        // Works as a toggle: if already publishing it stops, otherwise it sets quality and starts.
        // startTime is set only when the start succeeds.
        if (mVideoPublish) {
            stopPublishRtmp();
        } else {
            FixOrAdjustBitrate();
            mVideoPublish = startPublishRtmp(rtmpUrl);
            if (mVideoPublish) {
                startTime = System.currentTimeMillis();
            }
        }

        // The empty-id check comes after the push has already started, so an empty group still
        // broadcasts but has no chat.
        if (TextUtils.isEmpty(groupID)) {
            ToastUtils.showToast("加入群失败");
            return;
        }

        // "some reason" is sent as the join request text. On success, the member count and the
        // conversation are loaded; until then sendMessage does nothing.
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


    //获取群人数
    private void getGroupMembers(String groupID) {
        // The viewer count is the size of the member list, shown in tv_num. On error the count is
        // left as it was.
        TIMGroupManager.getInstance().getGroupMembers(groupID,
                new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                        look_number = timGroupMemberInfos.size();
                        tv_num.setText(look_number + "");
                        for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                            Log.d(tag, "user: " + info.getUser() + "join time: " + info.getJoinTime() + "role: " + info.getRole());
                        }
                    }
                });

        // Replaces any group event listener already set on TIMManager. Each tips event is appended
        // as a TIMGroupTipsElem, and the list scrolls to show it.
        TIMManager.getInstance().setGroupEventListener(new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                elem.getOpUserInfo().getNickName();

                TIMMessage timMessage = new TIMMessage();
                timMessage.addElement(elem);

                messageList.add(elem);
                adapter.notifyDataSetChanged();
                listView.setSelection(messageList.size() - 1);
            }

        });
    }


    /**
     * Stays null until the group join succeeds; sendMessage checks this before sending.
     */
    TIMConversation conversation;

    private void getConversation(String groupID) {
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupID);
    }

    private void sendMessage(String str) {
        // Does nothing if the text is empty, if no conversation exists yet, or if there is no
        // group id.
        if (conversation == null || TextUtils.isEmpty(str) || TextUtils.isEmpty(group_id)) {
            return;
        }

        final TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(str);
        // A non-zero return from addElement means the element was not added, so the message is not
        // sent.
        if (msg.addElement(elem) != 0) {
            Log.d(tag, "addElement failed");
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(TIMMessage msg) {
                Log.d(tag, "addElement onSuccess");

                // Only a message the server confirms is added to the list. On success the input is
                // cleared and the panel is hidden; on error nothing changes.
                messageList.add(msg);
                adapter.notifyDataSetChanged();
                listView.setSelection(messageList.size() - 1);
                et_send.setText("");
                root_input2.setVisibility(View.GONE);
            }
        });
    }


    //退出群聊
    private void quitGroup() {

        // Both callbacks are empty, so the result of leaving the group is ignored.
        TIMGroupManager.getInstance().quitGroup(group_id, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }


    /**
     * Set true only when END_LIVE returns code 0; after that the back key finishes the screen
     * instead of asking again.
     */
    private boolean isEnd = false;

    //结束推流
    private void endPushLive() {
        // Sends the live id from the intent. The result handling is in handleCodeError, where code
        // 0 counts as success and handleResult does nothing.
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.END_LIVE, jo);
        requestCall.execute(new MyCallBack2(this) {


            @Override
            public void handleResult(boolean hasResult, String json, String msg) {

            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code == 0) {
                    isEnd = true;
                    // After 1000 ms the push is stopped if it is still live, the video view is
                    // destroyed and the screen finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mVideoPublish) {
                                stopPublishRtmp();
                            }
                            if (mCaptureView != null) {
                                mCaptureView.onDestroy();
                            }
                            finish();
                        }
                    }, 1000);
                } else {
                    isEnd = false;
                    // Any other code keeps the broadcast running and shows the server message if
                    // one is present.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Until the server confirms the end, the back key opens the confirm dialog instead of
        // leaving.
        if (!isEnd) {
            showDialog();
        } else {
            super.onBackPressed();
        }
    }


}
