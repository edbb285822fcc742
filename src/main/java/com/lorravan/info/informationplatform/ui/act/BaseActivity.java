/*
 * Base class for the app's activities. onCreate registers the activity with AppManager, sets the
 * layout from getResLayoutId when it is positive, stores context and savedInstanceState, notifies
 * the push agent, and then calls initView followed by initData. Subclasses that want the custom
 * title bar call initActionBar from initView; until then the title and button getters return null.
 * onResume and onPause report page start and end to Umeng analytics under the class's simple name,
 * and onDestroy unregisters the activity from AppManager. Helpers cover navigation with an
 * optional Bundle extra, adding fragments, showing and hiding the keyboard, and a translucent
 * status bar.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.AppManager;
import com.lorravan.info.informationplatform.util.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有Activity的基类
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate after the layout is applied; subclasses' anonymous listeners use it
     * as their Context.
     */
    public Activity context;
    /**
     * The Bundle passed to onCreate, kept for subclasses; it is null on a fresh start.
     */
    public Bundle savedInstanceState;

    /**
     * Layout resource for setContentView; returning 0 or less skips setting content.
     */
    protected abstract int getResLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    private ViewGroup mTitleBar;
    private FrameLayout mContentContainer;
    private ImageView leftImageView;
    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView rightImageView;
    private ImageView rightImageView2;
    private ImageView rightImageView3;
    private ImageView rightImageView4;
    private ImageView titleImageView;
    private TextView titleTextView;
    private EditText titleEditText;
    private ImageView notice;
    private View viewxian;
    private TextView tv_share;

    /**
     * Root of the inflated title bar, public so subclasses can reach it; null until initActionBar
     * has built the bar.
     */
    public RelativeLayout rootView;

    /**
     * Key under which the Bundle-taking gotoActivity overloads store their data; the receiving
     * activity must read it back with this same key.
     */
    public static final String BUNDLE_EXTRA = "bundle_extra";
    public static final String MUSIC_TIME = "com.leesin.music";


    //    弹出插入法
    public void showInputMethodWindow() {
        // A new Timer runs the toggle 500 ms later on its own thread; toggleSoftInput shows the
        // keyboard when hidden and hides it when shown, so a second call undoes the first.
        Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) BaseActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                inputManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }, 500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager before the layout is set, and removed again in onDestroy.
        this.beforeSetContent();
        final int layoutResID = getResLayoutId();
        if (layoutResID > 0) {
            setContentView(layoutResID);
        }
        // context is assigned before initView and initData, so subclasses can use it in either.
        this.context = this;
        this.savedInstanceState = savedInstanceState;
        this.beforeInitView();
        // initView runs before initData, so views found there are ready when data is loaded into
        // them.
        this.initView();
        this.initData();
    }


    protected void initActionBar(boolean skipTitleBar) {
        // Nothing is built when asked to skip or when the theme provides no support action bar;
        // every title-bar field then stays null.
        if (skipTitleBar || getSupportActionBar() == null) {
        } else {
            // Inflated without a parent; the action bar attaches it through setCustomView with
            // match-parent params.
            mTitleBar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_title_bar, null);
            //初始化标题
            final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            this.getSupportActionBar().setDisplayShowHomeEnabled(false);
            this.getSupportActionBar().setDisplayShowCustomEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setCustomView(mTitleBar, layoutParams);

            // The custom view's parent is the support Toolbar; zeroing its content insets lets the
            // title bar span the full width.
            final Toolbar parent = (Toolbar) mTitleBar.getParent();
            parent.setContentInsetsAbsolute(0, 0);

            // Elevation is cleared only from Lollipop on, removing the action bar shadow there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getSupportActionBar().setElevation(0);
            }

            leftImageView = (ImageView) mTitleBar.findViewById(R.id.leftView);
            leftTextView = (TextView) mTitleBar.findViewById(R.id.leftTextView);
            rightTextView = (TextView) mTitleBar.findViewById(R.id.rightTextView);
            viewxian = mTitleBar.findViewById(R.id.viewxian);
            titleTextView = (TextView) mTitleBar.findViewById(R.id.titleView);
            tv_share = (TextView) mTitleBar.findViewById(R.id.tv_share);


            titleEditText = (EditText) mTitleBar.findViewById(R.id.titleEditText);

            rightImageView = (ImageView) mTitleBar.findViewById(R.id.rightImageView);
            rightImageView2 = (ImageView) mTitleBar.findViewById(R.id.rightImageView2);
            rightImageView3 = (ImageView) mTitleBar.findViewById(R.id.rightImageView3);
            rightImageView4 = (ImageView) mTitleBar.findViewById(R.id.rightImageView4);
            titleImageView = (ImageView) mTitleBar.findViewById(R.id.titleImgView);
            notice = (ImageView) mTitleBar.findViewById(R.id.notice);
            rootView = (RelativeLayout) mTitleBar.findViewById(R.id.rootView);
        }
    }

    /**
     * 获取标题栏
     *
     * @return
     */
    public ViewGroup getTitleBar() {
        return mTitleBar;
    }

    /**
     * 获取右边分享按钮
     *
     * @return
     */
    public ImageView getRightButton() {
        return rightImageView;
    }


    /**
     * 获取右边分享字
     *
     * @return
     */
    public TextView getRightTextShare() {
        return tv_share;
    }

    /**
     * 获取右边的按钮
     *
     * @return
     */
    public ImageView getRightButton2() {
        return rightImageView2;
    }

    public ImageView getRightButton3() {
        return rightImageView3;
    }


    /**
     * Hides the divider line; this works only after initActionBar has built the bar.
     */
    public void setgone() {
        viewxian.setVisibility(View.GONE);
    }

    /**
     * 获取左边按钮
     *
     * @return
     */
    public ImageView getLeftButton() {
        return leftImageView;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public ImageView getTitleImageView() {
        return titleImageView;
    }

    public TextView getRightButtonText() {
        return rightTextView;
    }

    /**
     * 获取标题
     *
     * @return
     */
    public TextView getTitleTextView() {
        return titleTextView;
    }

    public EditText getTitleEditText() {return titleEditText;}

    public ImageView getNotice() {
        return notice;
    }

    public ImageView getRightImageView4() {
        return rightImageView4;
    }

    /**
     * Replaces only the stored reference; the view shown in the title bar is unchanged.
     */
    public void setRightImageView4(ImageView rightImageView4) {
        this.rightImageView4 = rightImageView4;
    }


    /**
     * 跳转到另外一个Activity并结束当前Activity
     */
    public void gotoActivityThenKill(Class<?> cls) {
        Intent intent = new Intent(BaseActivity.this, cls);
        startActivity(intent);
        // finish after startActivity, so pressing Back on the new screen does not return here.
        finish();
    }

    /**
     * 跳转到另外一个Activity
     */
    protected void gotoActivity(Class<?> cls) {
        Intent intent = new Intent(BaseActivity.this, cls);
        startActivity(intent);
    }

    protected void gotoActivity(Class<?> cls, Bundle data) {
        Intent intent = new Intent(BaseActivity.this, cls);
        intent.putExtra(BUNDLE_EXTRA, data);
        startActivity(intent);
    }

    protected void gotoActivityThenKill(Class<?> cls, Bundle data) {
        Intent intent = new Intent(BaseActivity.this, cls);
        intent.putExtra(BUNDLE_EXTRA, data);
        startActivity(intent);
        finish();
    }

    /**
     * Hook run first in onCreate, before setContentView; an override that skips super leaves the
     * activity out of AppManager.
     */
    protected void beforeSetContent() {
        AppManager.getInstance().addActivity(this);
    }

    protected void beforeInitView() {
        // Hook run after the layout and context are set and before initView; tells the Umeng push
        // agent the app has started.
        PushAgent.getInstance(this).onAppStart();
    }

    public boolean onTouchEvent(android.view.MotionEvent event) {
        //当触摸屏幕时，隐藏键盘
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    // 隐藏键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // True when v is an EditText and the touch lies outside its window bounds: a field at
        // (100,200) sized 300x50 covers x 100–400 and y 200–250, so a tap at (50,220) gives true.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, as when no view holds focus, is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected String getSimpleName() {
        return getClass().getSimpleName();
    }

    protected void addFragment(Fragment fragment, int container, String tag) {
        final FragmentManager fm = getFragmentManager();
        // Adds only when no fragment already carries the tag, so repeated calls do not stack
        // copies; replace removes whatever the container held, and commitAllowingStateLoss lets
        // the commit go through even after state was saved.
        if (fm.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(container, fragment, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the session pause, mirroring onResume, where page start
        // comes first.
        MobclickAgent.onPageEnd(getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    /**
     * 初始化状态栏
     */
    public void initSystemBar() {
        // The translucent flag is applied only on KitKat and up, the API level where
        // FLAG_TRANSLUCENT_STATUS exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // The tint manager is created with status-bar tint turned off, so no colour is drawn
        // behind the translucent bar.
        tintManager.setStatusBarTintEnabled(false);
    }

    /**
     * 使状态栏透明
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears just the translucent-status bit, leaving other window flags as they were,
        // then reapplies the attributes.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
