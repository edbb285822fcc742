/*
 * Plays audio tracks from the shared static list in a foreground service, controlled by start
 * commands and by broadcast intents from other components and the notification buttons.
 * onStartCommand picks a track index and calls play(), which re-prepares the MediaPlayer
 * asynchronously and starts a one-second timer. Each timer tick rebuilds the foreground
 * notification and, while audio plays, asks the handler to broadcast ACTION_UPDATE with progress.
 * The nested receiver pauses, resumes, seeks or closes playback, rebroadcasts the new state and
 * starts or stops FxService. The fields isStop and position are shared by all these paths: isStop
 * true means the player must be prepared again rather than resumed.
 */
package com.lorravan.info.informationplatform.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.RadioDetailM;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayMusicService extends Service {

    /**
     * The same id is passed to every startForeground call, so each tick replaces the one
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 511;
    private static final int NOTIFICATION_REQUEST = 0x2;
    /**
     * Created with the service and released only in onDestroy, which then sets it to null; the
     * null checks elsewhere guard against that.
     */
    private MediaPlayer player = new MediaPlayer();
    private Timer mTimer;
    /**
     * True after completion, close or a failed play(); resuming then goes through play() again
     * instead of MediaPlayer.start().
     */
    private boolean isStop;

    private RemoteViews mRemoteViews;
    private boolean isBlack;

    /**
     * Filled by other components; every "position" extra sent to this service is an index into
     * this list.
     */
    public static List<RadioDetailM> list = new ArrayList<>();
    private String title;
    private MusicControlReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }


    @Override
    public void onCreate() {
        // 接收7个Action分别为
        // 播放、暂停、播放/暂停切换、停止、定位、播放下一首、播放上一首
        receiver = new MusicControlReceiver();
        // The notification buttons send ACTION_CLOSE and ACTION_PLAY_TOGGLE through
        // PendingIntents, so these actions must stay in the filter for those buttons to work.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.ruanmeng.receiver.ACTION_PLAY");
        filter.addAction("com.ruanmeng.receiver.ACTION_PAUSE");
        filter.addAction("com.ruanmeng.receiver.ACTION_PLAY_TOGGLE");
        filter.addAction("com.ruanmeng.receiver.ACTION_CLOSE");
        filter.addAction("com.ruanmeng.receiver.ACTION_SEEK");
        filter.addAction("com.ruanmeng.receiver.ACTION_NEXT");
        filter.addAction("com.ruanmeng.receiver.ACTION_PRE");

        registerReceiver(receiver, filter);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives while the service
     * exists.
     */
    class MusicControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.ruanmeng.receiver.ACTION_PLAY":
                    // position starts at -1: nothing plays before onStartCommand has chosen one.
                    if (position == -1) {
                        break;
                    }
                    if (isStop) {
                        play(list.get(position).getUrl(), list.get(position).getTitle());
                    } else {
                        player.start();
                    }

                    break;
                case "com.ruanmeng.receiver.ACTION_PAUSE":
                    player.pause();
                    // Message 1 makes the handler broadcast ACTION_PAUSE2 with the current
                    // position.
                    handler.sendEmptyMessage(1);
                    break;
                case "com.ruanmeng.receiver.ACTION_PLAY_TOGGLE":
                    if (player.isPlaying()) {
                        player.pause();
                        // The received intent is reused and sent again; ACTION_PAUSE is in this
                        // receiver's own filter, so it also comes back here, pauses again and
                        // triggers ACTION_PAUSE2.
                        intent.setAction("com.ruanmeng.receiver.ACTION_PAUSE");
                        intent.putExtra("position", position);
                        sendBroadcast(intent);

                        Intent intent1 = new Intent(getBaseContext(), FxService.class);
                        intent1.putExtra("position", position);
                        stopService(intent1);

                    } else {
                        if (isStop) {
                            play(list.get(position).getUrl(), list.get(position).getTitle());
                        } else {
                            player.start();
                        }
                        // ACTION_PLAY is also in the filter, so this broadcast comes back to the
                        // play case above.
                        intent.setAction("com.ruanmeng.receiver.ACTION_PLAY");
                        intent.putExtra("position", position);
                        sendBroadcast(intent);

                        Intent intent1 = new Intent(getBaseContext(), FxService.class);
                        intent1.putExtra("position", position);
                        startService(intent1);

                    }
                    break;
                case "com.ruanmeng.receiver.ACTION_CLOSE":
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    isStop = true;
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    stopForeground(true);
                    // ACTION_STOP is not in this receiver's filter, so only other receivers act on
                    // it.
                    intent.setAction("com.ruanmeng.receiver.ACTION_STOP");
                    intent.putExtra("position", position);
                    sendBroadcast(intent);

                    //通知停止
                    Intent intent1 = new Intent(getBaseContext(), FxService.class);
                    intent1.putExtra("position", position);
                    stopService(intent1);

                    // stopSelf leads to onDestroy, which releases the player and unregisters this
                    // receiver.
                    stopSelf();
                    break;
                case "com.ruanmeng.receiver.ACTION_SEEK":
                    // The value goes straight to seekTo, so it is in milliseconds; a missing extra
                    // seeks to 0.
                    int progress = intent.getIntExtra("progress", 0);
                    Log.i("=======", progress + "");
                    if (player != null) {
                        player.seekTo(progress);
                        player.start();
                        isStop = false;
                    }
                    intent.setAction("com.ruanmeng.receiver.ACTION_PLAY");
                    intent.putExtra("position", position);

                    sendBroadcast(intent);
                    break;
                case "com.ruanmeng.receiver.HIDE_FLAOT_VIEW":

                    break;
                case "com.ruanmeng.receiver.SHOW_FLOAT_VIEW":
                    break;
            }
        }
    }

    /**
     * Log tag; only the seek case logs, and it uses its own tag.
     */
    private String TAG = "sssssssssss";
    /**
     * Index of the track last chosen by onStartCommand.
     */
    private int position = -1;

    private boolean longClick = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // play() sets its own completion listener afterwards, so this one only stays in effect if
        // play() is never called.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isStop = true;
                Intent i = new Intent();
                i.setAction("com.ruanmeng.receiver.ACTION_STOP");
                i.putExtra("title", title);
                i.putExtra("position", position);
                sendBroadcast(i);
            }
        });

        // A sticky restart brings no intent, and the list is gone with the process: nothing to play.
        if (intent == null || list.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A missing extra means index 0; for example, a repeated start with index 3 while track 3
        // is paused only resumes it, while index 4 re-prepares from the start.
        int curPosition = intent.getIntExtra("position", 0);
        title = list.get(curPosition).getTitle();
        if (curPosition==position){ //当前点击item与正在播放的是同一条时，未在播放则继续播放
            if (!player.isPlaying()) {

                if (isStop) {
                    play(list.get(position).getUrl(), list.get(position).getTitle());
                } else {
                    player.start();
                }
            }
        }else {
            play(list.get(curPosition).getUrl(), list.get(curPosition).getTitle());
        }

        // Worked out on every start, after play() has begun preparing; the first timer tick may
        // still use the earlier value.
        isBlack = isDarkNotificationTheme(getApplicationContext());
        // Set only after play(). Handler messages run on the main thread after this method
        // returns, so their broadcasts already carry the new index.
        position = curPosition;
        return START_STICKY;
    }

    /**
     * Each call cancels the running timer before starting a new one, so there is never more than
     * one ticker.
     */
    private void play(String url, final String trackTitle) {
        try {
            // reset() returns the player to its idle state, so setDataSource can be called again
            // for the next track. prepareAsync() loads the source without holding the main thread,
            // and playback starts, and is reported at once, when the source is prepared.
            player.reset();
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // Sends one progress broadcast at once instead of waiting for the next tick.
                    handler.sendEmptyMessage(0);
                }
            });
            player.prepareAsync();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isStop = true;
                    Intent i = new Intent();
                    i.setAction("com.ruanmeng.receiver.ACTION_STOP");
                    i.putExtra("title", title);
                    i.putExtra("position", position);
                    sendBroadcast(i);
                }
            });



            isStop = false;
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            // The task runs on the Timer's own thread, first at once and then every 1000 ms; it
            // only posts message 0, and the broadcast itself goes out from the handler's thread.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (player==null){
                        return;
                    }

                    showNotification();
                    if (player.isPlaying()) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }, 0, 1000);
            // title is set only once the source is being prepared. If any step throws, the
            // previous title stays.
            title = trackTitle;
        } catch (Exception e) {
            e.printStackTrace();
            // Leaves the player marked stopped, so the next play or toggle request re-prepares
            // instead of calling start on a player that has no source.
            isStop = true;
        }
    }

    /**
     * Made in a field initializer, so it is tied to the looper of the thread that creates the
     * service.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (player == null) {
                        break;
                    }
                    // Both values are in milliseconds, as MediaPlayer reports them.
                    int current = player.getCurrentPosition();
                    int total = player.getDuration();
                    Intent intent = new Intent();
                    intent.setAction("com.ruanmeng.receiver.ACTION_UPDATE");
                    intent.putExtra("current", current);
                    intent.putExtra("total", total);
                    intent.putExtra("position", position);
                    sendBroadcast(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent();
                    intent1.setAction("com.ruanmeng.receiver.ACTION_PAUSE2");
                    intent1.putExtra("position", position);
                    sendBroadcast(intent1);
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * 通知栏上显示
     */
    private void showNotification() {
        // Shares the request code with the broadcast PendingIntents, but activity and broadcast
        // PendingIntents are kept apart, so they do not replace each other. The empty Intent names
        // no activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_REQUEST, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);


        // getContentView is called twice, so the small and the expanded views are two separate
        // RemoteViews built from the same state.
        Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.app_logo)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setCustomContentView(getContentView())
                .setCustomBigContentView(getContentView())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .build();
        // Called from the timer thread about once a second; this keeps the service in the
        // foreground and refreshes the title and play/pause icon.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放音频资源
        if (mTimer != null) {
            mTimer.cancel();
        }
        player.reset();
        player.release();
        player = null;
        unregisterReceiver(receiver);
    }

    /**
     * The RemoteViews and its click handlers are built anew on each call, choosing the layout by
     * the current theme, so its list of actions does not grow from tick to tick.
     */
    private RemoteViews getContentView() {
        if (isBlack) {
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_play_music);
        } else {
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_play_music_dark);
        }
        setUpRemoteView(mRemoteViews);
        updateRemoteViews(mRemoteViews);
        return mRemoteViews;
    }

    private void setUpRemoteView(RemoteViews remoteView) {
        // Sets a first image for the play/pause button; updateRemoteViews then replaces it
        // according to whether audio is playing.
        remoteView.setImageViewResource(R.id.iv_play_close, isBlack ? R.mipmap.play_hover_icon : R.mipmap.yueku_bcy_bf_icon05);
        remoteView.setImageViewResource(R.id.iv_play_pause, isBlack ? R.mipmap.yueku_bcy_bf_icon02 : R.mipmap.yueku_bcy_bf_icon04);

        remoteView.setOnClickPendingIntent(R.id.iv_play_close, getPendingIntent("com.ruanmeng.receiver.ACTION_CLOSE"));
        remoteView.setOnClickPendingIntent(R.id.iv_play_pause, getPendingIntent("com.ruanmeng.receiver.ACTION_PLAY_TOGGLE"));
    }

    private void updateRemoteViews(RemoteViews remoteView) {
        remoteView.setTextViewText(R.id.tv_play_name, title);

        if (isBlack) {
            remoteView.setTextColor(R.id.tv_play_name, 0xffffffff);
            // The icon shows the player state at the time of the tick, so a change of state shows
            // up here within about a second.
            remoteView.setImageViewResource(R.id.iv_play_pause, player.isPlaying() ? R.mipmap.yueku_bcy_bf_icon01 : R.mipmap.yueku_bcy_bf_icon02);
        } else {
            remoteView.setTextColor(R.id.tv_play_name, Color.parseColor("#333333"));
            remoteView.setImageViewResource(R.id.iv_play_pause, player.isPlaying() ? R.mipmap.yueku_bcy_bf_icon03 : R.mipmap.yueku_bcy_bf_icon04);
        }
        remoteView.setImageViewResource(R.id.iv_play_img, R.mipmap.ic_launcher);
    }

    private PendingIntent getPendingIntent(String action) {
        // Both buttons use the same request code, but their Intents differ in action, so each gets
        // its own PendingIntent rather than overwriting the other.
        return PendingIntent.getBroadcast(this,
                NOTIFICATION_REQUEST,
                new Intent(action),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static boolean isDarkNotificationTheme(Context context) {
        // Light default text means a dark background. For example, white text is about 441.7 away
        // from black, which is at least 180, so the result is true; black text gives 0, so the
        // result is false.
        return !isSimilarColor(Color.BLACK, getNotificationColor(context));
    }

    private static boolean isSimilarColor(int baseColor, int color) {
        // Setting the alpha byte to fully opaque means only red, green and blue count toward the
        // distance.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        // Euclidean distance in RGB; #333333 against black gives sqrt(3 × 51²) ≈ 88.3, below 180,
        // so the two count as similar.
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        return value < 180.0;
    }

    public static int getNotificationColor(Context context) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);
        Notification notification = builder.build();
        // From Android 7 on, a built notification has no content view: its title is the theme's dark text.
        if (notification.contentView == null) {
            return Color.BLACK;
        }
        int layoutId = notification.contentView.getLayoutId();
        // The system's own layout for the empty notification is inflated, so its title colour is
        // the one the current theme gives notification text.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        if (viewGroup.findViewById(android.R.id.title) != null) {
            return ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
        }
        return findColor(viewGroup);
    }

    /**
     * Walks the view tree breadth-first, using the list as a queue. The result is the text colour
     * of the last TextView found whose colour is not -1 (opaque white as an int); with none, it
     * stays Color.TRANSPARENT, which isSimilarColor then treats as opaque black.
     */
    private static int findColor(ViewGroup viewGroupSource) {
        int color = Color.TRANSPARENT;
        LinkedList<ViewGroup> viewGroups = new LinkedList<ViewGroup>();
        viewGroups.add(viewGroupSource);
        while (viewGroups.size() > 0) {
            ViewGroup viewGroup1 = viewGroups.getFirst();
            for (int i = 0; i < viewGroup1.getChildCount(); i++) {

                if (viewGroup1.getChildAt(i) instanceof ViewGroup) {
                    viewGroups.add((ViewGroup) viewGroup1.getChildAt(i));
                } else if (viewGroup1.getChildAt(i) instanceof TextView) {
                    if (((TextView) viewGroup1.getChildAt(i)).getCurrentTextColor() != -1) {
                        color = ((TextView) viewGroup1.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }

            // The head of the queue is removed only after its children have been queued, so the
            // loop ends once every group has been visited.
            viewGroups.remove(viewGroup1);
        }
        return color;
    }

    /**
     * Returns true only when the track's user_permission is 1 and its score_need is 0 or less. It
     * returns false in every other case, including an empty list or a position at or past the end
     * of the list.
     */
    private boolean hasFuckingPermission(int position) {
        if (list.size()>0&&position<list.size()){
            int user_permission = list.get(position).getUser_permission();//1用户开通了高级服务 0没开通
            int permission = list.get(position).getPermission();//1全部人员有权限
            if (user_permission==0){
                if (permission==0){
                    return false;
                }else{
                    return false;
                }
            }else if (user_permission==1){
                int score_need=list.get(position).getScore_need();//积分下载数
                int current_score = list.get(position).getCurrent_score();//用户积分总数
                if (score_need>0){//需要积分
                    return false;
                }else{//不需要积分
                    return true;
                }
            }
        }

        return false;
    }
}
