/*
 * Robolectric tests drive the document, course, VIP video and member-zone screens reached from the
 * shop and VIP tabs. Each action is checked against what AppRun.BACKEND recorded: mails, orders,
 * favourites, score and balance. Each test starts from a reset backend with a newly registered
 * user, whose token and phone are written to shared preferences. An Events recorder is registered
 * on the default EventBus for the test and unregistered after it. Helpers open a screen from a tab
 * tile or by intent, read list rows past the pull-to-refresh header, and open the send-to-email
 * sheet.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ArticleResBean;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** Documents, courses, VIP videos and the member zone, from the shop and VIP tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DocumentCourseJobsTest {
    /**
     * Phone number of the user registered in loggedIn; it also selects this user's rows in the
     * backend.
     */
    private static final String PHONE = "13800000418";
    private final Context app = RuntimeEnvironment.getApplication();

    /** Records the favourites events the detail screens post. */
    public static class Events {
        /**
         * The id of each EventBusMsgBean received, in order; tests wait for id 10 after removing a
         * favourite.
         */
        final List<Integer> ids = new ArrayList<>();

        @Subscribe
        public void onEventMainThread(EventBusMsgBean msg) {
            ids.add(msg.id);
        }
    }

    private final Events events = new Events();

    @Before
    public void loggedIn() {
        BACKEND.reset();
        // register returns the string stored under "token", so requests made by the screens carry
        // this user.
        SharedPrefUtils.putString(app, "token", BACKEND.register(PHONE, "abc123"));
        SharedPrefUtils.putString(app, "PHONE", PHONE);
        // JUnit creates a new test object per method, so each test registers a fresh Events and
        // records only its own events.
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    /** MainActivity on one bottom tab, then a tap on a view of that tab; returns the screen it starts. */
    private Activity fromTab(int tab, int tile) {
        // The settle calls before and after the tab switch give the tab's content time to appear
        // before the tile is tapped.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle(500);
        main.findViewById(tab).performClick();
        AppRun.settle(500);
        // Earlier started activities are cleared, so the next started activity read afterwards is
        // the one this tap opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(tile).performClick();
        return AppRun.next(2000);
    }

    private static ListView list(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The rows' titles (the pull-to-refresh header row left out). */
    private static List<String> titles(ListView lv) {
        List<String> titles = new ArrayList<>();
        // Adapter position 0 is the header row the pull-to-refresh list adds, so titles start at
        // 1; ten items give an adapter count of 11.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            titles.add(((ArticleResBean.DataBean) lv.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static List<String> rowsOf(ListView lv, int count) {
        // The count excludes the header: rowsOf(lv, 10) waits for an adapter count of 11.
        AppRun.until(() -> lv.getAdapter().getCount() - 1 == count, 5000);
        return titles(lv);
    }

    private static void tapRow(ListView lv, int row) {
        // Callers number rows without the header, so row 0 is clicked at adapter position 1.
        lv.performItemClick(lv.getAdapter().getView(row + 1, null, lv), row + 1, row + 1);
    }

    private boolean shownRead(ListView lv, int row) {
        TextView title = lv.getAdapter().getView(row + 1, null, lv).findViewById(R.id.tv_title);
        // A row counts as read when its title is drawn in colorTextGray1.
        return title.getCurrentTextColor() == app.getResources().getColor(R.color.colorTextGray1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity detail(Class<? extends Activity> type, int articleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("articleId", articleId);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // The detail counts as loaded once tv_name holds text.
        AppRun.until(() -> text(screen, R.id.tv_name).length() > 0, 5000);
        return screen;
    }

    /** Taps "发送到邮箱" and answers the sheet that comes up with this e-mail address. */
    private static Dialog sendTo(Activity doc, String email) {
        // Cleared first, so getLatestDialog returns the sheet this click opened and not one left
        // from an earlier call.
        ShadowDialog.reset();
        doc.findViewById(R.id.sendToE_mail).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A null address leaves the field as the sheet filled it, which lets a test check the
        // remembered address.
        if (email != null) {
            ((EditText) sheet.findViewById(R.id.et_email)).setText(email);
        }
        return sheet;
    }

    private static void typePayPassword(String pwd) {
        // The password grid appears in a dialog after the buy button; the whole password is typed
        // into the grid's first child.
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pswView) != null, 2000);
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.pswView);
        ((EditText) grid.getChildAt(0)).setText(pwd);
    }

    private int mails(int articleId) {
        int n = 0;
        // Counts the mails the backend recorded for one article id; returns 0 when there are none.
        for (Object o : BACKEND.rows("mails")) {
            n += ((JSONObject) o).getIntValue("article_id") == articleId ? 1 : 0;
        }
        return n;
    }

    private JSONObject lastOrder() {
        JSONArray orders = BACKEND.rows("orders");
        return orders.getJSONObject(orders.size() - 1);
    }

    @Test
    public void documentsArePagedToTheEndKeepReadMarksAndOpenTheDetail() {
        Activity docs = fromTab(R.id.rb_bottom_activity, R.id.lay_wd);
        assertTrue(docs instanceof WenDangActivity);
        ListView lv = list(docs, R.id.lv_wen_dang);
        assertEquals("校长管理手册", rowsOf(lv, 10).get(0));
        // Pulling up (false) loads the next page: the first page has 10 rows, the second adds 1
        // for 11, and a third pull finds nothing more and shows the end-of-list toast.
        AppRun.pull((View) lv.getParent(), false);
        assertEquals("教师培训课件", rowsOf(lv, 11).get(10));
        AppRun.pull((View) lv.getParent(), false);
        assertEquals("已全部加载完毕", AppRun.toast("已全部加载完毕"));

        // Opens the second document, which the rebuilt list later shows as read.
        tapRow(lv, 1);
        Activity detail = AppRun.next(2000);
        assertTrue(detail instanceof WenDangDetaiActivity);
        AppRun.until(() -> text(detail, R.id.tv_name).length() > 0, 5000);
        assertEquals("教学计划模板", text(detail, R.id.tv_name));
        assertEquals("教学计划模板.pdf", text(detail, R.id.tv_title));
        assertEquals("需要50积分", text(detail, R.id.tv_jifen));

        // A new list activity loads the first page again; the read mark survives, so row 1 is gray
        // and row 0, never opened, is not.
        ListView again = list(Robolectric.buildActivity(WenDangActivity.class).setup().get(), R.id.lv_wen_dang);
        rowsOf(again, 10);
        assertTrue(shownRead(again, 1));
        assertTrue(!shownRead(again, 0));
    }

    @Test
    public void freeAndPointsDocumentsAreSentToTheTypedAddress() {
        // Article 401 is free. An empty address and a malformed address are each refused with
        // their own toast, and no mail is recorded.
        Activity free = detail(WenDangDetaiActivity.class, 401);
        Dialog sheet = sendTo(free, "");
        AppRun.clickText(sheet, "确认兑换");
        assertEquals("请输入您的邮箱", AppRun.lastToast());
        ((EditText) sheet.findViewById(R.id.et_email)).setText("not-an-address");
        AppRun.clickText(sheet, "确认兑换");
        assertEquals("邮箱输入有误，请重新输入", AppRun.lastToast());
        assertEquals(0, mails(401));
        AppRun.clickText(sendTo(free, "head@school.example"), "确认兑换");
        assertEquals("发送成功！", AppRun.toast("发送成功！"));
        assertEquals("head@school.example", ((JSONObject) BACKEND.rows("mails").get(0)).getString("email"));
        // Gives the first send time to finish before the sheet is reopened.
        AppRun.settle(1500);
        // null keeps the address the sheet fills in, which must be the address used last.
        sheet = sendTo(free, null);
        assertEquals("head@school.example", ((EditText) sheet.findViewById(R.id.et_email)).getText().toString());
        AppRun.clickText(sheet, "确认兑换");
        assertEquals("已发送！", AppRun.toast("已发送！"));
        assertEquals(2, mails(401));
        // Two mails but still one order: the repeat send shows the already-sent toast and creates
        // no new order.
        assertEquals(1, AppRun.rowsOf("orders", PHONE).size());

        // Article 402 costs 50 points. With none the send is refused; after 60 are added it
        // succeeds and 60 − 50 = 10 points remain.
        Activity points = detail(WenDangDetaiActivity.class, 402);
        AppRun.clickText(sendTo(points, "head@school.example"), "确认兑换");
        assertEquals("积分不足", AppRun.toast("积分不足"));
        BACKEND.addScore(PHONE, 60);
        AppRun.clickText(sendTo(points, "head@school.example"), "确认兑换");
        assertEquals("支付成功！", AppRun.toast("支付成功！"));
        assertEquals(10, BACKEND.profile(PHONE).getIntValue("current_score"));
        assertEquals(1, mails(402));
    }

    @Test
    public void moneyDocumentPaidFromTheWalletOnceThenSentAgainFree() {
        // Marks a pay password as set both in the preference the screen reads and in the backend,
        // where it is 123456.
        SharedPrefUtils.putInt(app, "IS_SETPWD", 1);
        BACKEND.setPayPassword(PHONE, "123456");
        Activity doc = detail(WenDangDetaiActivity.class, 403);
        Dialog sheet = sendTo(doc, "head@school.example");
        // lay_yue chooses the wallet; a wrong password, then a balance that is too low, are each
        // refused before any mail is sent.
        sheet.findViewById(R.id.lay_yue).performClick();
        sheet.findViewById(R.id.btn_buy).performClick();
        typePayPassword("654321");
        assertEquals("支付密码错误", AppRun.toast("支付密码错误"));

        sheet = sendTo(doc, "head@school.example");
        sheet.findViewById(R.id.lay_yue).performClick();
        sheet.findViewById(R.id.btn_buy).performClick();
        typePayPassword("123456");
        assertEquals("余额不足", AppRun.toast("余额不足"));

        // After 30 is added, paying leaves 10 in the account, so the price is 20; the order
        // records pay_way 2.
        BACKEND.addBalance(PHONE, 30);
        sheet = sendTo(doc, "head@school.example");
        sheet.findViewById(R.id.lay_yue).performClick();
        sheet.findViewById(R.id.btn_buy).performClick();
        typePayPassword("123456");
        assertEquals("支付成功！", AppRun.toast("支付成功！"));
        assertEquals(10.0, BACKEND.profile(PHONE).getDoubleValue("account"), 0.001);
        assertEquals(2, lastOrder().getIntValue("pay_way"));
        assertEquals(1, mails(403));

        // Once paid, sending to another address costs nothing: the balance stays 10 and a second
        // mail is recorded.
        AppRun.settle(1500);
        AppRun.clickText(sendTo(doc, "other@school.example"), "确认兑换");
        assertEquals("已发送！", AppRun.toast("已发送！"));
        assertEquals(10.0, BACKEND.profile(PHONE).getDoubleValue("account"), 0.001);
        assertEquals(2, mails(403));
    }

    @Test
    public void moneyDocumentByAlipayOrWechatStaysUnpaid() {
        // Article 410 is paid with money. btn_buy with no option picked gives pay_type 1 and
        // lay_wx gives pay_type 2; both fail, so the orders stay at status 0 and no mail is sent.
        Activity doc = detail(WenDangDetaiActivity.class, 410);
        sendTo(doc, "head@school.example").findViewById(R.id.btn_buy).performClick();
        assertEquals("支付失败，请重试！", AppRun.toast("支付失败，请重试！"));
        assertEquals(1, lastOrder().getIntValue("pay_type"));
        assertEquals(0, lastOrder().getIntValue("status"));

        Dialog sheet = sendTo(doc, "head@school.example");
        sheet.findViewById(R.id.lay_wx).performClick();
        sheet.findViewById(R.id.btn_buy).performClick();
        assertEquals("请先安装微信！", AppRun.toast("请先安装微信！"));
        assertEquals(2, lastOrder().getIntValue("pay_type"));
        assertEquals(0, lastOrder().getIntValue("status"));
        assertEquals(0, mails(410));
    }

    @Test
    public void favouriteAndUnfavouriteADocument() {
        Activity doc = detail(WenDangDetaiActivity.class, 404);
        // Favouriting writes one collects row with type 6 and target 404. A fresh detail for the
        // same article shows the pressed icon and a count ending in 5.
        doc.findViewById(R.id.lay_collect).performClick();
        AppRun.until(() -> AppRun.rowsOf("collects", PHONE).size() == 1, 5000);
        JSONObject c = AppRun.rowsOf("collects", PHONE).getJSONObject(0);
        assertEquals(6, c.getIntValue("type"));
        assertEquals(404, c.getIntValue("target_id"));
        Activity again = detail(WenDangDetaiActivity.class, 404);
        ImageView icon = again.findViewById(R.id.img_collect);
        assertEquals(R.mipmap.icon_favorites_pressed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(text(again, R.id.tv_time).endsWith("收藏 5"));

        // The tap on the first screen removes the favourite; the test waits for event id 10, then
        // expects no rows and the unpressed icon.
        doc.findViewById(R.id.lay_collect).performClick();
        AppRun.until(() -> events.ids.contains(10), 5000);
        assertEquals(0, AppRun.rowsOf("collects", PHONE).size());
        assertEquals(R.mipmap.icon_favorites_ad, shadowOf(((ImageView) doc.findViewById(R.id.img_collect)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void coursesArePagedWithReadMarksAndTheDetailIsFavourited() {
        // Courses page as 10, then 12 after the first pull, and the second pull reports the end.
        Activity courses = fromTab(R.id.rb_bottom_activity, R.id.lay_kc);
        assertTrue(courses instanceof KeChengActivity);
        ListView lv = list(courses, R.id.lv_mall);
        assertEquals("课堂管理十讲", rowsOf(lv, 10).get(0));
        AppRun.pull((View) lv.getParent(), false);
        rowsOf(lv, 12);
        AppRun.pull((View) lv.getParent(), false);
        assertEquals("已全部加载完毕", AppRun.toast("已全部加载完毕"));

        tapRow(lv, 0);
        Activity detail = AppRun.next(2000);
        assertTrue(detail instanceof KeChengDetailActivity);
        AppRun.until(() -> text(detail, R.id.tv_name).length() > 0, 5000);
        assertEquals("课堂管理十讲", text(detail, R.id.tv_name));
        detail.findViewById(R.id.lay_collect).performClick();
        AppRun.until(() -> AppRun.rowsOf("collects", PHONE).size() == 1, 5000);
        // Course favourites are stored with type 3, unlike documents' 6.
        assertEquals(3, AppRun.rowsOf("collects", PHONE).getJSONObject(0).getIntValue("type"));
        // 421 is the course in row 0, so a new detail for it must show the favourite just added.
        ImageView icon = detail(KeChengDetailActivity.class, 421).findViewById(R.id.img_collect);
        assertEquals(R.mipmap.icon_favorites_pressed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.lay_collect).performClick();
        AppRun.until(() -> events.ids.contains(10), 5000);
        assertEquals(0, AppRun.rowsOf("collects", PHONE).size());

        // The course stays marked read after its favourite is removed, even in a rebuilt list.
        ListView again = list(Robolectric.buildActivity(KeChengActivity.class).setup().get(), R.id.lv_mall);
        rowsOf(again, 10);
        assertTrue(shownRead(again, 0));
    }

    @Test
    public void vipVideosOfACategoryOpenTheCourseDetailOrAskToJoin() {
        Activity zone = fromTab(R.id.rb_bottom_find, R.id.lay_huiyuanzhuanqu);
        assertTrue(zone instanceof JustForMemberActivity);
        AppRun.settle(500);
        // rb_order_shiping switches lv_tag to video categories: an adapter count of 3 is the
        // header plus two categories, the first at position 1.
        zone.findViewById(R.id.rb_order_shiping).performClick();
        ListView lv = list(zone, R.id.lv_tag);
        AppRun.until(() -> lv.getAdapter().getCount() == 3, 5000);
        View category = lv.getAdapter().getView(1, null, lv);
        assertEquals("校长课堂", ((TextView) category.findViewById(R.id.item_text)).getText().toString());
        category.findViewById(R.id.root_view).performClick();
        Activity videos = AppRun.next(2000);
        assertTrue(videos instanceof VipShiPinActivity);
        ListView vl = list(videos, R.id.lv_vip_shi_pin);
        assertEquals("[名校长访谈, 学校品牌打造]", rowsOf(vl, 2).toString());

        // Both videos open KeChengDetailActivity. The first shows its course; the second instead
        // shows the dialog asking the user to join as a member.
        tapRow(vl, 0);
        Activity open = AppRun.next(2000);
        AppRun.until(() -> text(open, R.id.tv_name).length() > 0, 5000);
        assertEquals("名校长访谈", text(open, R.id.tv_name));

        // Reset so that the dialog waited for is the one the second video's screen shows.
        ShadowDialog.reset();
        tapRow(vl, 1);
        Activity members = AppRun.next(2000);
        assertTrue(members instanceof KeChengDetailActivity);
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null, 5000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("您暂时没有权限查看，加入会员可进行查看", message.getText().toString());
    }

    @Test
    public void memberZoneArticlesArePagedToTheEndAndOpenTheArticle() {
        Activity zone = fromTab(R.id.rb_bottom_find, R.id.lay_huiyuanzhuanqu);
        // The member zone's default list holds articles, paged 10, then 11, then the end toast.
        ListView lv = list(zone, R.id.lv_tag);
        assertEquals("会员专享：办学经验第1期", rowsOf(lv, 10).get(0));
        AppRun.pull((View) lv.getParent(), false);
        assertEquals("会员专享：办学经验第11期", rowsOf(lv, 11).get(10));
        AppRun.pull((View) lv.getParent(), false);
        assertEquals("已全部加载完毕", AppRun.toast("已全部加载完毕"));

        // The started intent is read directly: row 0 must target ArticleDetailActivity with
        // articleId 441.
        tapRow(lv, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(441, opened.getIntExtra("articleId", -1));
    }
}
