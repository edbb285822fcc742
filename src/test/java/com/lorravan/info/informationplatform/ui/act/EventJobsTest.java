/*
 * Robolectric tests cover the event screens, each driven against AppRun.BACKEND. These are the
 * meeting list reached from the home grid, the event detail with its web-page links and share
 * board, ticket ordering and participant forms, activity codes, enrollment shows and apps, and
 * service records with reviews. Every test resets the backend and signs in the seeded user
 * 13800000000 by storing the token BACKEND.login returns. Assertions read screen text, the URLs
 * that shadow WebViews loaded, the intents the app started and the rows the backend recorded.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

/** Events: meetings, tickets, participants, codes, shows and apps, service records, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    @Before
    public void loggedInSeedUser() {
        BACKEND.reset();
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "token", BACKEND.login("13800000000"));
    }

    private static int rows(ListView list) {
        // The adapter may be null before the first load; it counts as 0 so the wait conditions
        // stay false instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter, so it does not depend on which rows are on
        // screen.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Depth-first search that checks the view itself, then its children in index order, and
     * returns the first match of the type; null when none matches.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T hit = first(((ViewGroup) view).getChildAt(i), type);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The event's detail once its answer is shown (the title leaves its placeholder). */
    private static ADetailActivity openDetail(int id) {
        ADetailActivity detail = Robolectric.buildActivity(ADetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        AppRun.until(() -> !"活动详情页".equals(detail.getTitleTextView().getText().toString()), 5000);
        return detail;
    }

    @Test
    public void meetingsFromTheHomeGridWithBannerPagedThenDetailLinksAndShare() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        // The decor view is measured and laid out on every poll with a 20000 px height, so views
        // far down the home page are laid out too; the wait ends once gv_hot_tab_kb holds 8 items.
        AppRun.until(() -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 20000);
            AdapterView<?> grid = (AdapterView<?>) decor.findViewById(R.id.gv_hot_tab_kb);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 8;
        }, 6000);
        ((AdapterView<?>) decor.findViewById(R.id.gv_hot_tab_kb)).performItemClick(null, 6, 0);
        Activity meetings = AppRun.next(500);
        assertTrue(meetings instanceof XZMeettingActivity);
        ListView list = (ListView) meetings.findViewById(R.id.lv_activity);
        // The first page holds 3 meetings; pulling up the scroll view adds one, for 4.
        assertTrue(AppRun.until(() -> rows(list) == 3, 5000));
        ViewPager banner = first(meetings.findViewById(R.id.convenientBanner_activity), ViewPager.class);
        assertTrue(banner.getAdapter().getCount() > 0);
        AppRun.pull(meetings.findViewById(R.id.ptsv_activity_fragment), false);
        assertTrue(AppRun.until(() -> rows(list) == 4, 5000));

        // Row 1 opens event 1, whose page URL ends in /activity/1 and whose bar shows the sign-up
        // label.
        list.performItemClick(row(list, 1), 1, 1);
        Activity detail = AppRun.next(1000);
        assertTrue(detail instanceof ADetailActivity);
        TextView bar = (TextView) detail.findViewById(R.id.tv_ok_activity_detail);
        assertTrue(AppRun.until(() -> "开始报名".equals(bar.getText().toString()), 5000));
        assertEquals("2027校长年会", ((BaseActivity) detail).getTitleTextView().getText().toString());
        WebView web = (WebView) detail.findViewById(R.id.webView_activity_detail);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/activity/1"));

        // Links the page sends go through the WebViewClient: type=3 dials the event's number,
        // from=share starts nothing, and type=2 with coordinates opens SiteActivity with the venue
        // name.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://activity?type=3");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0371-60000001", dial.getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://activity?from=share");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://activity?type=2&longitude=113.72&latitude=34.77");
        Activity map = AppRun.next(500);
        assertTrue(map instanceof SiteActivity);
        assertEquals("郑州国际会展中心", map.getIntent().getStringExtra("site"));

        ((BaseActivity) detail).getRightButton3().performClick();
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("微信", board.getAdapter().getItem(0).toString());
        board.performItemClick(board.getAdapter().getView(0, null, board), 0, 0);
        assertEquals(" 分享取消了", AppRun.toast(" 分享取消了"));
    }

    @Test
    public void applyFreeTicketsFillParticipantsAndSeeTheCodes() {
        // Event 1 offers 2 tickets and the first is free, so the total is 0; the plus button
        // raises the quantity to 2, so two participants are recorded after paying.
        ADetailActivity detail = openDetail(1);
        detail.findViewById(R.id.rl_apply_activity_detail).performClick();
        Activity tickets = AppRun.next(500);
        ListView ticketList = (ListView) tickets.findViewById(R.id.lv_coupon);
        assertTrue(AppRun.until(() -> rows(ticketList) == 2, 5000));
        row(ticketList, 0).findViewById(R.id.item_rl_ok_coupon).performClick();
        Activity confirm = AppRun.next(500);
        assertTrue(confirm instanceof ConfirmOrderActivity);
        TextView total = (TextView) confirm.findViewById(R.id.tv_total_price_confirm_order);
        assertTrue(AppRun.until(() -> "合计：0".equals(total.getText().toString()), 5000));
        confirm.findViewById(R.id.ib_plus_confirm_order).performClick();
        confirm.findViewById(R.id.tv_ok_confirm_order).performClick();
        assertEquals("支付成功！", AppRun.toast("支付成功！"));
        // A successful order returns to the meeting list.
        Activity meetings = AppRun.next(500);
        assertTrue(meetings instanceof XZMeettingActivity);
        assertEquals(2, BACKEND.rows("participants").size());

        // Once participants exist, the bar asks for participant details and the same button opens
        // the participant list.
        detail = openDetail(1);
        assertEquals("完善参加人信息", ((TextView) detail.findViewById(R.id.tv_ok_activity_detail)).getText().toString());
        detail.findViewById(R.id.rl_apply_activity_detail).performClick();
        Activity people = AppRun.next(500);
        ListView peopleList = (ListView) people.findViewById(R.id.lv_perfect_info);
        assertTrue(AppRun.until(() -> rows(peopleList) == 2, 5000));
        peopleList.performItemClick(row(peopleList, 0), 0, 0);
        WriteParticipantInfoActivity form = (WriteParticipantInfoActivity) AppRun.next(500);
        // The form is loaded for event 1 and the first participant's id; AppRun.page returns its
        // HTML for the user's token.
        int pid = BACKEND.rows("participants").getJSONObject(0).getIntValue("id");
        WebView page = (WebView) form.findViewById(R.id.wv_write_participant_info);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/activity/form_show?id=1&pid=" + pid));
        String token = SharedPrefUtils.getString(RuntimeEnvironment.getApplication(), "token", "");
        assertTrue(AppRun.page(shadowOf(page).getLastLoadedUrl(), token).contains("<p>单位 <input name=\"单位\"></p>"));
        String sent = "app://participant?id=1&pid=" + pid + "&" + Uri.encode("姓名") + "=" + Uri.encode("王芳")
                + "&" + Uri.encode("单位") + "=" + Uri.encode("明德学校") + "&" + Uri.encode("电话") + "=";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, sent);
        assertEquals("请填写电话", AppRun.toast("请填写电话"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, sent + "13900000001");
        assertEquals("提交成功", AppRun.toast("提交成功"));
        assertTrue(form.isFinishing());
        JSONArray forms = BACKEND.rows("participants").getJSONObject(0).getJSONArray("forms");
        assertEquals("13900000001", forms.getJSONObject(2).getString("value"));

        ((BaseActivity) meetings).getRightImageView4().performClick();
        Activity codes = AppRun.next(500);
        assertTrue(codes instanceof ACActivity);
        assertTrue(AppRun.until(() -> codes.findViewById(R.id.iv_no_activity_code).getVisibility() == View.GONE, 5000));
        ViewPager pages = first(codes.findViewById(R.id.convenientBanner_ac), ViewPager.class);
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void paidTicketWithACouponByAlipayStaysUnpaid() {
        // Event 12 at price 200 with ticket 1; the coupon in row 1 (row 0 is the header) takes 20
        // off, so 200 becomes 180.
        Activity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, new Intent()
                .putExtra("id", 12).putExtra("price", 200).putExtra("ticketId", 1)).setup().get();
        TextView total = (TextView) confirm.findViewById(R.id.tv_total_price_confirm_order);
        assertTrue(AppRun.until(() -> "合计：200".equals(total.getText().toString()), 5000));
        confirm.findViewById(R.id.rl_coupon_confirm_order).performClick();
        Activity coupons = AppRun.next(500);
        ListView couponList = ((PullToRefreshListView) coupons.findViewById(R.id.lv_discount_coupon)).getRefreshableView();
        assertTrue(AppRun.until(() -> rows(couponList) == 1 + 1, 5000));
        couponList.performItemClick(row(couponList, 1), 1, 1);
        AppRun.settle(200);
        assertEquals("合计：180", total.getText().toString());

        // Alipay fails, so the type-7 order for 180 stays at status 0. No participant is added,
        // the screen stays open, and the event still offers sign-up.
        confirm.findViewById(R.id.tv_ok_confirm_order).performClick();
        assertEquals("￥180.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_price)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.icon_select_btn_ali).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        assertEquals("支付失败，请重试！", AppRun.toast("支付失败，请重试！"));
        JSONArray orders = BACKEND.rows("orders");
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals(7, order.getIntValue("order_type"));
        assertEquals(0, order.getIntValue("status"));
        assertEquals(180.0, order.getDoubleValue("money"), 0.001);
        assertTrue(BACKEND.rows("participants").isEmpty());
        assertFalse(confirm.isFinishing());
        assertEquals("开始报名", ((TextView) openDetail(1).findViewById(R.id.tv_ok_activity_detail)).getText().toString());
    }

    @Test
    public void showsAndAppsFromTheVipTabOpenAndShare() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_bottom_find).performClick();
        AppRun.settle(300);
        main.findViewById(R.id.lay_zhaoshengxiu).performClick();
        Activity enroll = AppRun.next(500);
        assertTrue(enroll instanceof EnrollShowActicity);
        ViewPager pager = (ViewPager) enroll.findViewById(R.id.vp_enroll_show);
        // Page 0 of the pager lists 3 shows after its header row; row 2 is the second show, loaded
        // from /h5/show?id=2 under the backend's base URL.
        ListView shows = ((PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.ptrf_enroll_show)).getRefreshableView();
        assertTrue(AppRun.until(() -> rows(shows) == 1 + 3, 5000));
        shows.performItemClick(row(shows, 2), 2, 2);
        Activity show = AppRun.next(500);
        assertTrue(show instanceof ActivityShowDetail);
        assertEquals("暑期夏令营", show.getIntent().getStringExtra("name"));
        WebView web = (WebView) show.findViewById(R.id.wv_activity_show_detail);
        assertEquals(BACKEND.getBaseUrl() + "/h5/show?id=2", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppRun.page(shadowOf(web).getLastLoadedUrl(), null).contains("暑期夏令营报名"));

        // Opened by intent with an empty thumb; the right button must open the share dialog.
        Activity app = Robolectric.buildActivity(MyAppDetailActivity.class, new Intent()
                .putExtra("url", "https://new.service-portal.example/h5/app?id=1").putExtra("name", "招生报名表")
                .putExtra("desc", "在线招生报名").putExtra("thumb", "")).setup().get();
        ((BaseActivity) app).getRightButton().performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serviceRecordsFromTheVipTabThenReviewOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_bottom_find).performClick();
        AppRun.settle(300);
        main.findViewById(R.id.lay_fuwujilu).performClick();
        Activity records = AppRun.next(500);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_service_recorder)).getRefreshableView();
        // The first page holds 3 records and the pull adds one; row 1 is the first record.
        assertTrue(AppRun.until(() -> rows(list) == 1 + 3, 5000));
        AppRun.pull(records.findViewById(R.id.lv_service_recorder), false);
        assertTrue(AppRun.until(() -> rows(list) == 1 + 4, 5000));

        list.performItemClick(row(list, 1), 1, 1);
        BaseActivity detail = (BaseActivity) AppRun.next(500);
        assertEquals("招生方案咨询", ((TextView) detail.findViewById(R.id.tv_title_new_service_detail)).getText().toString());
        assertEquals("微信电话", ((TextView) detail.findViewById(R.id.tv_method_new_service_detail)).getText().toString());
        detail.getRightButtonText().performClick();
        Activity write = AppRun.next(500);
        // Submitting with no rating is refused; 4 stars with a comment succeeds.
        write.findViewById(R.id.btn_submit_write_comment).performClick();
        assertEquals("请选择评分", AppRun.lastToast());
        ((RatingBar) write.findViewById(R.id.rb_star_write_comment)).setRating(4);
        ((EditText) write.findViewById(R.id.et_comment_write_comment)).setText("很有帮助");
        write.findViewById(R.id.btn_submit_write_comment).performClick();
        assertEquals("评价成功！", AppRun.toast("评价成功！"));
        // The result is handed to the detail screen through its shadow; the detail then shows the
        // comment, and the backend stores star 4.
        shadowOf(detail).receiveResult(write.getIntent(), 0, shadowOf(write).getResultIntent());
        assertEquals("很有帮助", ((TextView) detail.findViewById(R.id.tv_comment_service_detail)).getText().toString());
        assertEquals(4, BACKEND.rows("service_records").getJSONObject(0).getJSONObject("review").getIntValue("star"));
    }

    @Test
    public void screensOpenedByTheirIntentShowTheirExtras() {
        // apply_money 200 × num 2 = 400 is shown as the paid amount; the finish button opens a
        // screen carrying event id 1.
        Activity paid = Robolectric.buildActivity(PaySuccessActivity.class, new Intent().putExtra("id", 1)
                .putExtra("thumb", "").putExtra("title", "2027校长年会").putExtra("apply_money", 200)
                .putExtra("orderId", "1").putExtra("num", 2)).setup().get();
        assertEquals("支付金额：400元", ((TextView) paid.findViewById(R.id.tv_total_pay_success)).getText().toString());
        paid.findViewById(R.id.btn_complete_msg_pay_success).performClick();
        assertEquals(1, AppRun.next(500).getIntent().getIntExtra("id", -1));

        Activity shows = Robolectric.buildActivity(ShowActivity.class).setup().get();
        // The list is found by type; 3 shows plus the header row.
        View lv = first(shows.getWindow().getDecorView(), ListView.class);
        assertTrue(AppRun.until(() -> rows((ListView) lv) == 1 + 3, 5000));
        // These two screens are only checked to start without finishing on their own.
        assertFalse(Robolectric.buildActivity(XZMeettingEnterActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(OfficeDeatilActivity.class).setup().get().isFinishing());
    }
}
