/*
 * Drives the app's mine tab and the screens it opens under Robolectric. Each test logs the same
 * seed user into BACKEND, then taps views and types text, and checks shown text, toasts, started
 * intents and the rows BACKEND holds afterwards. The @Before method resets BACKEND and writes the
 * preference keys the app reads, so every test starts from the same data and a logged-in state.
 * The helpers wrap common steps: open waits for the started screen, save taps the title bar and
 * waits for a toast, and rows flattens a list into one string per row. started drains the
 * application's started-intent queue, so a test calls it before a tap whose target it wants to
 * read.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/** The mine tab, the profile, settings, messages, favourites and the small pages, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /** The seed user of this area (id 800). */
    private static final String PHONE = "13800000800";
    /**
     * Helpers and tests share this application context, so preferences written here are the ones
     * the activities under test read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        // Resetting comes before login so that the token stored below belongs to the freshly reset
        // data rather than to an earlier test's.
        BACKEND.reset();
        // These keys are written before any activity is built, so every screen sees them from its
        // first creation.
        SharedPrefUtils.putBoolean(app, "isFirstOpen", false);
        SharedPrefUtils.putInt(app, "spVersionCode", 1);
        // The password-change test later checks that this same key has been emptied, which is how
        // a logout is detected.
        SharedPrefUtils.putString(app, "token", BACKEND.login(PHONE));
        SharedPrefUtils.putString(app, "PHONE", PHONE);
    }

    /**
     * Casts without checking, so an id that is missing or is not a TextView fails with an
     * exception rather than a false assertion.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        // The short settle lets work started by the text change run before the caller taps
        // anything that reads the field.
        AppRun.settle(100);
    }

    /** Taps the view and builds the screen it starts. */
    private static Activity open(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Waits at most 3000 ms for the started activity; slower screens need their own
        // AppRun.next call with a longer limit.
        return AppRun.next(3000);
    }

    /** Taps the title bar's right text ("保存", "提交") and waits for the toast. */
    private static String save(BaseActivity screen, String expectedToast) {
        screen.getRightButtonText().performClick();
        // Returns the toast text so callers can compare it with the same expected string in
        // assertEquals.
        return AppRun.toast(expectedToast);
    }

    /** MainActivity on the mine tab, once the profile is shown. */
    private static Activity mineTab() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_bottom_mine).performClick();
        // A non-empty points field marks the profile as loaded. The boolean result is ignored, so
        // a timeout shows up only as later failed assertions.
        AppRun.until(() -> main.findViewById(R.id.tv_jifen) != null && !text(main, R.id.tv_jifen).isEmpty(), 5000);
        return main;
    }

    /** The class name of the screen started last (the queue emptied). */
    private String started() {
        // Reads every queued intent and keeps only the newest; returns null when nothing was
        // started since the last drain.
        Intent last = null;
        Intent i;
        while ((i = shadowOf((Application) app).getNextStartedActivity()) != null) {
            last = i;
        }
        return last == null ? null : last.getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheProfileAndOpensEachRow() {
        // The balance is added before the tab loads, so the profile fetched on load already
        // carries it and it shows as "88.5".
        BACKEND.addBalance("13800000800", 88.5);
        Activity main = mineTab();
        assertEquals("王芳", text(main, R.id.tv_personal_name_mine));
        assertEquals("1280", text(main, R.id.tv_jifen));
        assertEquals("1280积分", text(main, R.id.tv_jifenjiangli));
        assertEquals("88.5", text(main, R.id.tv_yongjin));
        assertEquals("3", text(main, R.id.tv_dingdan));
        assertEquals("湖北省", text(main, R.id.tv_address));
        assertEquals("育才中学", text(main, R.id.tv_organization));
        // Checks which mipmap resource the level image was created from, not how it looks.
        assertEquals(R.mipmap.ic_action_086, shadowOf(((ImageView) main.findViewById(R.id.img_level)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_live).getVisibility());
        // The unread badge can appear after the profile has loaded, so it is polled on its own.
        assertTrue(AppRun.until(() -> main.findViewById(R.id.red_bot).getVisibility() == View.VISIBLE, 3000));

        // Empties the queue of intents from setup, so the loop's first check sees only the first
        // row's tap.
        started();
        // rows and screens are parallel arrays: entry i of one must match entry i of the other,
        // and both need the same length.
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
            // Because started() drains the queue each time, each check reads only the intent from
            // this row's tap.
            assertEquals(screens[i].getName(), started());
        }
    }
    @Test
    public void editTheProfileAndSeeItOnTheMineTab() {
        Activity main = mineTab();
        PersonalMsgActivity personal = (PersonalMsgActivity) open(main, R.id.ci_personal_head_mine);
        // Waits for the name to load before pressing back, so the back press acts on a fully shown
        // screen.
        AppRun.until(() -> "王芳".equals(text(personal, R.id.tv_name_personal_msg)), 3000);
        // Back here must raise a dialog and leave the screen open; the dialog is dismissed so the
        // edits can continue.
        personal.onBackPressed();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertFalse(personal.isFinishing());
        gate.dismiss();

        BaseActivity name = (BaseActivity) open(personal, R.id.rl_name_personal_msg);
        // An empty nickname must give the failure toast before a real one is saved.
        type(name, R.id.et_patch_name, "");
        assertEquals("修改昵称失败！", save(name, "修改昵称失败！"));
        type(name, R.id.et_patch_name, "王芳芳");
        assertEquals("修改昵称成功！", save(name, "修改昵称成功！"));
        // After a successful save the new name shows on the profile screen, on the mine tab and in
        // the NAME preference without any refresh.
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
        // The identity row opens a choice dialog; confirming it produces the job value checked in
        // BACKEND at the end.
        personal.findViewById(R.id.rl_identity_personal_msg).performClick();
        AppRun.clickText(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("修改身份成功", AppRun.toast("修改身份成功"));

        personal.findViewById(R.id.rl_head_personal_msg).performClick();
        // Takes the first ListView in the dialog's view tree; position 0 is the choice that starts
        // an activity for a result.
        ListView sheet = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        sheet.performItemClick(null, 0, 0);
        Intent camera = shadowOf(personal).getNextStartedActivityForResult().intent;
        // Returning an 8x8 bitmap in the "data" extra as that activity's result makes the screen
        // upload it as the new portrait.
        shadowOf(personal).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals("修改头像成功", AppRun.toast("修改头像成功"));
        String portrait = BACKEND.profile(PHONE).getString("portrait");
        // The stored URL must end in avatar/800_ followed by digits and .jpg, where 800 is the
        // seed user's id.
        assertTrue(portrait, portrait.matches("https://.*/picture_content/avatar/800_\\d+\\.jpg"));

        // This time back finishes the screen at once, unlike the first press, which was held by a
        // dialog.
        AppRun.settle(500);
        personal.onBackPressed();
        assertTrue(personal.isFinishing());
        // The organization appears on the mine tab only after this pull-down refresh, whereas the
        // name updated without one.
        AppRun.pull(main.findViewById(R.id.ptrf_mine), true);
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
        // The check runs when the title button is tapped, and the rejection toast is read with
        // lastToast rather than waited for.
        type(shiMing, R.id.et_card, "420106199001011234");
        shiMing.getRightButtonText().performClick();
        assertEquals("请输入正确的身份证号", AppRun.lastToast());
        // This number differs from the rejected one only in its final character and is accepted.
        type(shiMing, R.id.et_card, "420106199001011231");
        assertEquals("实名认证成功！", save(shiMing, "实名认证成功！"));
        assertEquals("420106199001011231", BACKEND.profile(PHONE).getString("id_card_no"));
        // Reopening the profile screen shows the verified status.
        assertEquals("已实名", text(open(main, R.id.ci_personal_head_mine), R.id.tv_id));
    }

    @Test
    public void verifiedRealNameShowsWhenTheScreenIsReopened() {
        // no mine tab runs here to store the profile's real name after the check
        BaseActivity shiMing = Robolectric.buildActivity(ShiMingActivity.class).setup().get();
        type(shiMing, R.id.et_name, "王芳");
        type(shiMing, R.id.et_card, "420106199001011231");
        assertEquals("实名认证成功！", save(shiMing, "实名认证成功！"));
        // A fresh instance must show the stored name in a disabled field.
        Activity again = Robolectric.buildActivity(ShiMingActivity.class).setup().get();
        assertEquals("王芳", text(again, R.id.et_name));
        assertFalse(again.findViewById(R.id.et_name).isEnabled());
    }

    @Test
    public void changeTheLoginPasswordWithAnSmsCode() {
        Activity main = mineTab();
        Activity settings = open(main, R.id.rl_setting_mine);
        BaseActivity change = (BaseActivity) open(settings, R.id.ll_denglumima);
        assertEquals(PHONE, text(change, R.id.et_mimaphone));
        change.findViewById(R.id.btn_huoquyzm).performClick();
        assertEquals("已发送，请查收短信", AppRun.toast("已发送，请查收短信"));
        String code = BACKEND.smsCode(PHONE);
        // Picks a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(change, R.id.et_mimayzm, code.equals("000000") ? "111111" : "000000");
        type(change, R.id.et_mimapwdnum, "new456");
        assertEquals("修改密码失败！", save(change, "修改密码失败！"));

        type(change, R.id.et_mimayzm, code);
        // With the correct code the app goes to LoginActivity, finishes the main screen and clears
        // the stored token.
        change.getRightButtonText().performClick();
        Activity login = AppRun.next(5000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertEquals("", SharedPrefUtils.getString(app, "token", ""));
        type(login, R.id.et_phone_login, PHONE);
        // The old password must now be rejected before the new one logs in.
        type(login, R.id.et_pwd_login, "demo123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码错误", AppRun.toast("密码错误"));
        type(login, R.id.et_pwd_login, "new456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.next(5000) instanceof MainActivity);
        // A freshly built SkipActivity, with the login just saved, must forward to MainActivity
        // within 6000 ms.
        Robolectric.buildActivity(SkipActivity.class).setup();
        assertTrue(AppRun.next(6000) instanceof MainActivity);
    }

    @Test
    public void settingsPushCacheAndUpdateCheck() throws IOException {
        // Writes 4096 zero bytes into the cache directory, so the settings screen reports 4096 /
        // 1024 = 4.00KB.
        try (FileOutputStream cached = new FileOutputStream(new File(app.getCacheDir(), "page.tmp"))) {
            cached.write(new byte[4096]);
        }
        Activity settings = open(mineTab(), R.id.rl_setting_mine);
        CheckBox push = settings.findViewById(R.id.cb_push_setting);
        // Push starts out on: the first tap must store false, and the default of true in the read
        // means a missing key would fail.
        push.performClick();
        assertFalse(SharedPrefUtils.getBoolean(app, "isPush", true));
        push.performClick();
        assertEquals("开启通知成功", AppRun.toast("开启通知成功"));
        assertTrue(SharedPrefUtils.getBoolean(app, "isPush", false));
        // Turning push back on is also sent to BACKEND, which records open_notice as 1.
        assertEquals(1, BACKEND.profile(PHONE).getIntValue("open_notice"));

        assertEquals("4.00KB", text(settings, R.id.tv_cache_size_setting));
        settings.findViewById(R.id.tv_clear_cache_setting).performClick();
        assertEquals("缓存已清除", AppRun.lastToast());
        // After clearing, the size reads "0K" rather than the "x.xxKB" form.
        assertEquals("0K", text(settings, R.id.tv_cache_size_setting));

        settings.findViewById(R.id.ll_gengxin).performClick();
        // With BACKEND's versions unchanged, the check only gives a toast; after setVersions(1, 2)
        // the same tap must show the update dialog.
        assertEquals("已经是最新版本了", AppRun.toast("已经是最新版本了"));
        BACKEND.setVersions(1, 2);
        settings.findViewById(R.id.ll_gengxin).performClick();
        // Polls until the newest dialog is showing and holds the bt_update button.
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_update) != null, 3000));
        assertEquals("当前版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void messagesPagedToTheEndOpenedAndDeleted() {
        Activity main = mineTab();
        View badge = main.findViewById(R.id.red_bot);
        assertTrue(AppRun.until(() -> badge.getVisibility() == View.VISIBLE, 3000));
        Activity messages = open(main, R.id.rl_xiaoxi);
        ListView list = messages.findViewById(R.id.mSwipeListView);
        View ptr = messages.findViewById(R.id.mPullToRefreshScrollView);
        // The first page holds 5 messages; two pulls up bring the list to all 12 rows.
        assertTrue(AppRun.until(() -> rows(list).size() == 5, 3000));
        AppRun.pull(ptr, false);
        AppRun.pull(ptr, false);
        assertTrue(AppRun.until(() -> rows(list).size() == 12, 3000));
        AppRun.pull(ptr, false);
        AppRun.pull(ptr, false);
        // Further pulls past the end give the end-of-list toast and add no rows.
        assertEquals("已全部加载完毕", AppRun.toast("已全部加载完毕"));
        assertEquals(12, rows(list).size());
        assertTrue(rows(list).get(0).contains("服务条款更新"));

        list.performItemClick(null, 0, 0);
        Activity detail = AppRun.next(3000);
        assertTrue(detail instanceof MessageDetailActivity);
        // The detail screen loads NOTICE_DETAIL_WEB followed by 810, the id of the first message.
        assertEquals(HttpConstant.NOTICE_DETAIL_WEB + 810, shadowOf((WebView) detail.findViewById(R.id.wv_plain_message)).getLastLoadedUrl());
        assertTrue(AppRun.page(HttpConstant.NOTICE_DETAIL_WEB + 810, null).contains("服务条款更新。"));
        // Opening each of the other 11 rows marks every message as read; the pause lets each open
        // finish before the next tap.
        for (int i = 1; i < 12; i++) {
            list.performItemClick(null, i, i);
            AppRun.settle(150);
        }
        // Drains the detail screens the loop started; once all messages are read the badge stays
        // gone, even after the mine tab is refreshed.
        started();
        assertEquals(View.GONE, badge.getVisibility());
        AppRun.pull(main.findViewById(R.id.ptrf_mine), true);
        assertEquals(View.GONE, badge.getVisibility());

        // Builds row 0's view afresh and taps its delete control; the row leaves the list at once,
        // dropping it to 11.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_right).performClick();
        assertEquals(11, rows(list).size());
        AppRun.settle(500);
        // A pull-down reload returns to page 1: 5 rows, and the deleted message no longer leads.
        AppRun.pull(ptr, true);
        assertTrue(AppRun.until(() -> rows(list).size() == 5 && !rows(list).get(0).contains("服务条款更新"), 3000));

        // Built directly with a type extra of 1; that list must hold 3 rows.
        Activity member = Robolectric.buildActivity(MemberMsgActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ListView memberList = member.findViewById(R.id.mSwipeListView);
        assertTrue(AppRun.until(() -> rows(memberList).size() == 3, 3000));
        assertTrue(rows(memberList).get(0).contains("会员续费提醒"));
    }

    @Test
    public void favouritesByCategoryUnfavouriteCommentsAndAdviser() {
        Activity main = mineTab();
        Activity favourites = open(main, R.id.rl_shocuang_mine);
        // The pull-to-refresh wrapper holds the real ListView that the adapter is attached to.
        ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.lv_my_favorites)).getRefreshableView();
        assertTrue(AppRun.until(() -> rows(list).size() == 2, 3000));
        assertTrue(rows(list).get(0).contains("校长的时间管理"));
        // Passing the row as the message shows its full text if the date check fails.
        assertTrue(rows(list).get(0), rows(list).get(0).contains("2024-02-0"));
        // tabs and titles are parallel arrays: each tab must show exactly one row holding the
        // matching title.
        int[] tabs = {R.id.rb_order_shiping, R.id.rb_order_zhibo, R.id.rb_order_diantai, R.id.rb_order_wendang};
        String[] titles = {"课堂管理十讲", "新学期班级管理公开课", "校长说：开学第一课", "校长管理手册"};
        for (int i = 0; i < tabs.length; i++) {
            favourites.findViewById(tabs[i]).performClick();
            String title = titles[i];
            assertTrue(title, AppRun.until(() -> rows(list).size() == 1 && rows(list).get(0).contains(title), 3000));
        }

        favourites.findViewById(R.id.rb_order_wenzhang).performClick();
        // Unwrapped so that getItem returns the adapter's own objects, which are compared by
        // identity below.
        Adapter articles = unwrap(list.getAdapter());
        Object earlier = articles.getItem(0);
        // the rows of the first load show until the tab's own page 1 replaces them
        assertTrue(AppRun.until(() -> articles.getCount() == 2 && articles.getItem(0) != earlier, 3000));
        // Both row views are built before either delete, so positions 0 and 1 still point at the
        // two original items.
        View first = articles.getView(0, null, list);
        View second = articles.getView(1, null, list);
        first.findViewById(R.id.btnDelete).performClick();
        second.findViewById(R.id.btnDelete).performClick();
        assertTrue(AppRun.until(() -> rows(list).size() == 0, 3000));
        assertTrue(AppRun.until(() -> favourites.findViewById(R.id.iv_no_my_favorites).getVisibility() == View.VISIBLE, 3000));
        // Unfavouriting removes the two rows in BACKEND, leaving 4 in collects.
        assertEquals(4, BACKEND.rows("collects").size());

        Activity review = open(main, R.id.rl_pinglun_review);
        ListView reviews = ((PullToRefreshListView) review.findViewById(R.id.lv_my_review)).getRefreshableView();
        assertTrue(AppRun.until(() -> rows(reviews).size() == 2, 3000));
        assertTrue(rows(reviews).get(0).contains("时间管理确实重要。"));
        assertTrue(rows(reviews).get(0).contains("校长的时间管理"));

        // Built directly with name and phone extras instead of being reached through the mine tab.
        Activity adviser = Robolectric.buildActivity(MyAdviserActivity.class,
                new Intent().putExtra("name", "张顾问").putExtra("phone", "4000000000")).setup().get();
        assertEquals("张顾问", text(adviser, R.id.tv_name_my_adviser));
        adviser.findViewById(R.id.rl_phone_my_adviser).performClick();
        // Tapping the phone row must start ACTION_DIAL with a tel: URI built from the phone extra.
        Intent dial = shadowOf(adviser).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void feedbackAboutAndUserAgreement() {
        Activity settings = open(mineTab(), R.id.rl_setting_mine);
        BaseActivity feedback = (BaseActivity) open(settings, R.id.tv_feedback);
        // The submit text becomes clickable only when the feedback holds non-blank text; spaces
        // alone do not count.
        assertFalse(feedback.getRightButtonText().isClickable());
        type(feedback, R.id.et_feedback, "   ");
        assertFalse(feedback.getRightButtonText().isClickable());
        type(feedback, R.id.et_feedback, "希望增加夜间模式");
        assertTrue(feedback.getRightButtonText().isClickable());
        assertEquals("谢谢您的宝贵建议！", save(feedback, "谢谢您的宝贵建议！"));
        assertTrue(feedback.isFinishing());
        // The saved feedback must be the first row of BACKEND's feedbacks.
        assertEquals("希望增加夜间模式", BACKEND.rows("feedbacks").getJSONObject(0).getString("content"));

        Activity about = open(settings, R.id.tv_about_us_setting);
        // The version line is the app name, a "v" and the package's version name run together.
        assertEquals(app.getString(R.string.app_name) + "v" + PackageUtil.getVerisonName(app),
                text(about, R.id.tv_version_msg));
        Activity agreement = open(about, R.id.rl_about_us_setting);
        assertEquals(HttpConstant.GET_USER_AGREEMENT,
                shadowOf((WebView) agreement.findViewById(R.id.wv_user_agreement)).getLastLoadedUrl());
        // AppRun.page fetches the agreement page itself, so its content is checked as well as the
        // loaded URL.
        assertTrue(AppRun.page(HttpConstant.GET_USER_AGREEMENT, null).contains("用户应妥善保管账号和密码"));
    }

    /**
     * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter;
     * unwrapping gives positions without those rows. Any other adapter is returned as it is.
     */
    private static Adapter unwrap(Adapter adapter) {
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The texts of each row the list's own adapter builds (header rows left out). */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet gives an empty result, which polling callers treat as zero
        // rows.
        Adapter adapter = list.getAdapter() == null ? null : unwrap(list.getAdapter());
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder texts = new StringBuilder();
            // Passing a null convertView makes the adapter build a new view for each row, leaving
            // the list's own views untouched.
            collectTexts(adapter.getView(i, null, list), texts);
            rows.add(texts.toString());
        }
        return rows;
    }

    /**
     * Walks the tree depth-first and adds each TextView's text followed by '|', so subclasses such
     * as buttons and edit fields count too.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Checks the view itself first, then its children depth-first in child order, and returns the
     * first match or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), type);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
