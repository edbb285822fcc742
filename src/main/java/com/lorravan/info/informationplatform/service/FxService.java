/*
 * Started service that puts an animated GIF button over other apps near the bottom-right corner
 * and opens RadioDetailActivity when it is tapped. onCreate builds and adds the overlay once. Each
 * onStartCommand only updates position, which the click listener reads when it fires, so the
 * latest start decides which item opens. onDestroy removes the overlay.
 */
package com.lorravan.info.informationplatform.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.ui.act.RadioDetailActivity;
import com.lorravan.info.informationplatform.util.DensityUtil;

public class FxService extends Service {

    private static final String TAG = "FxService";
    /**
     * Kept as fields so onDestroy can remove the same layout that createFloatView added.
     */
    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    ImageView mFloatView;
    LinearLayout mFloatLayout;

    /**
     * -1 when the start intent lacks the extra. It keeps its previous value when a sticky restart
     * delivers a null intent.
     */
    private int position;

    private boolean longClick = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "oncreat");
        //创建不可移动悬浮窗
        createFloatView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Repeated starts do not rebuild the overlay; they only replace the position the
            // button will open.
            position = intent.getIntExtra("position", -1);
        }
        // START_STICKY makes the system recreate the service after it is killed, possibly with a
        // null intent, hence the check above.
        return START_STICKY;
    }

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        // The overlay needs the overlay permission; addView below fails without it. From Android 8
        // on, TYPE_PHONE is refused and TYPE_APPLICATION_OVERLAY is the overlay type.
        mWindowManager = (WindowManager) getApplication().getSystemService(Application.WINDOW_SERVICE);
        //设置window type
        wmParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //调整悬浮窗口至右下角
        wmParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        //设置x、y初始偏移
        wmParams.x = DensityUtil.dip2px(this, 20);
        // With RIGHT|BOTTOM gravity, x and y are offsets from the right and bottom edges, given in
        // dp and converted to pixels.
        wmParams.y = DensityUtil.dip2px(this, 60);
        //设置悬浮窗口长宽数据
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The window wraps the GIF view instead of covering the screen.
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);

        // These run before any layout pass, so the view's bounds still hold their initial values.
        Log.i(TAG, "mFloatLayout-->left" + mFloatLayout.getLeft());
        Log.i(TAG, "mFloatLayout-->right" + mFloatLayout.getRight());
        Log.i(TAG, "mFloatLayout-->top" + mFloatLayout.getTop());
        Log.i(TAG, "mFloatLayout-->bottom" + mFloatLayout.getBottom());
        //浮动窗口按钮

        mFloatView = (ImageView) mFloatLayout.findViewById(R.id.sdv_wava);
        // Loads the drawable as an animated GIF into the button; SOURCE caches the original data
        // on disk.
        Glide.with(this).load(R.drawable.wava).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mFloatView);

        // UNSPECIFIED specs in both directions measure the layout at its natural size.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "点击");
                // NEW_TASK is needed because a service is not an activity context; position is
                // read at click time, not at creation.
                Intent dialogIntent = new Intent(getBaseContext(), RadioDetailActivity.class);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialogIntent.putExtra("position", position);
                getApplication().startActivity(dialogIntent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatLayout != null) {
            // Removes the overlay so it does not outlive the service.
            mWindowManager.removeView(mFloatLayout);
        }
    }

    /**
     * Looks up the system status_bar_height dimen by name and returns 0 when the platform has no
     * such resource.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
