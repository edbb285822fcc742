package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Membership, points, sign-in, wallet, withdrawal, bank cards and invitations (issue 20), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberPointsJobsTest {
    /** The seeded member (level 4, points history, two bank cards, commissions, a withdrawal). */
    private static final String MEMBER = "13800000600";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshBackend() {
        BACKEND.reset();
    }

    /** Logged in as MainActivity leaves it: token and the prefs it stores from the profile. */
    private void loggedIn(String phone, String token) {
        SharedPrefUtils.putString(app, "token", token);
        SharedPrefUtils.putString(app, "PHONE", phone);
        SharedPrefUtils.putString(app, "phone", phone);
        JSONObject p = BACKEND.profile(phone);
        SharedPrefUtils.putInt(app, "level_id", p.getIntValue("level_id"));
        SharedPrefUtils.putInt(app, "IS_SETPWD", p.getIntValue("is_set_pay_pass"));
        SharedPrefUtils.putInt(app, "bank_card_count", p.getIntValue("bank_card_count"));
        SharedPrefUtils.putString(app, "INVITE_URL", p.getString("invite_url"));
        SharedPrefUtils.putString(app, "SHARE_URL", p.getString("share_url"));
        SharedPrefUtils.putString(app, "PER_PRICE", "100");
    }

    private void member() {
        loggedIn(MEMBER, BACKEND.logIn(MEMBER));
    }

    private String newUser(String phone) {
        String token = BACKEND.register(phone, "abc123");
        loggedIn(phone, token);
        return token;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lays the list out so that its rows exist. */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the pay password into the password sheet last shown. */
    private static void payPassword(String pwd) {
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridPasswordView grid = (GridPasswordView) sheet.findViewById(R.id.pswView);
        ((EditText) grid.getChildAt(0)).setText(pwd);
    }

    private static int count(String table, String key, int value) {
        int n = 0;
        for (Object o : BACKEND.rows(table)) {
            n += ((JSONObject) o).getIntValue(key) == value ? 1 : 0;
        }
        return n;
    }

    // ---- 1. VIP tab

    @Test
    public void vipTabShowsTheUsersLevelCardAndOpensOperationInfoAndPlans() {
        member();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_bottom_find).performClick();
        assertTrue(AppRun.until(() -> main.findViewById(R.id.viewPager) != null
                && ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null, 5000));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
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

        AppRun.until(() -> main.findViewById(R.id.ll_vip).isEnabled(), 3000);
        main.findViewById(R.id.ll_vip).performClick();
        Activity plans = AppRun.next(1000);
        assertTrue(plans instanceof GouMaiVipActivity);
        ListView list = (ListView) plans.findViewById(R.id.listview);
        assertTrue(AppRun.until(() -> list.getAdapter() != null, 5000));
        assertEquals(3, list.getAdapter().getCount());
    }

    // ---- 2. Buy membership

    @Test
    public void membershipPlansOfTheTierAndWalletPaysAlipayWechatStayUnpaid() {
        String phone = "13812340201";
        newUser(phone);
        BACKEND.addBalance(phone, 2000);
        BACKEND.setPayPassword(phone, "123456");
        SharedPrefUtils.putInt(app, "IS_SETPWD", 1);
        GouMaiVipActivity buy = open(GouMaiVipActivity.class,
                new Intent(app, GouMaiVipActivity.class).putExtra("type", 1));
        ListView list = (ListView) buy.findViewById(R.id.listview);
        assertTrue(AppRun.until(() -> list.getAdapter() != null, 5000));
        assertEquals(2, list.getAdapter().getCount());
        layout(list);
        assertTrue(shows(list, "校营通会员（一年）"));
        assertTrue(shows(list, "1980元"));
        list.performItemClick(list.getChildAt(1), 1, 1);

        buy.findViewById(R.id.btn_pay).performClick();
        assertEquals("支付失败", AppRun.toast("支付失败"));
        buy.findViewById(R.id.rb_weixin).performClick();
        buy.findViewById(R.id.btn_pay).performClick();
        AppRun.until(() -> count("orders", "order_type", 6) == 2, 3000);
        for (Object o : BACKEND.rows("orders")) {
            assertEquals(0, ((JSONObject) o).getIntValue("status"));
        }
        assertEquals(1, BACKEND.profile(phone).getIntValue("level_id"));

        buy.findViewById(R.id.rb_yue).performClick();
        buy.findViewById(R.id.btn_pay).performClick();
        payPassword("654321");
        assertEquals("支付密码错误", AppRun.toast("支付密码错误"));
        assertEquals(2000.0, BACKEND.profile(phone).getDoubleValue("account"), 0.001);

        buy.findViewById(R.id.btn_pay).performClick();
        payPassword("123456");
        assertEquals("支付成功！", AppRun.toast("支付成功！"));
        assertTrue(AppRun.until(buy::isFinishing, 3000));
        JSONObject p = BACKEND.profile(phone);
        assertEquals(5, p.getIntValue("level_id"));
        assertEquals(920.0, p.getDoubleValue("account"), 0.001);
        assertEquals(5, SharedPrefUtils.getInt(app, "level_id", 0));
        assertEquals(p.getString("expire_time"), SharedPrefUtils.getString(app, "expire_time", ""));
    }
}
