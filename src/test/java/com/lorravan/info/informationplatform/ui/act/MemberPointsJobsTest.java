/*
 * Drives the app's membership, points, daily sign-in, pay-password, bank-card, withdrawal and
 * invitation screens under Robolectric, and checks both what the views show and what BACKEND
 * records. Each test starts from a reset BACKEND, then writes a login into SharedPrefUtils through
 * loggedIn before opening any screen, because the screens read the token and the profile prefs.
 * Helpers walk view trees to find visible text, lists and marked calendar days, lay lists out so
 * their rows exist, type a pay password into the newest dialog, and count BACKEND table rows.
 * Waiting and navigation go through AppRun: until waits for a condition within a millisecond
 * limit, next yields the screen a tap started, and toast waits for a toast text.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Membership, points, sign-in, wallet, withdrawal, bank cards and invitations, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberPointsJobsTest {
    /** The seeded member (level 4, points history, two bank cards, commissions, a withdrawal). */
    private static final String MEMBER = "13800000600";
    /**
     * Application context of the test run, shared by every prefs read and write and by the intents
     * that open screens.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshBackend() {
        // Runs before each test so rows added by earlier tests (orders, cards, withdrawals, score
        // logs) cannot shift the exact counts these tests assert, such as two type-6 orders.
        BACKEND.reset();
    }

    /** Logged in as MainActivity leaves it: token and the prefs it stores from the profile. */
    private void loggedIn(String phone, String token) {
        // Writes the prefs the screens read at start: token, phone under both key spellings, and
        // the profile's level, pay-password flag, card count and share links.
        SharedPrefUtils.putString(app, "token", token);
        SharedPrefUtils.putString(app, "PHONE", phone);
        SharedPrefUtils.putString(app, "phone", phone);
        // Fields come from BACKEND's current profile for this phone, so balance or pay-password
        // changes made before this call are reflected in the prefs.
        JSONObject p = BACKEND.profile(phone);
        SharedPrefUtils.putInt(app, "level_id", p.getIntValue("level_id"));
        SharedPrefUtils.putInt(app, "IS_SETPWD", p.getIntValue("is_set_pay_pass"));
        SharedPrefUtils.putInt(app, "bank_card_count", p.getIntValue("bank_card_count"));
        SharedPrefUtils.putString(app, "INVITE_URL", p.getString("invite_url"));
        SharedPrefUtils.putString(app, "SHARE_URL", p.getString("share_url"));
        // Fixed at 100; the buy-points checks match it: 150 points show as 1.50 and take 10 down
        // to 8.5, and 100 points take 10 down to 9.
        SharedPrefUtils.putString(app, "PER_PRICE", "100");
    }

    private void member() {
        // Logs in through BACKEND to get a current token for the seeded member, then stores the
        // prefs for that member.
        loggedIn(MEMBER, BACKEND.login(MEMBER));
    }

    private String token() {
        // Empty string when no login has been stored; AppRun.page is given this token for pages
        // that need the user.
        return SharedPrefUtils.getString(app, "token", "");
    }

    private String newUser(String phone) {
        // Registers with a fixed login password. The new user replaces any earlier login in the
        // prefs, and the token is returned for callers that need it.
        String token = BACKEND.register(phone, "abc123");
        loggedIn(phone, token);
        return token;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its first requests are
        // already sent when the screen is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** True when a text view in this tree, the view itself included, passes the test. */
    private static boolean anyText(View view, java.util.function.Predicate<TextView> test) {
        // Depth-first search that checks the root before its children and stops at the first
        // match, so later views are never visited.
        if (view instanceof TextView && test.test((TextView) view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (anyText(((ViewGroup) view).getChildAt(i), test)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        // Only VISIBLE text views count, and the match is a substring, so a short text such as
        // "5432" also matches a masked card number.
        return anyText(view, t -> t.getVisibility() == View.VISIBLE && String.valueOf(t.getText()).contains(text));
    }

    private static boolean shows(Activity screen, String text) {
        // Searches only the activity's own window, so text inside a dialog must be checked through
        // that dialog's decor view instead.
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static String text(Activity screen, int id) {
        // Throws if the id is missing or the view is not a TextView, which fails the test at once.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lays the list out so that its rows exist. */
    private static void layout(View list) {
        // A ListView creates row views only during layout. The width is exact at 1080 and the
        // height is capped at 4000, so every row that fits in that height is built.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Runs work posted to the main looper during layout, so adapter binding has finished
        // before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the pay password into the password sheet last shown. */
    private static void payPassword(String pwd) {
        // The wait result is not asserted. If no sheet appears within 3000 ms, the lookup below
        // fails instead.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Takes the newest dialog, so callers reset ShadowDialog between payments to avoid reusing
        // an old sheet. The full password is set in one step, and the tests then expect a result
        // toast or the next screen with no further tap.
        GridPasswordView grid = (GridPasswordView) sheet.findViewById(R.id.pswView);
        ((EditText) grid.getChildAt(0)).setText(pwd);
    }

    /**
     * getIntValue reads a missing key as 0, so a row without the key counts only when value is 0.
     */
    private static int count(String table, String key, int value) {
        int n = 0;
        for (Object o : BACKEND.rows(table)) {
            n += ((JSONObject) o).getIntValue(key) == value ? 1 : 0;
        }
        return n;
    }

    /** Paid orders of that order_type. */
    private static int paid(int orderType) {
        int n = 0;
        for (Object o : BACKEND.rows("orders")) {
            JSONObject r = (JSONObject) o;
            // A row counts as paid only when status is 1. Created but unpaid orders are seen with
            // count instead.
            n += r.getIntValue("order_type") == orderType && r.getIntValue("status") == 1 ? 1 : 0;
        }
        return n;
    }

    // ---- VIP tab

    @Test
    public void vipTabShowsTheUsersLevelCardAndOpensOperationInfoAndPlans() {
        member();
        MainActivity main = open(MainActivity.class);
        // Opens the tab with the membership cards. Its pager and adapter appear later, hence the
        // wait.
        main.findViewById(R.id.rb_bottom_find).performClick();
        assertTrue(AppRun.until(() -> main.findViewById(R.id.viewPager) != null
                && ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null, 5000));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Three level cards. The current item at index 1 is the one the seeded level-4 member is
        // placed on.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shows(pager, "VIP会员"));
        assertTrue(shows(pager, "到期时间：2027-06-30"));

        main.findViewById(R.id.lay_yunyingxinxi).performClick();
        Activity info = AppRun.next(1000);
        assertTrue(info instanceof MemberInfoActivity);
        assertTrue(shows(info, "运营信息"));
        WebView web = (WebView) info.findViewById(R.id.wv_member_info);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/member/operation_mobile"));
        // The operation page is fetched with the member's token, and its content must name the
        // member's level.
        assertTrue(AppRun.page(shadowOf(web).getLastLoadedUrl(), token()).contains("会员等级：VIP会员</p><ul><li>收听全部电台"));

        // The pager's first child view is a level card, and tapping it opens that tier's page,
        // fetched here without a token.
        pager.getChildAt(0).findViewById(R.id.cardView).performClick();
        WebView tier = (WebView) AppRun.next(1000).findViewById(R.id.web);
        assertTrue(AppRun.page(shadowOf(tier).getLastLoadedUrl(), null).contains("<h1>普通会员</h1>"));

        main.findViewById(R.id.lay_huiyuanzhuanqu).performClick();
        assertTrue(AppRun.next(1000) instanceof JustForMemberActivity);

        // The plans button is tapped only once it is enabled, which happens after the screen's
        // data has loaded.
        AppRun.until(() -> main.findViewById(R.id.ll_vip).isEnabled(), 3000);
        main.findViewById(R.id.ll_vip).performClick();
        Activity plans = AppRun.next(1000);
        assertTrue(plans instanceof GouMaiVipActivity);
        ListView list = (ListView) plans.findViewById(R.id.listview);
        assertTrue(AppRun.until(() -> list.getAdapter() != null, 5000));
        assertEquals(3, list.getAdapter().getCount());
    }

    // ---- Buy membership

    @Test
    public void membershipPlansOfTheTierAndWalletPaysAlipayWechatStayUnpaid() {
        String phone = "13812340201";
        newUser(phone);
        // Balance of 2000 covers the 998 plan, so the wallet payment can succeed after the refused
        // attempts.
        BACKEND.addBalance(phone, 2000);
        BACKEND.setPayPassword(phone, "123456");
        // With the flag set, the wallet button opens the password sheet instead of the prompt to
        // set one, as shown in the pay-password test.
        SharedPrefUtils.putInt(app, "IS_SETPWD", 1);
        GouMaiVipActivity buy = open(GouMaiVipActivity.class,
                new Intent(app, GouMaiVipActivity.class).putExtra("type", 2));
        ListView list = (ListView) buy.findViewById(R.id.listview);
        assertTrue(AppRun.until(() -> list.getAdapter() != null, 5000));
        assertEquals(3, list.getAdapter().getCount());
        layout(list);
        assertTrue(shows(list, "会员（一年）"));
        assertTrue(shows(list, "998元"));
        // Selects the row at position 1, the plan whose price is checked later as the drop from
        // 2000 to 1002.
        list.performItemClick(list.getChildAt(1), 1, 1);

        // The default pay method is tried first and reports failure. Then WeChat is tried, and
        // both attempts leave an unpaid type-6 order.
        buy.findViewById(R.id.btn_pay).performClick();
        assertEquals("支付失败", AppRun.toast("支付失败"));
        buy.findViewById(R.id.rb_weixin).performClick();
        buy.findViewById(R.id.btn_pay).performClick();
        AppRun.until(() -> count("orders", "order_type", 6) == 2, 3000);
        // Two orders exist but none is paid, and the level stays 1, so opening an order alone
        // grants nothing.
        assertEquals(0, paid(6));
        assertEquals(1, BACKEND.profile(phone).getIntValue("level_id"));

        buy.findViewById(R.id.rb_yue).performClick();
        buy.findViewById(R.id.btn_pay).performClick();
        // A wrong password refuses the payment and leaves the balance untouched at 2000.
        payPassword("654321");
        assertEquals("支付密码错误", AppRun.toast("支付密码错误"));
        assertEquals(2000.0, BACKEND.profile(phone).getDoubleValue("account"), 0.001);

        // The count is kept so the check after success can prove the success toast is shown
        // exactly once.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        buy.findViewById(R.id.btn_pay).performClick();
        payPassword("123456");
        assertEquals("支付成功！", AppRun.toast("支付成功！"));
        assertTrue(AppRun.until(buy::isFinishing, 3000));
        assertEquals(toasts + 1, org.robolectric.shadows.ShadowToast.shownToastCount());
        JSONObject p = BACKEND.profile(phone);
        assertEquals(3, p.getIntValue("level_id"));
        // 2000 - 998 = 1002, and the level becomes 3.
        assertEquals(1002.0, p.getDoubleValue("account"), 0.001);
        assertEquals(3, SharedPrefUtils.getInt(app, "level_id", 0));
        // On success the screen copies the new level and expiry from the server into the prefs, so
        // other screens see the upgrade.
        assertEquals(p.getString("expire_time"), SharedPrefUtils.getString(app, "expire_time", ""));
    }

    // ---- Member pages

    @Test
    public void memberZoneShowsGradeBadgeAdviserAndOpensItsPages() {
        member();
        // The unread count passed in the extra is shown in the badge as "2".
        MemberActivity zone = open(MemberActivity.class, new Intent(app, MemberActivity.class).putExtra("vipMsgCount", 2));
        assertTrue(AppRun.until(() -> text(zone, R.id.tv_member_grade_member).equals("私人定制"), 5000));
        assertEquals("2", text(zone, R.id.tv_vip_msg_count));
        // The adviser row shows for this member. For the free user below, both it and the badge
        // are GONE.
        assertEquals(View.VISIBLE, zone.findViewById(R.id.rl_my_advise_member).getVisibility());

        zone.findViewById(R.id.rl_member_info_member).performClick();
        Activity info = AppRun.next(1000);
        assertTrue(info instanceof MemberInfoActivity);
        assertTrue(shows(info, "会员信息"));
        String infoUrl = shadowOf((WebView) info.findViewById(R.id.wv_member_info)).getLastLoadedUrl();
        assertTrue(infoUrl.endsWith("/member/basic_mobile"));
        // The member info page is fetched with the token, and its content carries the member's
        // name and school.
        assertTrue(AppRun.page(infoUrl, token()).contains("张华 育才学校"));

        zone.findViewById(R.id.rl_my_member_member).performClick();
        Activity mine = AppRun.next(1000);
        assertTrue(mine instanceof MyMemberActivity);
        assertTrue(AppRun.until(() -> text(mine, R.id.tv_vip_my_member).equals("私人订制会员"), 5000));
        assertEquals("续费", text(mine, R.id.tv_vipxufei));

        VipJieShaoActivity intro = open(VipJieShaoActivity.class);
        WebView page = (WebView) intro.findViewById(R.id.webview);
        // The intro screen loads the member_url from the profile, and that page shows the member's
        // expiry date.
        assertTrue(AppRun.until(() -> BACKEND.profile(MEMBER).getString("member_url").equals(shadowOf(page).getLastLoadedUrl()), 5000));
        assertTrue(AppRun.page(shadowOf(page).getLastLoadedUrl(), null).contains("到期时间：2027-06-30"));
        // Calling startFunction with "join" opens the plan screen.
        intro.startFunction("join");
        assertTrue(AppRun.next(1000) instanceof GouMaiVipActivity);

        // Replaces the login with a new free user, so the next zone screen reflects level 1.
        newUser("13812340301");
        MemberActivity free = open(MemberActivity.class);
        assertTrue(AppRun.until(() -> text(free, R.id.tv_member_grade_member).equals("免费会员"), 5000));
        assertEquals(View.GONE, free.findViewById(R.id.rl_my_advise_member).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.tv_vip_msg_count).getVisibility());
    }

    // ---- Points centre

    @Test
    public void pointsCentreShowsPointsAndTasksOpensHistoryPagedAndTheGuide() throws Exception {
        member();
        // The controller is kept so the screen can be paused and resumed below.
        ActivityController<JiFenActivity> screen = Robolectric.buildActivity(JiFenActivity.class).setup();
        JiFenActivity points = screen.get();
        // Seeded points are 320. The sign-in test later adds 5 to make 325.
        assertTrue(AppRun.until(() -> text(points, R.id.tv_jifen_num).equals("320"), 5000));
        assertTrue(AppRun.until(() -> text(points, R.id.tv_jifen_getnum).contains("今天已获得0积分"), 5000));
        ListView daily = (ListView) points.findViewById(R.id.list_meirirenwu);
        layout(daily);
        // Six daily tasks after the first reply.
        assertEquals(6, daily.getAdapter().getCount());
        // coming back to the screen shows each task once while the new reply is on its way
        screen.pause().resume();
        // Still six right after resume. Rows are not appended on top of the first reply while the
        // second one is pending.
        assertEquals(6, daily.getAdapter().getCount());
        assertTrue(AppRun.until(() -> {
            layout(daily);
            return shows(daily, "每次得5积分");
        }, 5000));
        // The first task row's action opens the sign-in screen. That visit signs in, which adds
        // the 13th score log counted below.
        daily.getChildAt(0).findViewById(R.id.tv_zuorenwu).performClick();
        assertTrue(AppRun.next(1000) instanceof SignActivity);

        points.findViewById(R.id.tv_jifenjilu).performClick();
        Activity history = AppRun.next(1000);
        com.handmark.pulltorefresh.library.PullToRefreshListView ptr =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) history.findViewById(R.id.lv_my_jifenjilu);
        ListView rows = ptr.getRefreshableView();
        // Counts are 1 + rows because the pull-to-refresh list has one adapter entry besides the
        // data rows. The first page holds 10.
        assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 1 + 10, 5000));
        // A pull up loads the next page. The second page brings the total to 13.
        AppRun.pull(ptr, false);
        assertEquals(13, count("score_logs", "customer_id", 600)); // 12 seeded, and the sign-in of the task row
        assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 1 + 13, 5000));

        points.findViewById(R.id.tv_jifenzhinan).performClick();
        Activity guide = AppRun.next(1000);
        assertTrue(guide instanceof JiFenZhiNanActivity);
        WebView web = (WebView) guide.findViewById(R.id.webView);
        // The guide is loaded as HTML data with a base URL, not by URL, so its content is read
        // from the shadow's last data load.
        assertTrue(AppRun.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("积分指南"));

        newUser("13812340401");
        Activity empty = open(JiFenJiLuActivity.class);
        // A new user with no score logs gets the empty-state image instead of rows.
        assertTrue(AppRun.until(() -> empty.findViewById(R.id.iv_no_my_jifenjilu).getVisibility() == View.VISIBLE, 5000));
    }

    /** Loads the next page as a pull up at the list's end does: the list's OnRefreshListener2. */
    @SuppressWarnings("unchecked")
    /** Taps the row of the list that shows this text. */
    private static void clickRow(ListView list, String text) {
        // Only rows built by layout are searched, so a row beyond the 4000-pixel height cap would
        // not be found.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no laid-out row contains the text.
        throw new AssertionError("no row shows " + text);
    }

    // ---- Buy points

    @Test
    public void buyPointsShowsThePriceRefusesNoAmountWalletPaysOthersStayUnpaid() {
        String phone = "13812340501";
        newUser(phone);
        // Balance 10 must cover 1.50 for 150 points.
        BACKEND.addBalance(phone, 10);
        BACKEND.setPayPassword(phone, "123456");
        SharedPrefUtils.putInt(app, "IS_SETPWD", 1);
        JiFenActivity points = open(JiFenActivity.class);
        points.findViewById(R.id.tv_jifengoumai).performClick();
        Activity buy = AppRun.next(1000);
        assertTrue(buy instanceof BuyJiFenActivity);
        EditText amount = (EditText) buy.findViewById(R.id.et_num);
        amount.setText("150");
        // 150 points at a price of 100 show as 1.50.
        assertEquals("1.50元", text(buy, R.id.tv_money));

        // The default method fails. The WeChat attempt is refused because WeChat is not installed.
        buy.findViewById(R.id.btn_buy).performClick();
        assertEquals("支付失败，请重试！", AppRun.toast("支付失败，请重试！"));
        buy.findViewById(R.id.lay_wx).performClick();
        buy.findViewById(R.id.btn_buy).performClick();
        assertEquals("请先安装微信！", AppRun.toast("请先安装微信！"));
        // Both attempts still created type-5 orders, and neither is paid.
        assertEquals(2, count("orders", "order_type", 5));
        assertEquals(0, paid(5));

        buy.findViewById(R.id.lay_yue).performClick();
        // An empty amount and "0" each pass the password sheet first and are then refused. The
        // dialog record is reset so the next round waits for a new sheet.
        for (String none : new String[]{"", "0"}) {
            amount.setText(none);
            buy.findViewById(R.id.btn_buy).performClick();
            payPassword("123456");
            assertEquals("请输入正确的积分数量", AppRun.toast("请输入正确的积分数量"));
            ShadowDialog.reset();
        }
        amount.setText("150");
        buy.findViewById(R.id.btn_buy).performClick();
        payPassword("123456");
        assertEquals("支付成功", AppRun.toast("支付成功"));
        // Success finishes the buy screen at once, without waiting.
        assertTrue(buy.isFinishing());
        assertEquals(150, BACKEND.profile(phone).getIntValue("current_score"));
        // 10 - 1.50 = 8.5, and the score is 150.
        assertEquals(8.5, BACKEND.profile(phone).getDoubleValue("account"), 0.001);
        JiFenActivity after = open(JiFenActivity.class);
        // Bought points are not counted in the points earned today, which stays 0.
        assertTrue(AppRun.until(() -> text(after, R.id.tv_jifen_getnum).contains("今天已获得0积分"), 5000));

        // points pay only what is priced in points: 5000 points for 0 points is refused
        JSONObject order = new JSONObject();
        order.put("order_type", 5);
        order.put("buy_score", 5000);
        order.put("pay_way", 1);
        String[] answer = new String[1];
        // Posts a type-5 order with pay way 1 directly through the HTTP client. The callback
        // writes the code and message into a one-element array, which the anonymous class can fill
        // in and the wait can read.
        OkHttpApi.getInstance().doPost(HttpConstant.DOWN_ORDER, order).execute(new MyCallBack(after) {
            @Override
            public void handleCodeError(int code, String msg) {
                answer[0] = code + " " + msg;
            }

            @Override
            public void handleResult(boolean hasResult, String result, String msg) {
            }
        });
        assertTrue(AppRun.until(() -> answer[0] != null, 5000));
        // Refused with code 1, and the score is still 150, so no points were taken.
        assertEquals("1 该订单不能用积分支付", answer[0]);
        assertEquals(150, BACKEND.profile(phone).getIntValue("current_score"));
    }

    // ---- Daily sign-in

    @Test
    public void signInOnceADayCalendarMarksTheDayAndTheCardIsEdited() {
        member();
        SignActivity sign = open(SignActivity.class);
        // Opening the sign-in screen signs in: the card shows the school and phone, and the score
        // goes from 320 to 325.
        assertTrue(AppRun.until(() -> text(sign, R.id.tv_school).equals("育才学校"), 5000));
        assertEquals(MEMBER, text(sign, R.id.tv_phone));
        assertEquals(325, BACKEND.profile(MEMBER).getIntValue("current_score"));
        // A second visit on the same day shows the card but adds nothing, so the score stays at
        // 325.
        SignActivity again = open(SignActivity.class);
        assertTrue(AppRun.until(() -> text(again, R.id.tv_school).equals("育才学校"), 5000));
        assertEquals(325, BACKEND.profile(MEMBER).getIntValue("current_score"));
        JiFenActivity points = open(JiFenActivity.class);
        ListView daily = (ListView) points.findViewById(R.id.list_meirirenwu);
        layout(daily);
        // After the sign-in, 5 points are earned today.
        assertTrue(AppRun.until(() -> text(points, R.id.tv_jifen_getnum).contains("今天已获得5积分"), 5000));
        layout(daily);
        TextView signTask = (TextView) daily.getChildAt(0).findViewById(R.id.tv_zuorenwu);
        // The sign-in task now reads as done.
        assertEquals("已完成", signTask.getText().toString());
        signTask.performClick();
        // Tapping the done task opens no screen within 300 ms.
        assertEquals(null, AppRun.next(300));

        again.getRightButton2().performClick();
        Activity calendar = AppRun.next(1000);
        assertTrue(calendar instanceof CalenderActivity);
        // The calendar reports 4 days of sign-ins, counting today's, and 20 points.
        assertTrue(AppRun.until(() -> text(calendar, R.id.tv_count).equals("您已累计签到4天"), 5000));
        assertEquals("20", text(calendar, R.id.tv_jifen));
        // Today's day of the month comes from the test machine's clock, so the marked cell depends
        // on the date the test runs.
        String today = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
        assertTrue(marked(calendar.findViewById(R.id.calendarView), today));

        again.findViewById(R.id.sdv_banner_sign).performClick();
        assertTrue(AppRun.next(1000) instanceof SimplePhotoViewActivity);

        again.findViewById(R.id.lay_edit).performClick();
        // The edit button shows a dialog holding a list, and its first item opens the custom text
        // screen.
        ListView sheet = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        sheet.performItemClick(null, 0, 0);
        Activity custom = AppRun.next(1000);
        assertTrue(custom instanceof CustomSignActivity);
        EditText words = (EditText) custom.findViewById(R.id.et_sign_custom_sign);
        // Text of only a space is refused like empty text, and the toast appears at once.
        words.setText(" ");
        custom.findViewById(R.id.btn_save_custom_sign).performClick();
        assertEquals("请输入签到文字", AppRun.lastToast());
        words.setText("办好每一所学校");
        custom.findViewById(R.id.btn_save_custom_sign).performClick();
        assertEquals("保存成功", AppRun.toast("保存成功"));
        SignActivity third = open(SignActivity.class);
        // A new sign-in screen shows the saved text, so the text is kept on the server, not only
        // on the old screen.
        assertTrue(AppRun.until(() -> text(third, R.id.tv_sign).equals("办好每一所学校"), 5000));
    }

    private static ListView findList(View view) {
        // Depth-first, returning the first ListView found with the root checked first, or null
        // when the tree has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView hit = findList(((ViewGroup) view).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** True when the calendar shows this day number filled (white on the mark colour). */
    private static boolean marked(View view, String day) {
        // A day counts as marked when a view has exactly that number as its text and white text
        // colour. The search stops at the first such view.
        return anyText(view, t -> day.equals(t.getText().toString()) && t.getCurrentTextColor() == android.graphics.Color.WHITE);
    }

    // ---- Pay password

    @Test
    public void payPasswordSetWithTheSmsCodeThenAWalletPaymentTakesIt() {
        String phone = "13812340701";
        // A new user has no pay password, so the wallet button leads to the prompt to set one.
        newUser(phone);
        BACKEND.addBalance(phone, 10);
        Activity buy = open(BuyJiFenActivity.class);
        ((EditText) buy.findViewById(R.id.et_num)).setText("100");
        buy.findViewById(R.id.lay_yue).performClick();
        buy.findViewById(R.id.btn_buy).performClick();
        // Taps the prompt's button that opens the pay-password screen.
        AppRun.clickText(ShadowDialog.getLatestDialog(), "去设置");
        Activity set = AppRun.next(1000);
        assertTrue(set instanceof XiuGaiZhiFuMiMaActivity);
        set.findViewById(R.id.tv_huoquyzm).performClick();
        // Waits until BACKEND has issued a code for this phone.
        assertTrue(AppRun.until(() -> BACKEND.smsCode(phone) != null, 5000));
        String code = BACKEND.smsCode(phone);
        ((EditText) set.findViewById(R.id.et_mimapwdnum)).setText("123456");
        ((EditText) set.findViewById(R.id.et_mimayzm)).setText(code.equals("000000") ? "111111" : "000000");
        ((BaseActivity) set).getRightButtonText().performClick();
        assertEquals("验证码错误", AppRun.toast("验证码错误"));
        // A wrong code leaves the local flag at 0.
        assertEquals(0, SharedPrefUtils.getInt(app, "IS_SETPWD", 0));

        ((EditText) set.findViewById(R.id.et_mimayzm)).setText(code);
        ((BaseActivity) set).getRightButtonText().performClick();
        assertEquals("设置支付密码成功", AppRun.toast("设置支付密码成功"));
        assertTrue(set.isFinishing());
        // Success sets the flag to 1 and finishes the screen.
        assertEquals(1, SharedPrefUtils.getInt(app, "IS_SETPWD", 0));

        // Clears the earlier prompt dialog so payPassword waits for the password sheet of this new
        // tap.
        ShadowDialog.reset();
        buy.findViewById(R.id.btn_buy).performClick();
        payPassword("123456");
        assertEquals("支付成功", AppRun.toast("支付成功"));
        assertEquals(100, BACKEND.profile(phone).getIntValue("current_score"));
        // 100 points cost 1.00, so the balance goes from 10 to 9.
        assertEquals(9.0, BACKEND.profile(phone).getDoubleValue("account"), 0.001);
    }

    // ---- Bank cards

    @Test
    public void bankCardsListedTheChosenOneUnboundOnceAndANewOneAdded() {
        member();
        CardsListActivity cards = open(CardsListActivity.class);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) cards.findViewById(R.id.lv_cards)).getRefreshableView();
        // Two seeded cards plus the list's extra entry, shown masked down to their last four
        // digits.
        assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 1 + 2, 5000));
        layout(rows);
        assertTrue(shows(rows, "**** **** **** 3445"));
        assertTrue(shows(rows, "**** **** **** 5432"));

        // Tapping a row asks for confirmation, and confirming unbinds the card.
        clickRow(rows, "**** **** **** 5432");
        AppRun.clickText(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("解绑成功!", AppRun.toast("解绑成功!"));
        AppRun.settle(1000);
        assertEquals(1 + 1, rows.getAdapter().getCount());
        assertFalse(shows(rows, "5432"));
        ShadowDialog.reset();
        // Dismissing the dialog cancels the unbind, so one card stays for the member.
        clickRow(rows, "**** **** **** 3445");
        ShadowDialog.getLatestDialog().dismiss();
        AppRun.settle(1000);
        assertEquals(1, count("bank_cards", "customer_id", 600));
        ShadowDialog.reset();
        clickRow(rows, "**** **** **** 3445");
        AppRun.clickText(ShadowDialog.getLatestDialog(), "确定");
        // Confirming on the last card removes it, and the empty layout is shown.
        assertTrue(AppRun.until(() -> count("bank_cards", "customer_id", 600) == 0, 5000));
        AppRun.settle(500);
        assertEquals(0, count("bank_cards", "customer_id", 600));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.lay_empty).getVisibility());

        cards.findViewById(R.id.btn_bind).performClick();
        Activity add = AppRun.next(1000);
        assertTrue(add instanceof AddCardActivity);
        ((EditText) add.findViewById(R.id.et_name_add_card)).setText("张华");
        ((EditText) add.findViewById(R.id.et_card_add_card)).setText("62284800");
        ((EditText) add.findViewById(R.id.et_bank_add_card)).setText("农业银行");
        // A card number of 8 digits is refused. The 19-digit one below is accepted.
        add.findViewById(R.id.btn_ok_add_card).performClick();
        assertEquals("请输入正确的银行卡号", AppRun.lastToast());
        ((EditText) add.findViewById(R.id.et_card_add_card)).setText("6228480012345678901");
        add.findViewById(R.id.btn_ok_add_card).performClick();
        assertEquals("绑定成功!", AppRun.toast("绑定成功!"));
        assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 1 + 1, 5000));
        layout(rows);
        // The new card is listed, masked down to its last four digits.
        assertTrue(shows(rows, "**** **** **** 8901"));
    }

    // ---- Withdraw

    @Test
    public void withdrawToThePickedCardThenProgressFlowByTypeAndDetail() {
        // The balance and pay password are set before member() so the prefs copied from the
        // profile reflect them.
        BACKEND.addBalance(MEMBER, 100);
        BACKEND.setPayPassword(MEMBER, "123456");
        member();
        WoDeYongJinActivity account = open(WoDeYongJinActivity.class);
        View header = account.findViewById(R.id.bt_tixian);
        // The withdraw button is enabled only after the account data has loaded.
        assertTrue(AppRun.until(() -> header.isEnabled(), 5000));
        assertTrue(shows(account, "佣金总额50.0元"));
        ListView commissions = ((com.handmark.pulltorefresh.library.PullToRefreshListView) account.findViewById(R.id.ptrl_yongjin)).getRefreshableView();
        layout(commissions);
        assertTrue(shows(commissions, "推荐陈老师购买了会员"));
        header.performClick();
        Activity cash = AppRun.next(1000);
        assertTrue(cash instanceof TiXianActivity);
        // The withdrawal screen starts with the card ending 3445.
        assertTrue(AppRun.until(() -> text(cash, R.id.bank_number).equals("尾号3445储蓄卡"), 5000));

        cash.findViewById(R.id.lay_hasBank).performClick();
        // The request is peeked before AppRun.next takes the chooser screen, so the same request
        // can be answered below.
        Intent request = shadowOf(cash).peekNextStartedActivityForResult().intent;
        Activity choose = AppRun.next(1000);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) choose.findViewById(R.id.lv_cards)).getRefreshableView();
        assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 1 + 2, 5000));
        clickRow(rows, "尾号5432储蓄卡");
        assertTrue(choose.isFinishing());
        // The chooser's result is handed back by hand with result code 2, and the screen then
        // shows the picked card.
        shadowOf(cash).receiveResult(request, 2, shadowOf(choose).getResultIntent());
        assertEquals("尾号5432储蓄卡", text(cash, R.id.bank_number));

        EditText amount = (EditText) cash.findViewById(R.id.et_qian);
        amount.setText("150");
        // 150 is more than the balance of 100, so it is refused before any password sheet.
        cash.findViewById(R.id.bt_tixian).performClick();
        assertEquals("可用余额不足，请调整提现金额", AppRun.lastToast());
        amount.setText("30");
        cash.findViewById(R.id.bt_tixian).performClick();
        payPassword("111111");
        assertEquals("支付密码错误", AppRun.toast("支付密码错误"));
        ShadowDialog.reset();
        cash.findViewById(R.id.bt_tixian).performClick();
        payPassword("123456");
        // The correct password opens the progress screen. 100 - 30 = 70.
        Activity progress = AppRun.next(5000);
        assertTrue(progress instanceof TiXianJinDuActivity);
        assertEquals("30", text(progress, R.id.tv_qian));
        assertEquals(70.0, BACKEND.profile(MEMBER).getDoubleValue("account"), 0.001);
        JSONArray withdrawals = BACKEND.rows("withdrawals");
        // The newest withdrawal row records bank_id 602, the card picked in the chooser instead of
        // the default.
        assertEquals(602, withdrawals.getJSONObject(withdrawals.size() - 1).getIntValue("bank_id"));

        progress.findViewById(R.id.bt_chakan).performClick();
        ZhangHuMingXiActivity flow = (ZhangHuMingXiActivity) AppRun.next(1000);
        ListView lines = ((com.handmark.pulltorefresh.library.PullToRefreshListView) flow.findViewById(R.id.lv_my_mingxi)).getRefreshableView();
        // Four account lines plus the list's extra entry before filtering.
        assertTrue(AppRun.until(() -> lines.getAdapter().getCount() == 1 + 4, 5000));
        flow.getRightButtonText().performClick();
        // The filter menu is a popup window, so it is found through the application shadow and not
        // through the activity.
        View onlyWithdrawals = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_tixian);
        onlyWithdrawals.performClick();
        // Filtering to withdrawals leaves two lines, one of them the -30.00 just made.
        assertTrue(AppRun.until(() -> lines.getAdapter().getCount() == 1 + 2, 5000));
        layout(lines);
        assertTrue(shows(lines, "-30.00"));
        // Child 0 is the list's extra entry, so child 1 is the first data line. Its detail shows
        // the pending status.
        lines.getChildAt(1).findViewById(R.id.lay_root).performClick();
        Activity detail = AppRun.next(1000);
        assertTrue(detail instanceof MingXiInfoActivity);
        assertTrue(AppRun.until(() -> text(detail, R.id.tv_status).equals("审核中"), 5000));
        assertEquals("-30.0", text(detail, R.id.tv_zhichu));

        // A new user with no card and no balance.
        newUser("13812340901");
        org.robolectric.android.controller.ActivityController<WoDeYongJinActivity> noCard =
                Robolectric.buildActivity(WoDeYongJinActivity.class).setup();
        View withdraw = noCard.get().findViewById(R.id.bt_tixian);
        assertTrue(AppRun.until(() -> withdraw.isEnabled(), 5000));
        withdraw.performClick();
        // With no card bound, the withdraw button prompts to add one, and confirming opens the
        // add-card screen.
        AppRun.clickText(ShadowDialog.getLatestDialog(), "确定");
        Activity add = AppRun.next(1000);
        assertTrue(add instanceof AddCardActivity);
        ((EditText) add.findViewById(R.id.et_name_add_card)).setText("王五");
        ((EditText) add.findViewById(R.id.et_card_add_card)).setText("6228480012345678901");
        ((EditText) add.findViewById(R.id.et_bank_add_card)).setText("农业银行");
        add.findViewById(R.id.btn_ok_add_card).performClick();
        assertEquals("绑定成功!", AppRun.toast("绑定成功!"));
        // Pausing and resuming reloads the account, which updates the card count in the prefs to
        // 1.
        noCard.pause().resume();
        assertTrue(AppRun.until(() -> SharedPrefUtils.getInt(app, "bank_card_count", 0) == 1, 5000));
        ShadowDialog.reset();
        withdraw.performClick();
        // Now that a card exists, the zero balance makes the button show the insufficient-balance
        // dialog.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额不足，暂不可以提现哦"));
    }

    // ---- Invitations and QR codes

    @Test
    public void inviteFriendsPageQrCodeOfTheShareLinkAndTheGuidesQrScreen() throws Exception {
        member();
        // The principal name in the prefs appears in the invite page text and on the QR screens.
        SharedPrefUtils.putString(app, "principal", "张华");
        YaoQingHaoYouActivity invite = open(YaoQingHaoYouActivity.class);
        WebView web = (WebView) invite.findViewById(R.id.webView);
        // The invite page loads the profile's invite_url unchanged.
        assertEquals(BACKEND.profile(MEMBER).getString("invite_url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(AppRun.page(shadowOf(web).getLastLoadedUrl(), null).contains("张华邀请您加入"));
        invite.getRightImageView4().performClick();
        Activity code = AppRun.next(1000);
        assertTrue(code instanceof CodeActivity);
        assertEquals("我是:张华", text(code, R.id.tv_name));
        // Reads the QR code bitmap shown by the code screen and copies its pixels for decoding.
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) code.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // PURE_BARCODE tells ZXing the image holds only the code, and the decoded text must be the
        // profile's share_url.
        assertEquals(BACKEND.profile(MEMBER).getString("share_url"),
                new com.google.zxing.qrcode.QRCodeReader().decode(image, java.util.Collections.singletonMap(
                        com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        assertTrue(AppRun.page(BACKEND.profile(MEMBER).getString("share_url"), null).contains("张华邀请您加入"));

        Activity guide = open(JiFenZhiNanActivity.class);
        ((BaseActivity) guide).getRightButton().performClick();
        Activity card = AppRun.next(1000);
        assertTrue(card instanceof ErWeiMaActivity);
        assertEquals("张华", text(card, R.id.tv_erweima_name));
    }
}
