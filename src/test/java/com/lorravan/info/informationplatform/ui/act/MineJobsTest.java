package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab, the profile, settings, messages, favourites and the small pages, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /** The seed user of this area (id 800). */
    private static final String PHONE = "13800000800";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        BACKEND.reset();
        SharedPrefUtils.putBoolean(app, "isFirstOpen", false);
        SharedPrefUtils.putInt(app, "spVersionCode", 1);
        SharedPrefUtils.putString(app, "token", BACKEND.logIn(PHONE));
        SharedPrefUtils.putString(app, "PHONE", PHONE);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        AppRun.settle(100);
    }

    /** Taps the view and builds the screen it starts. */
    private static Activity open(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return AppRun.next(3000);
    }

    /** Taps the title bar's right text ("保存", "提交") and waits for the toast. */
    private static String save(BaseActivity screen, String expectedToast) {
        screen.getRightButtonText().performClick();
        return AppRun.toast(expectedToast);
    }

    /** Pulls a pull-to-refresh view down (refresh) or up (load more) by touch. */
    private static void pull(View ptr, boolean down) {
        long t = SystemClock.uptimeMillis();
        float from = down ? 10 : 900;
        float to = down ? 900 : 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {from, from + (to - from) / 4, from + (to - from) / 2, to, to};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 10, ys[i], 0);
            ptr.dispatchTouchEvent(e);
            e.recycle();
        }
        AppRun.settle(500);
    }

    /** MainActivity on the mine tab, once the profile is shown. */
    private static Activity mineTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_bottom_mine).performClick();
        AppRun.until(() -> main.findViewById(R.id.tv_jifen) != null && !text(main, R.id.tv_jifen).isEmpty(), 5000);
        return main;
    }

    /** The class name of the screen started last (the queue emptied). */
    private String started() {
        Intent last = null;
        Intent i;
        while ((i = shadowOf((android.app.Application) app).getNextStartedActivity()) != null) {
            last = i;
        }
        return last == null ? null : last.getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheProfileAndOpensEachRow() {
        Activity main = mineTab();
        assertEquals("王芳", text(main, R.id.tv_personal_name_mine));
        assertEquals("1280", text(main, R.id.tv_jifen));
        assertEquals("1280积分", text(main, R.id.tv_jifenjiangli));
        assertEquals("88.5", text(main, R.id.tv_yongjin));
        assertEquals("3", text(main, R.id.tv_dingdan));
        assertEquals("湖北省", text(main, R.id.tv_address));
        assertEquals("育才中学", text(main, R.id.tv_organization));
        assertEquals(R.mipmap.ic_action_086, shadowOf(((ImageView) main.findViewById(R.id.img_level)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_live).getVisibility());
        assertTrue(AppRun.until(() -> main.findViewById(R.id.red_bot).getVisibility() == View.VISIBLE, 3000));

        started();
        int[] rows = {R.id.ci_personal_head_mine, R.id.rl_xiaoxi, R.id.ll_jifen_mine, R.id.ll_yongjin_mine,
                R.id.ll_dingdan_mine, R.id.rl_yaoqing_mine, R.id.rl_shibiema_mine, R.id.rl_live, R.id.rl_card,
                R.id.rl_pinglun_review, R.id.rl_guanzhu_mine, R.id.rl_shocuang_mine, R.id.rl_youhuiquan_mine,
                R.id.rl_dizhi_mine, R.id.rl_setting_mine};
        Class<?>[] screens = {PersonalMsgActivity.class, MsgActivity.class, JiFenActivity.class,
                WoDeYongJinActivity.class, MyOrderActivity.class, YaoQingHaoYouActivity.class, CodeActivity.class,
                ZhiBoActivity.class, CardsListActivity.class, MyReviewActivity.class, MyAttentionActivity.class,
                MyFavoritesActivity.class, DiscountCouponActivity.class, WoDeAddActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
    }
    @Test
    public void editTheProfileAndSeeItOnTheMineTab() {
        Activity main = mineTab();
        PersonalMsgActivity personal = (PersonalMsgActivity) open(main, R.id.ci_personal_head_mine);
        AppRun.until(() -> "王芳".equals(text(personal, R.id.tv_name_personal_msg)), 3000);
        personal.onBackPressed();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertFalse(personal.isFinishing());
        gate.dismiss();

        BaseActivity name = (BaseActivity) open(personal, R.id.rl_name_personal_msg);
        type(name, R.id.et_patch_name, "");
        assertEquals("修改昵称失败！", save(name, "修改昵称失败！"));
        type(name, R.id.et_patch_name, "王芳芳");
        assertEquals("修改昵称成功！", save(name, "修改昵称成功！"));
        assertEquals("王芳芳", text(personal, R.id.tv_name_personal_msg));
        assertEquals("王芳芳", text(main, R.id.tv_personal_name_mine));
        assertEquals("王芳芳", SharedPrefUtils.getString(app, "NAME", ""));

        BaseActivity organization = (BaseActivity) open(personal, R.id.rl_organization_personal_msg);
        type(organization, R.id.et_patch_oa, "育才实验中学");
        assertEquals("修改机构名称成功！", save(organization, "修改机构名称成功！"));
        BaseActivity signature = (BaseActivity) open(personal, R.id.rl_signature_personal_msg);
        type(signature, R.id.et_signature, "教书育人");
        assertEquals("修改签名成功！", save(signature, "修改签名成功！"));
        assertEquals("教书育人", text(personal, R.id.tv_signature_personal_msg));
        personal.findViewById(R.id.rl_identity_personal_msg).performClick();
        AppRun.clickText(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("修改身份成功", AppRun.toast("修改身份成功"));

        personal.findViewById(R.id.rl_head_personal_msg).performClick();
        ListView sheet = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        sheet.performItemClick(null, 0, 0);
        Intent camera = shadowOf(personal).getNextStartedActivityForResult().intent;
        shadowOf(personal).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals("修改头像成功", AppRun.toast("修改头像成功"));
        String portrait = BACKEND.profile(PHONE).getString("portrait");
        assertTrue(portrait, portrait.matches("https://.*/picture_content/avatar/800_\\d+\\.jpg"));

        AppRun.settle(500);
        personal.onBackPressed();
        assertTrue(personal.isFinishing());
        pull(main.findViewById(R.id.ptrf_mine), true);
        assertTrue(AppRun.until(() -> "育才实验中学".equals(text(main, R.id.tv_organization)), 3000));
        assertEquals(portrait, SharedPrefUtils.getString(app, "img", ""));
        assertEquals("培训机构校长", BACKEND.profile(PHONE).getString("job"));
        assertEquals("教书育人", BACKEND.profile(PHONE).getString("sign"));
    }

    @Test
    public void realNameIsCheckedThenStored() {
        Activity main = mineTab();
        PersonalMsgActivity personal = (PersonalMsgActivity) open(main, R.id.ci_personal_head_mine);
        assertEquals("未实名", text(personal, R.id.tv_id));
        BaseActivity shiMing = (BaseActivity) open(personal, R.id.lay_shiming);
        type(shiMing, R.id.et_name, "王芳");
        type(shiMing, R.id.et_card, "420106199001011234");
        shiMing.getRightButtonText().performClick();
        assertEquals("请输入正确的身份证号", AppRun.lastToast());
        type(shiMing, R.id.et_card, "420106199001011231");
        assertEquals("实名认证成功！", save(shiMing, "实名认证成功！"));
        assertEquals("420106199001011231", BACKEND.profile(PHONE).getString("id_card_no"));
        assertEquals("已实名", text(open(main, R.id.ci_personal_head_mine), R.id.tv_id));
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View hit = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
