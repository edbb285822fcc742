/*
 * Plays and navigates a list of audio items whose playback runs in PlayMusicService, using this
 * screen as its control panel. The item list is copied from the service's static list, so an index
 * here is also the position the service is told to play. getRadioDetail fills the header with the
 * selected item's title, portrait, favourite state and share data. hasFuckingPermission gates
 * every play request, offering a membership dialog or a points payment when access is missing.
 * Broadcasts from the service drive PLAY_STATUS, the play button and the seek bar, while the seek
 * bar sends ACTION_SEEK broadcasts back.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.popup.ActionSheetDialog2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.alipay.Base64;
import com.lorravan.info.informationplatform.bean.RadioDetailM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.service.FxService;
import com.lorravan.info.informationplatform.service.PlayMusicService;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：广播电台
 */
public class RadioDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Detail endpoint; getRadioDetail posts {"id": id} here for whichever item is selected.
     */
    private String url = HttpConstant.GET_MATTER_RADIOS_DETAILS;
    private PullToRefreshListView lv_music;
    private SimpleDraweeView img_thum;
    private TextView tv_title, tv_name;
    private LinearLayout lay_pre, lay_next, lay_collect, lay_share;

    private RequestCall requestCall;
    /**
     * Index into list of the item the screen treats as current. The intent extra, the next and
     * previous buttons and every progress broadcast overwrite it.
     */
    private int music_position = 0;

    private ImageView img_collect;
    private MyAdapter adapter;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private int index = 1;
    private String urls = HttpConstant.GET_MATTER_RADIOS;
    /**
     * Kept in a field so onResume can unregister the previous instance and onDestroy can release
     * it.
     */
    UpdateProgressReceiver receiver;
    private String music_url = "";

    private RadioButton img_play_status;
    private SeekBar seekBar;
    private TextView startTime;
    private TextView endTime;


    private RecyclerView recyclerView;
    /**
     * These share fields are filled by each successful getRadioDetail response and read later by
     * the share button, so sharing uses whichever detail arrived last.
     */
    private String imageUrl;
    private String articleTitle;
    private String articleDesc;
    private boolean is_collect;
    private String shareUrl = "";
    private String shareName = "";


    /**
     * 1 while the service reports playback and 2 otherwise; starts at 2 so the first tap on the
     * play button starts playback instead of pausing.
     */
    private int PLAY_STATUS = 2;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_radio_detail2;
    }

    /**
     * Registers for the service's broadcasts each time the screen resumes. Any earlier receiver is
     * unregistered first, so repeated resumes never leave two receivers updating the same views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume receiver is still null, so nothing is unregistered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new UpdateProgressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ruanmeng.receiver.ACTION_STOP");
        intentFilter.addAction("com.ruanmeng.receiver.ACTION_PLAY");
        intentFilter.addAction("com.ruanmeng.receiver.ACTION_PAUSE");
        intentFilter.addAction("com.ruanmeng.receiver.ACTION_PAUSE2");
        intentFilter.addAction("com.ruanmeng.receiver.ACTION_UPDATE");
        intentFilter.addAction("com.ruanmeng.receiver.ACTION_NEXT");
        intentFilter.addAction("com.ruanmeng.receiver.ACTION_PRE");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Wires the action bar, the bottom favourite and share bars, and the header view that holds
     * the player controls.
     */
    @Override
    protected void initView() {
        // FxService is stopped while this screen is open; onDestroy starts it again only when
        // playback is running.
        hideFuckingImg();
        initActionBar(false);
        getLeftButton().setVisibility(View.VISIBLE);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getTitleTextView().setText("校长电台");
        lv_music = (PullToRefreshListView) findViewById(R.id.lv_music);
        // The player controls live in an inflated header rather than the activity layout, so their
        // views are looked up on head_lv_music and not with findViewById.
        View head_lv_music = LayoutInflater.from(RadioDetailActivity.this).inflate(R.layout.head_music, null);
        lay_collect = (LinearLayout) findViewById(R.id.lay_collect);
        lay_share = (LinearLayout) findViewById(R.id.lay_share);
        lay_collect.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        tv_title = (TextView) head_lv_music.findViewById(R.id.tv_title);
        tv_name = (TextView) head_lv_music.findViewById(R.id.tv_name);
        img_thum = (SimpleDraweeView) head_lv_music.findViewById(R.id.img_thum);
        img_play_status = (RadioButton) head_lv_music.findViewById(R.id.img_play_status);
        lay_pre = (LinearLayout) head_lv_music.findViewById(R.id.lay_pre);
        lay_next = (LinearLayout) head_lv_music.findViewById(R.id.lay_next);
        seekBar = (SeekBar) head_lv_music.findViewById(R.id.seek_bar);
        startTime = (TextView) head_lv_music.findViewById(R.id.start_time);
        endTime = (TextView) head_lv_music.findViewById(R.id.end_time);


        // The header is added to the inner ListView; it scrolls with the rows and does not count
        // as an adapter item.
        ListView refreshableView = lv_music.getRefreshableView();
        refreshableView.addHeaderView(head_lv_music);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        // Pull-to-refresh is switched off, so the list shows only what the service already holds.
        lv_music.setMode(PullToRefreshBase.Mode.DISABLED);

    }


    /**
     * Local copy of the service's list; MyAdapter keeps this same reference, so tag changes made
     * here show after notifyDataSetChanged.
     */
    private List<RadioDetailM> list = new ArrayList<>();

    /**
     * Builds the list from the service, wires next and previous, and selects the item given by the
     * "position" intent extra.
     */
    @Override
    protected void initData() {
        list.clear();
        // Clearing first keeps the copy from growing if initData runs more than once.
        list.addAll(PlayMusicService.list);
        adapter = new MyAdapter(RadioDetailActivity.this, R.layout.item_radio2, list);
        lv_music.setAdapter(adapter);
        // Next fetches the detail and starts the following item only when the boundary check
        // passes and the permission check returns true.
        lay_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 items and music_position 4 the user only gets a toast saying this is
                // already the last one.
                if (music_position == list.size() - 1) {
                    ToastUtils.showToast("已经是最后一条了");
                } else {
                    // The permission check can open a dialog, and it returns false in that case,
                    // so nothing is fetched or played until access is granted.
                    boolean isHasPermission = hasFuckingPermission(music_position + 1);
                    if (isHasPermission) {
                        getRadioDetail(list.get(music_position + 1).getId());
                        playMusiatPostion(music_position + 1);
                    }
                }
            }
        });
        // Mirror of the next button; at index 0 a toast says this is already the first one.
        lay_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (music_position == 0) {
                    ToastUtils.showToast("已经是第一条了");
                } else {
                    boolean isHasPermission = hasFuckingPermission(music_position - 1);
                    if (isHasPermission) {
                        getRadioDetail(list.get(music_position - 1).getId());
                        playMusiatPostion(music_position - 1);
                    }
                }
            }
        });
        // An empty list, or no "position" extra (default -1), skips selection and leaves the
        // header empty.
        if (list.size() != 0) {
            // The extra is used as an index into list without a range check, so it must match the
            // service's list.
            int position = getIntent().getIntExtra("position", -1);
            if (position != -1) {
                music_position = position;
                getRadioDetail(list.get(position).getId());
                // Clears every tag and sets the chosen one to 1; MyAdapter highlights only tag 1.
                // For example, position 2 of 4 gives tags 0,0,1,0.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setTag(0);
                }
                list.get(position).setTag(1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads one item's detail and refreshes the header, the share data and the favourite icon from
     * the response.
     */
    private void getRadioDetail(int id) {
        // An id of -1 sends no request and leaves the header unchanged.
        if (id != -1) {
            JSONObject jo = new JSONObject();
            jo.put("id", id);
            requestCall = OkHttpApi.getInstance().doPost(url, jo);
            requestCall.execute(new MyCallBack(RadioDetailActivity.this) {
                @Override
                public void handleResult(boolean hasResult, String s, String tag) {
                    if (hasResult) {
                        // A missing or unparseable body yields no update; handleCodeError is
                        // empty, so server errors are also silent.
                        RadioDetailM data = JSONObject.parseObject(s, RadioDetailM.class);
                        if (data != null) {
                            imageUrl = data.getPortrait();
                            articleTitle = data.getTitle();
                            articleDesc = data.getExpert_title();
                            shareUrl = data.getShare_url();
                            shareName = data.getName();
                            tv_title.setText(data.getTitle());
                            tv_name.setText(data.getName());
                            img_thum.setImageURI(data.getPortrait());
                            music_url = data.getUrl();
                            is_collect = data.isIs_collect();
                            // The icon reflects the server's favourite flag for this item, so it
                            // switches as the user moves between items.
                            if (is_collect) {
                                img_collect.setImageResource(R.mipmap.icon_favorites_pressed);
                            } else {
                                img_collect.setImageResource(R.mipmap.icon_favorites_ad);
                            }
                            // The play button listener is set only here, so until the first detail
                            // response arrives a tap on it does nothing.
                            img_play_status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    boolean isHasPermission = hasFuckingPermission(music_position);
                                    if (isHasPermission) {
                                        // Playing (1) sends a pause broadcast; any other status
                                        // starts the service at music_position.
                                        if (PLAY_STATUS == 1) {
                                            stopMusiatPostion();
                                        } else {
                                            playMusiatPostion(music_position);
                                        }
                                    }
                                }

                            });
                        }

                    }
                }

                // Errors from the detail request are ignored, so the header keeps the previous
                // item's data.
                @Override
                public void handleCodeError(int code, String msg) {
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }
            });
        }
    }


    /**
     * Tells the user they lack listening rights and offers membership. type is passed unchanged to
     * GouMaiVipActivity.
     */
    private void showAlert2(final int type) {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("您暂时没有权限收听，加入会员可进行收听")//
                .titleTextSize(16)
                .style(NormalDialog.STYLE_TWO)
                .btnNum(2)
                .cornerRadius(10)
                .widthScale(.80f)
                .showAnim(new BounceTopEnter())//
                .dismissAnim(new SlideBottomExit())//
                .contentTextSize(13)
                .btnText("取消", "加入会员")//
                .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))//
                .contentTextColor(Color.parseColor("#333333"))//
                .titleTextColor(Color.BLACK)
                .btnTextSize(13f, 13f)//
                .show();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The right button opens the membership screen and also closes the dialog,
                        // so it is not there on return.
                        Intent intent = new Intent(context, GouMaiVipActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                        dialog.dismiss();

                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * Handles the two bottom bars: share and favourite.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_share:
                // Guards against -1 from a broadcast or an empty list before indexing.
                if (music_position < 0 || music_position >= list.size()) {
                    break;
                }
                // The item id is sent as a string with type 4; that pair later goes to hasShared
                // once a share succeeds.
                share(shareName, list.get(music_position).getId() + "", 4, RadioDetailActivity.this, shareUrl, articleTitle, "校营通讲师:" + shareName, imageUrl);
                break;
            case R.id.lay_collect:
                addCollect();
                break;
        }
    }

    /**
     * Toggles the favourite on the server for the current item; the response, not local state,
     * decides the icon.
     */
    private void addCollect() {
        // No item at music_position (an empty list or -1) means nothing to bookmark, so no
        // request is sent.
        if (list == null || music_position < 0 || music_position >= list.size()) {
            return;
        }
        JSONObject jo = new JSONObject();
        jo.put("id", list.get(music_position).getId());
        jo.put("type", 5);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COLLECT, jo);
        requestCall.execute(new MyCallBack(RadioDetailActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String s, String tag) {
                // The server returns the new state as a string: "1" sets the plain icon and "2"
                // the pressed one; any other value leaves the icon as it is.
                String is_collect = JSON.parseObject(s).getString("is_collect");
                switch (is_collect) {
                    case "1":
                        img_collect.setImageResource(R.mipmap.icon_favorites_ad);
                        break;
                    case "2":
                        img_collect.setImageResource(R.mipmap.icon_favorites_pressed);
                        break;
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }


    /**
     * Unregisters the receiver and, if the service still reports playback, starts FxService so it
     * runs after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // PLAY_STATUS reflects the last broadcast received, so a pause just before closing means
        // FxService is not started.
        if (PLAY_STATUS == 1) {
            showFuckingImg();
        }
    }

    /**
     * Opens the share board with the three WEIXIN targets plus a custom copy-link button. The same
     * parameters serve every target, and hasShared reports each successful share.
     */
    public void share(final String name, final String id, final int type, final Activity activity, final String url, final String title,
                      final String desc, final String imagerl) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消分享");
        config.setCancelButtonTextColor(activity.getResources().getColor(R.color.colorTexGray34));
        config.setCancelButtonBackground(activity.getResources().getColor(R.color.colorTexGray35));
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(activity.getResources().getColor(R.color.colorTexGray34));

        // The source parameter is the Base64 of the current millisecond time followed by the
        // stored "cid" (empty if none), so each board opening carries its own value.
        long timestamp = System.currentTimeMillis();
        String cid = SharedPrefUtils.getString(activity, "cid", "");
        String source = String.valueOf(timestamp) + cid;
        // Computed once per board opening and captured by the listener, so copy and share from the
        // same board use an identical link.
        final String strBase64 = new String(Base64.encode(source.getBytes()));
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE).addButton("umeng_copy_url", "umeng_copy_url", "icon_copy_url", "icon_copy_url")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Custom buttons come back with a null platform; the copy button is found
                        // by its mShowWord and puts the tracked link on the clipboard.
                        if (share_media == null) {
                            if (snsPlatform.mShowWord.equals("umeng_copy_url")) {
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(url + "?mobile=1" + "&source=" + strBase64);
                                Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            UMImage image;
                            // With no portrait URL, a bundled bitmap is used as the thumbnail;
                            // otherwise the URL image is scaled to reduce its size.
                            if (TextUtils.isEmpty(imagerl)) {
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_icon);
                                image = new UMImage(activity, bitmap);
                            } else {
                                image = new UMImage(activity, imagerl);
                                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                            }
                            // The music media points at the same url given to share, with the
                            // image as its thumbnail.
                            UMusic music = new UMusic(url);
                            music.setThumb(image);
                            music.setTitle(title);
                            music.setDescription("校营通讲师:" + name);


                            // The circle target shares the music object; the other targets share
                            // title, text and image. Both use the same tracked link.
                            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                new ShareAction(activity).setPlatform(share_media).setCallback(new UMShareListener() {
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
                                }).withMedia(music)
                                        .withTargetUrl(url + "?mobile=1" + "&source=" + strBase64).share();

                            } else {
                                new ShareAction(activity).setPlatform(share_media).setCallback(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA platform) {
                                        Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                                        // A successful share triggers a separate report request to
                                        // the server; errors and cancels only show a toast.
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
                                        .withText("校营通讲师:" + name)
                                        .withMedia(image)
                                        .withTargetUrl(url + "?mobile=1" + "&source=" + strBase64)
                                        .share();
                            }
                        }
                    }
                }).open(config);
    }

    /**
     * Posts the shared item's id and type to the share endpoint; the callback ignores both result
     * and error, so the user sees nothing from it.
     */
    private void hasShared(String id, int type, Activity activity) {
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("type", type);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SHARE_FOR_SCORE, jo);
        requestCall.execute(new MyCallBack(activity) {
            @Override
            public void handleResult(boolean hasResult, String s, String tag) {

            }

            @Override
            public void handleCodeError(int code, String msg) {

            }
        });
    }

    /**
     * Kept in a field so payByJiFen can dismiss the sheet once the payment succeeds.
     */
    ActionSheetDialog2 dialog;

    /**
     * Asks whether to pay score_need points for the item at radioPosition or buy membership
     * instead.
     */
    private void showAlert(final int score_need, final int radioPosition) {
        String[] stringItems = {"确定", "充值会员"};
        dialog = new ActionSheetDialog2(RadioDetailActivity.this, stringItems, null);
        dialog.itemTextColor(Color.parseColor("#333333"));
        dialog.title("收听此电台需要" + score_need + "积分，是否支付？")
                .titleTextSize_SP(15)
                .titleBgColor(Color.WHITE)
                .dividerColor(getResources().getColor(R.color.colorTexGray33))
                .titleTextColor(Color.BLACK)
                .cornerRadius(10)
                .lvBgColor(Color.WHITE)
                .show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item 0 pays with points; any other item opens the membership screen without type
                // extra.
                if (position == 0) {
                    payByJiFen(score_need, radioPosition);
                } else {
                    startActivity(new Intent(RadioDetailActivity.this, GouMaiVipActivity.class));
                }
            }
        });
        // Cancelling the sheet closes the whole activity, not just the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    //积分支付
    private void payByJiFen(int score_need, final int radioPosition) {
        // Places a points order for the item at radioPosition. Success is reported through
        // handleCodeError with code 0, not handleResult.
        JSONObject jo = new JSONObject();
        // The item paid for is the one the sheet was shown for; once paid it needs no more points.
        jo.put("id", list.get(radioPosition).getId());
        jo.put("order_type", 9);
        jo.put("pay_way", 1);
        jo.put("score", score_need);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, jo);
        requestCall.execute(new MyCallBack(RadioDetailActivity.this) {
            @Override
            public void handleResult(boolean hasResult, String s, String tag) {


            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 counts as success; any other code shows the server message when there is
                // one.
                if (code == 0) {
                    ToastUtils.showToast("支付成功");
                    // Setting score_need to 0 makes the next hasFuckingPermission call for this
                    // item return true, so a second tap plays it. The service's list gets this too
                    // only if both lists share the item objects.
                    list.get(radioPosition).setScore_need(0);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }

            }

        });
    }


    /**
     * Turns the service's broadcasts into player state: the stop and pause actions clear
     * PLAY_STATUS and the button, while play and update set it.
     */
    private class UpdateProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each broadcast overwrites the current index before anything else; a missing extra
            // sets it to -1 and the rest is skipped.
            music_position = intent.getIntExtra("position", -1);
            int total = intent.getIntExtra("total", 0);
            int current = intent.getIntExtra("current", 0);
            int tag = -1;
            // NEXT and PRE broadcasts match no case, so tag stays -1 and only music_position
            // changes.
            if (music_position != -1) {
                switch (action) {
                    case "com.ruanmeng.receiver.ACTION_STOP":
                        tag = 0;
                        break;
                    case "com.ruanmeng.receiver.ACTION_PAUSE":
                        tag = 1;
                        break;
                    case "com.ruanmeng.receiver.ACTION_PAUSE2":
                        tag = 2;
                        break;
                    case "com.ruanmeng.receiver.ACTION_PLAY":
                        tag = 3;
                        break;
                    case "com.ruanmeng.receiver.ACTION_UPDATE":
                        tag = 4;
                        break;
                }
                // All three stop and pause tags make the same update: status 2 and the button
                // unchecked.
                switch (tag) {
                    case 0:
                        PLAY_STATUS = 2;
                        img_play_status.setChecked(false);
                        break;
                    case 1:
                        PLAY_STATUS = 2;
                        img_play_status.setChecked(false);
                        break;
                    case 2:
                        PLAY_STATUS = 2;
                        img_play_status.setChecked(false);
                        break;
                    // PLAY sets the status but leaves the button as it is; the next UPDATE checks
                    // it.
                    case 3:
                        PLAY_STATUS = 1;
                        break;
                    // total and current come from the same broadcast, so the bar's max and
                    // progress stay in one unit.
                    case 4:
                        PLAY_STATUS = 1;
                        img_play_status.setChecked(true);
                        // The listener is reattached on every update, replacing the previous one;
                        // only the last one is active.
                        seekBar.setMax(total);
                        seekBar.setProgress(current);

                        /*seekBar滑动监听器*/
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            // Only the final position after a drag is sent, and the service is
                            // expected to jump to that progress.
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                Intent intent = new Intent();
                                intent.setAction("com.ruanmeng.receiver.ACTION_SEEK");
                                intent.putExtra("progress", seekBar.getProgress());
                                sendBroadcast(intent);
                            }
                        });
                        // Both values are formatted as millisecond timestamps showing only the
                        // minute and second fields; for example 125000 shows 02:05 in a zone whose
                        // offset is whole hours.
                        startTime.setText(new SimpleDateFormat("mm:ss").format(current));
                        endTime.setText(new SimpleDateFormat("mm:ss").format(total));
                        break;
                }
            }
        }
    }

    /**
     * Starts FxService with the current index as its "position" extra.
     */
    private void showFuckingImg() {
        Intent intent = new Intent(RadioDetailActivity.this, FxService.class);
        intent.putExtra("position", music_position);
        startService(intent);
    }

    /**
     * Stops FxService; the position extra is set but plays no part in stopping.
     */
    private void hideFuckingImg() {
        Intent intent = new Intent(RadioDetailActivity.this, FxService.class);
        intent.putExtra("position", music_position);
        stopService(intent);
    }

    /**
     * Asks the service to play the item at position, then moves the highlight to that row.
     */
    private void playMusiatPostion(int position) {
        Intent intent2 = new Intent(RadioDetailActivity.this, PlayMusicService.class);
        intent2.putExtra("position", position);
        startService(intent2);
        // Before initData creates the adapter, or with an empty list, only the service is told and
        // no rows change.
        if (adapter != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setTag(0);
            }
            list.get(position).setTag(1);
            //tag == 1 为当前播放的音频
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pausing goes by broadcast rather than a service call; the service's reply arrives later and
     * sets PLAY_STATUS.
     */
    private void stopMusiatPostion() {
        Intent intent = new Intent();
        intent.putExtra("position", music_position);
        intent.setAction("com.ruanmeng.receiver.ACTION_PAUSE");
        sendBroadcast(intent);
    }

    /**
     * Returns true only when the item exists, user_permission is 1 and score_need is 0 or less;
     * the user-facing outcome of every false result depends on the case.
     */
    private boolean hasFuckingPermission(int position) {
        // An empty list or a position past the end returns false with no dialog. Negative
        // positions are not checked here.
        if (list.size() > 0) {
            if (position < list.size()) {
                int user_permission = list.get(position).getUser_permission();
                int permission = list.get(position).getPermission();
                //user_permission: 0为无权限，1为有权限
                if (user_permission == 0) {
                    // Permission 5 maps to membership type 1; every other value, 1 included, maps
                    // to 2.
                    int type;
                    if (permission == 5) {
                        type = 1;
                    } else if (permission == 1) {
                        type = 2;
                    } else {
                        type = 2;
                    }
                    showAlert2(type);
                } else if (user_permission == 1) {
                    //需要积分时先弹出积分支付提示
                    int score_need = list.get(position).getScore_need();
                    // With score_need 30 the points sheet opens and false is returned; playback
                    // waits for a later tap after payment.
                    if (score_need > 0) {
                        showAlert(score_need, position);
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        // Reached after the membership dialog and for any user_permission other than 0 or 1.
        return false;

    }

    /**
     * Binds one row per item; its list is the activity's list object, so tags set there show here.
     */
    private class MyAdapter extends CommonAdapter<RadioDetailM> {
        private List<RadioDetailM> list;

        public MyAdapter(Context context, int layoutId, List<RadioDetailM> datas) {
            super(context, layoutId, datas);
            list = datas;
        }

        /**
         * Fills title, duration, view count and creation date, and picks the mark icon and
         * highlight for the row.
         */
        @Override
        protected void convert(ViewHolder viewHolder, final RadioDetailM item, final int position) {

            TextView tv_name = viewHolder.getView(R.id.tv_name);
            tv_name.setText(item.getTitle());
            viewHolder.setText(R.id.tv_time, DateUtil.change(item.getTime_length()));
            viewHolder.setText(R.id.tv_num, item.getView_num() + "");
            viewHolder.setText(R.id.tv_calender, item.getCreated_at());

            int permission = item.getPermission();
            // Permission 5 marks the member icon and 1 shows no mark; every other value shows the
            // VIP mark.
            if (permission == 5) {
                viewHolder.getView(R.id.iv_mark).setBackgroundResource(R.mipmap.hy);
            } else if (permission != 1) {
                viewHolder.getView(R.id.iv_mark).setBackgroundResource(R.mipmap.vip);
            } else {
                // Resource 0 clears the background, which matters because the adapter reuses row
                // views that may still show a mark.
                viewHolder.getView(R.id.iv_mark).setBackgroundResource(0);
            }
            //tag == 1 为当前播放的音频，高亮显示；否则文字为黑色
            if (item.getTag() == 1) {
                viewHolder.getView(R.id.img_play).setVisibility(View.VISIBLE);
                tv_name.setTextColor(getResources().getColor(R.color.colorMain2));
            } else {
                viewHolder.getView(R.id.img_play).setVisibility(View.GONE);
                tv_name.setTextColor(getResources().getColor(R.color.black));
            }
            // A row tap requests the detail before the permission check, so the header changes
            // even when playback is refused.
            viewHolder.getView(R.id.rootview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getRadioDetail(item.getId());
                    boolean isHasPermission = hasFuckingPermission(position);
                    if (isHasPermission) {
                        playMusiatPostion(position);
                    }
                }
            });
        }

    }
}
