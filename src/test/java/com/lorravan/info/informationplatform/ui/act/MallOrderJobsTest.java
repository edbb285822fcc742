/*
 * Drives the shop tab, mall list, product detail, order submission and payment, order history,
 * address book and coupon picker through their screens, then checks both the views and the rows
 * held by BACKEND. Each test resets BACKEND and signs in by writing SharedPrefUtils keys. It then
 * launches screens with Robolectric or follows the intents they start through AppRun.next, and
 * waits with AppRun.until or settle for requests to finish. The helpers unwrap list adapters so
 * counts cover data rows only, find the last showing dialog of a type, drive the pay sheet and
 * password grid, and filter BACKEND's orders table. One test registers this class on EventBus to
 * catch the message a coupon tap posts.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.ui.fragment.ShopFragment;
import com.lorravan.info.informationplatform.ui.popupwindow.PayDailog;
import com.lorravan.info.informationplatform.ui.popupwindow.PayPupWindow;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** The mall, buying and paying, orders, addresses and coupons, from their screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderJobsTest {
    /** The seed user with orders, addresses and coupons (server-data.json). */
    private static final String SEED_PHONE = "13800000500";
    /**
     * Application context that holds the SharedPrefUtils keys and gives the clipboard service that
     * the share test reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Collects the body of each EventBus message with id 12 while this object is registered. Only
     * the coupon test registers it, so the list stays empty elsewhere.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void freshBackend() {
        // Each test starts from BACKEND's seeded data, so phone numbers registered by an earlier
        // test and balances it changed do not carry over.
        BACKEND.reset();
    }

    @Subscribe
    public void onEventMainThread(EventBusMsgBean msg) {
        // Other message ids posted on the default bus during the click are ignored.
        if (msg.id == 12) {
            picked.add(String.valueOf(msg.body));
        }
    }

    /** Logs the user in as the app keeps it (token, phone, no welcome page or upgrade wipe). */
    private void signIn(String phone, String token) {
        SharedPrefUtils.putBoolean(app, "isFirstOpen", false);
        SharedPrefUtils.putInt(app, "spVersionCode", 1);
        SharedPrefUtils.putString(app, "token", token);
        // PHONE is stored next to the token because screens such as the order detail show the
        // signed-in number.
        SharedPrefUtils.putString(app, "PHONE", phone);
    }

    /** The shop tab's view (MainActivity's other tabs have views of the same ids). */
    private static View shopTab(Activity main) {
        // MainActivity's tabs reuse the same view ids, so main.findViewById could return another
        // tab's view. Searching the fragments for ShopFragment gives the shop tab's own view.
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no shop tab");
    }

    /** MainActivity on the given bottom tab, its start requests done. */
    private Activity mainOnTab(int tab) {
        // setup runs create, start and resume. The settle afterwards lets MainActivity's start
        // requests finish before the tab is clicked.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle(1500);
        main.findViewById(tab).performClick();
        // Gives the newly chosen tab time to load its own data.
        AppRun.settle(1000);
        return main;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, whose
        // count includes those views. Unwrapping it means counts such as 10 are data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static ListAdapter rows(Activity screen, int ptrList) {
        // PullToRefreshListView is not a ListView itself; the list it wraps comes from
        // getRefreshableView.
        return rows(((PullToRefreshListView) screen.findViewById(ptrList)).getRefreshableView());
    }

    /** Row i as the list's adapter binds it. */
    private static View row(ListAdapter adapter, int i) {
        // Passing a null convertView makes the adapter inflate and bind a fresh row, and the
        // FrameLayout gives the inflation a parent. Clicking views in the returned row runs the
        // listeners the adapter set for that position.
        return adapter.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String text(Activity screen, int id) {
        // Searches the decor view, so ids in the title bar are found as well as ids in the
        // content.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The showing dialog of that type that was shown last, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the most recently shown dialog backwards and skips dialogs that have been
        // dismissed, so an earlier pay sheet from the same test is not returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** Chooses a way in the pay sheet (R.id.lay_zfb / lay_wx / lay_yue) and confirms it. */
    private static void payBy(int way) {
        PayPupWindow sheet = shown(PayPupWindow.class);
        // The assertion fails the test at once if the pay sheet did not open, rather than failing
        // later with a null pointer.
        assertNotNull(sheet);
        sheet.findViewById(way).performClick();
        sheet.findViewById(R.id.btn_buy).performClick();
        // The chosen way's request starts here, and the password dialog or toast that follows is
        // waited on by the caller.
        AppRun.settle(500);
    }

    /** Types the pay password into the password dialog that is showing. */
    private static void typePayPassword(String pwd) {
        // The password dialog opens only after the pay sheet closes, so the grid is polled for up
        // to 3000 ms.
        AppRun.until(() -> passwordView() != null, 3000);
        GridPasswordView grid = passwordView();
        assertNotNull(grid);
        ((EditText) grid.getChildAt(0)).setText(pwd);
    }

    /**
     * Finds the grid by its view id in any showing dialog rather than by dialog class, scanning
     * newest first.
     */
    private static GridPasswordView passwordView() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(R.id.pswView) : null;
            if (v instanceof GridPasswordView) {
                return (GridPasswordView) v;
            }
        }
        return null;
    }

    /** The user's orders of that status (0 unpaid, 1 paid) on the server. */
    private static List<JSONObject> orders(String phone, int status) {
        // Orders are linked to the user through the profile's numeric id, not the phone. For
        // example, after the wallet purchase, orders(phone, 1) holds a single row whose money is
        // 39.9.
        int customer = BACKEND.profile(phone).getIntValue("id");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : BACKEND.rows("orders")) {
            JSONObject row = (JSONObject) o;
            if (row.getIntValue("customer_id") == customer && row.getIntValue("status") == status) {
                found.add(row);
            }
        }
        return found;
    }

    private static int statusOf(int orderId) {
        // Scans every order row linearly; an id that is not present fails the test instead of
        // returning a default.
        for (Object o : BACKEND.rows("orders")) {
            if (((JSONObject) o).getIntValue("id") == orderId) {
                return ((JSONObject) o).getIntValue("status");
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /** Fills XinZengDiZhiActivity (the picker gives 北京北京东城) and taps 完成. */
    private static void fillAddress(Activity form, String name, String phone, String street, boolean isDefault) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        // Opens the region picker; confirming it fills tv_shengshiqu, which the form needs before
        // it accepts.
        form.findViewById(R.id.tv_shengshiqu).performClick();
        AppRun.clickText(ShadowDialog.getLatestDialog(), "确定");
        ((EditText) form.findViewById(R.id.et_jiedaodizhi)).setText(street);
        ((CheckBox) form.findViewById(R.id.cb_morendizhi)).setChecked(isDefault);
        ((BaseActivity) form).getRightButtonText().performClick();
    }

    @Test
    public void shopTabShowsBannerEntriesAndProductsAndPullRefreshes() {
        signIn("13912340001", BACKEND.register("13912340001", "abc123"));
        Activity main = mainOnTab(R.id.rb_bottom_activity);
        ListView products = shopTab(main).findViewById(R.id.lv_mall);
        // The product list gets its adapter only when the shop request returns, so the wait is on
        // the adapter instead of on a count.
        AppRun.until(() -> products.getAdapter() != null, 5000);
        assertEquals(4, products.getAdapter().getCount());
        View first = row(products.getAdapter(), 0);
        assertEquals("国学经典诵读本", text(first, R.id.tv_item_product_join_mall));
        assertEquals("¥29.90", text(first, R.id.tv_item_price_join_mall));
        ViewGroup banner = shopTab(main).findViewById(R.id.convenientBanner_mall);
        assertNotNull(((ViewPager) banner.getChildAt(0)).getAdapter());

        // A refresh installs a new adapter instance, so the change of identity shows that the pull
        // has finished. The count stays at 4 because the data is the same.
        Object before = products.getAdapter();
        // As the counts in these tests show, AppRun.pull with true reloads from the top, and with
        // false it asks for the next page.
        AppRun.pull(shopTab(main).findViewById(R.id.ptrf_mall), true);
        AppRun.until(() -> products.getAdapter() != before, 5000);
        assertEquals(4, products.getAdapter().getCount());

        // Each tile is paired with the screen it should open, and lay_more opens MallActivity like
        // lay_sp. getNextStartedActivity takes intents off the queue, so each check sees only its
        // own click.
        int[] tiles = {R.id.lay_sp, R.id.lay_wd, R.id.lay_kc, R.id.lay_more};
        Class<?>[] screens = {MallActivity.class, WenDangActivity.class, KeChengActivity.class, MallActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            shopTab(main).findViewById(tiles[i]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void mallPagesProductsAndOpensADetail() {
        signIn("13912340002", BACKEND.register("13912340002", "abc123"));
        Activity main = mainOnTab(R.id.rb_bottom_activity);
        shopTab(main).findViewById(R.id.lay_sp).performClick();
        Activity mall = AppRun.next(3000);
        assertTrue(mall instanceof MallActivity);
        // The first page holds 10 products, a load-more adds the remaining 2, and row 11 is the
        // last one.
        AppRun.until(() -> rows(mall, R.id.lv_mall).getCount() == 10, 5000);
        assertEquals(10, rows(mall, R.id.lv_mall).getCount());
        AppRun.pull(mall.findViewById(R.id.lv_mall), false);
        AppRun.until(() -> rows(mall, R.id.lv_mall).getCount() == 12, 5000);
        assertEquals("护眼台灯", text(row(rows(mall, R.id.lv_mall), 11), R.id.tv_item_product_join_mall));
        AppRun.pull(mall.findViewById(R.id.lv_mall), false);
        // A third page has no rows, so the screen reports that everything is loaded instead of
        // adding rows.
        assertEquals("已全部加载完毕", AppRun.toast("已全部加载完毕"));
        AppRun.pull(mall.findViewById(R.id.lv_mall), true);
        // Refreshing drops the loaded pages and shows the first page of 10 again.
        AppRun.until(() -> rows(mall, R.id.lv_mall).getCount() == 10, 5000);
        assertEquals(10, rows(mall, R.id.lv_mall).getCount());

        row(rows(mall, R.id.lv_mall), 2).findViewById(R.id.lay_root).performClick();
        Activity detail = AppRun.next(3000);
        assertTrue(detail instanceof MallDetailActivity);
        // The detail screen fills pName when its request returns; an empty name means it is still
        // loading.
        AppRun.until(() -> text(detail, R.id.pName).length() > 0, 5000);
        assertEquals("校园安全手册", text(detail, R.id.pName));
        assertEquals("¥12.50", text(detail, R.id.pPrice));
        ((BaseActivity) detail).getRightButton3().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        assertEquals("复制成功！", AppRun.lastToast());
        // If the clipboard is empty, String.valueOf turns the null into a string, and the
        // assertion below prints it as its message.
        String link = String.valueOf(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
        assertTrue(link, link.startsWith(HttpConstant.WEB_MALL_DETAIL + "502?mobile=1&source="));
        // AppRun.page fetches the copied link, to check that it leads to this product's web page.
        assertTrue(AppRun.page(link, null).contains("<h1>校园安全手册</h1>"));
        detail.findViewById(R.id.lay_buy).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), buy.getComponent().getClassName());
        // The buy button hands the product's id and price to SubmitOrderActivity through extras.
        assertEquals(502, buy.getIntExtra("productId", -1));
        assertEquals(12.5, buy.getDoubleExtra("productPrice", 0), 0.001);
    }

    @Test
    public void buyAProductWithTheWalletAfterAddingAnAddress() {
        String phone = "13912340003";
        signIn(phone, BACKEND.register(phone, "abc123"));
        BACKEND.setPayPassword(phone, "123456");
        Activity main = mainOnTab(R.id.rb_bottom_activity);
        ListView products = shopTab(main).findViewById(R.id.lv_mall);
        AppRun.until(() -> products.getAdapter() != null, 5000);
        row(products.getAdapter(), 0).findViewById(R.id.btn_item_join_mall).performClick();
        Activity submit = AppRun.next(3000);
        assertTrue(submit instanceof SubmitOrderActivity);
        AppRun.settle(800);
        // The new user has no address yet, so the no-address panel shows and submitting is
        // refused.
        assertEquals(View.VISIBLE, submit.findViewById(R.id.lay_noAddress).getVisibility());
        assertEquals("￥39.90", text(submit, R.id.tv_price));
        submit.findViewById(R.id.btn_submit_order).performClick();
        assertEquals("请先确定收货地址", AppRun.lastToast());

        submit.findViewById(R.id.lay_noAddress).performClick();
        Activity addresses = AppRun.next(3000);
        assertTrue(addresses instanceof WoDeAddActivity);
        addresses.findViewById(R.id.tv_xinzengadd).performClick();
        Activity form = AppRun.next(3000);
        fillAddress(form, "张三", phone, "长安街1号", true);
        assertEquals("添加成功", AppRun.toast("添加成功"));

        // Copies the first screen's product extras into a new SubmitOrderActivity, which loads the
        // address just added as the default.
        Intent again = new Intent(app, SubmitOrderActivity.class).putExtras(submit.getIntent());
        Activity order = Robolectric.buildActivity(SubmitOrderActivity.class, again).setup().get();
        AppRun.until(() -> order.findViewById(R.id.lay_hasAddress).getVisibility() == View.VISIBLE, 5000);
        assertEquals("张三  " + phone, text(order, R.id.tv_namePhone));
        assertEquals("北京北京东城长安街1号", text(order, R.id.tv_address));

        // Each pair is a password and the toast it should produce. The right password still fails
        // with a balance that is too low, and neither attempt creates a paid order.
        String[][] attempts = {{"000000", "支付密码错误"}, {"123456", "余额不足"}};
        for (String[] attempt : attempts) {
            order.findViewById(R.id.btn_submit_order).performClick();
            payBy(R.id.lay_yue);
            typePayPassword(attempt[0]);
            assertEquals(attempt[1], AppRun.toast(attempt[1]));
            assertTrue(orders(phone, 1).isEmpty());
        }
        BACKEND.addBalance(phone, 50);
        order.findViewById(R.id.btn_submit_order).performClick();
        payBy(R.id.lay_yue);
        typePayPassword("123456");
        assertEquals("支付成功", AppRun.toast("支付成功"));
        assertTrue(order.isFinishing());
        // 10.1 is the 50 added minus the 39.9 paid, which fits the new user starting with no
        // balance.
        assertEquals(10.1, BACKEND.profile(phone).getDoubleValue("account"), 0.001);
        assertEquals(39.9, orders(phone, 1).get(0).getDoubleValue("money"), 0.001);

        // A second screen for the same product tries the other two pay ways. Both fail, so the
        // balance stays 10.1 and only unpaid orders are added.
        Activity other = Robolectric.buildActivity(SubmitOrderActivity.class, again).setup().get();
        AppRun.until(() -> other.findViewById(R.id.lay_hasAddress).getVisibility() == View.VISIBLE, 5000);
        other.findViewById(R.id.btn_submit_order).performClick();
        payBy(R.id.lay_zfb);
        assertEquals("支付失败，请重试！", AppRun.toast("支付失败，请重试！"));
        other.findViewById(R.id.btn_submit_order).performClick();
        payBy(R.id.lay_wx);
        assertEquals("请先安装微信！", AppRun.toast("请先安装微信！"));
        assertEquals(2, orders(phone, 0).size());
        assertEquals(10.1, BACKEND.profile(phone).getDoubleValue("account"), 0.001);
    }

    @Test
    public void myOrdersByTypePagedWithDetailsAndPayment() {
        // SEED_PHONE already has orders, so login is used here instead of register.
        signIn(SEED_PHONE, BACKEND.login(SEED_PHONE));
        BACKEND.setPayPassword(SEED_PHONE, "123456");
        Activity main = mainOnTab(R.id.rb_bottom_mine);
        main.findViewById(R.id.ll_dingdan_mine).performClick();
        Activity orders = AppRun.next(3000);
        assertTrue(orders instanceof MyOrderActivity);
        // Rows are newest first. Row 0 is unpaid and row 1 is paid, and the second page holds a
        // single row.
        AppRun.until(() -> rows(orders, R.id.lv_my_order).getCount() == 10, 5000);
        View newest = row(rows(orders, R.id.lv_my_order), 0);
        assertEquals("教学挂图", text(newest, R.id.tv_order_namesp));
        assertEquals("待支付", text(newest, R.id.tv_order_statussp));
        assertEquals("已支付", text(row(rows(orders, R.id.lv_my_order), 1), R.id.tv_order_statussp));
        AppRun.pull(orders.findViewById(R.id.lv_my_order), false);
        AppRun.until(() -> rows(orders, R.id.lv_my_order).getCount() == 11, 5000);
        assertEquals("国学经典诵读本", text(row(rows(orders, R.id.lv_my_order), 10), R.id.tv_order_namesp));
        AppRun.pull(orders.findViewById(R.id.lv_my_order), false);
        assertEquals("已全部加载完毕", AppRun.toast("已全部加载完毕"));

        // The radio buttons filter by order type: the document tab has 1 order shown in points,
        // and the course tab has 2.
        orders.findViewById(R.id.rb_order_wendang).performClick();
        AppRun.until(() -> rows(orders, R.id.lv_my_order).getCount() == 1, 5000);
        assertEquals("50积分", text(row(rows(orders, R.id.lv_my_order), 0), R.id.tv_order_jifen));
        orders.findViewById(R.id.rb_order_kecheng).performClick();
        AppRun.until(() -> rows(orders, R.id.lv_my_order).getCount() == 2, 5000);
        // Tapping a course order opens its own detail screen, which fills its pay status when
        // loading ends.
        row(rows(orders, R.id.lv_my_order), 0).findViewById(R.id.lay_root).performClick();
        Activity video = AppRun.next(3000);
        AppRun.until(() -> text(video, R.id.tv_zhifustatus).equals("待支付"), 5000);
        assertEquals("家校沟通视频课", text(video, R.id.tv_title));
        assertEquals("9.90元", text(video, R.id.tv_amout));

        orders.findViewById(R.id.rb_order_shangpin).performClick();
        AppRun.until(() -> rows(orders, R.id.lv_my_order).getCount() == 10, 5000);
        // The first goods row is unpaid order 510, the one that statusOf checks below.
        View unpaid = row(rows(orders, R.id.lv_my_order), 0);
        unpaid.findViewById(R.id.btn_pay).performClick();
        payBy(R.id.lay_wx);
        assertEquals("请先安装微信！", AppRun.toast("请先安装微信！"));
        unpaid.findViewById(R.id.lay_root).performClick();
        Activity detail = AppRun.next(3000);
        assertTrue(detail instanceof ShangPinDingDanInfoActivity);
        AppRun.until(() -> text(detail, R.id.tv_zhifustatus).equals("待支付"), 5000);
        assertEquals("收件人：王芳   13800000500", text(detail, R.id.tv_xingming));
        assertEquals("包邮", text(detail, R.id.tv_yunfei));
        // The total ￥90.00 is larger than the 10 left over from the 100 added later, which shows
        // in the account check.
        assertEquals("￥90.00", text(detail, R.id.tv_zongjia));
        detail.findViewById(R.id.tv_zhifu).performClick();
        payBy(R.id.lay_zfb);
        assertEquals("支付失败，请重试！", AppRun.toast("支付失败，请重试！"));
        String[][] attempts = {{"000000", "支付密码错误"}, {"123456", "余额不足"}};
        for (String[] attempt : attempts) {
            detail.findViewById(R.id.tv_zhifu).performClick();
            payBy(R.id.lay_yue);
            typePayPassword(attempt[0]);
            assertEquals(attempt[1], AppRun.toast(attempt[1]));
        }
        // The failed attempts above leave order 510 unpaid.
        assertEquals(0, statusOf(510));
        BACKEND.addBalance(SEED_PHONE, 100);
        detail.findViewById(R.id.tv_zhifu).performClick();
        payBy(R.id.lay_yue);
        typePayPassword("123456");
        assertEquals("支付成功！", AppRun.toast("支付成功！"));
        AppRun.until(() -> text(detail, R.id.tv_zhifustatus).equals("已支付"), 5000);
        assertEquals("支付方式：余额支付", text(detail, R.id.tv_jiaoyu));
        // 100 added minus the 90.00 order leaves 10.
        assertEquals(10, BACKEND.profile(SEED_PHONE).getDoubleValue("account"), 0.001);
        // The row view still holds the data bound before the payment, so its pay button tries
        // again and the server replies that the order is already paid.
        unpaid.findViewById(R.id.btn_pay).performClick();
        payBy(R.id.lay_zfb);
        assertEquals("订单已支付", AppRun.toast("订单已支付"));
    }

    @Test
    public void orderDetailFromAMessageShowsAnUnpaidOrderAndWeChatEndsUnpaid() {
        signIn(SEED_PHONE, BACKEND.login(SEED_PHONE));
        Intent open = new Intent(app, OrderDetailActivity.class).putExtra("orderId", "202403011000513");
        // The order is opened by its order number as a string extra, the way a message would hand
        // it over.
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        AppRun.until(() -> text(detail, R.id.tv_paystatus_order_detail).equals("支付中"), 5000);
        assertEquals("家校沟通视频课", text(detail, R.id.tv_product_name_order_detail));
        assertEquals("合计：9.9元", text(detail, R.id.tv_total_price_order_detail));
        detail.findViewById(R.id.tv_ok_order_detail).performClick();
        // This screen pays through PayDailog instead of PayPupWindow, so the pay way is chosen
        // with different ids.
        PayDailog sheet =
                shown(PayDailog.class);
        sheet.findViewById(R.id.icon_select_btn_wx).performClick();
        sheet.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先安装微信！", AppRun.toast("请先安装微信！"));
        // A failed WeChat attempt leaves order 513 unpaid.
        assertEquals(0, statusOf(513));

        Intent unknown = new Intent(app, OrderDetailActivity.class).putExtra("orderId", "999");
        Activity none = Robolectric.buildActivity(OrderDetailActivity.class, unknown).setup().get();
        // An unknown order number gives no data, so after the settle the pay section stays hidden.
        AppRun.settle(1500);
        assertEquals(View.GONE, none.findViewById(R.id.ll_pay_order_detail).getVisibility());
    }

    @Test
    public void addEditMakeDefaultDeleteAndPickAddresses() {
        String phone = "13912340005";
        signIn(phone, BACKEND.register(phone, "abc123"));
        Activity main = mainOnTab(R.id.rb_bottom_mine);
        main.findViewById(R.id.rl_dizhi_mine).performClick();
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so that the list can later be taken through a lifecycle round
        // trip, which makes it reload.
        ActivityController<WoDeAddActivity> list = Robolectric.buildActivity(WoDeAddActivity.class, browse).setup();
        Activity screen = list.get();
        // A new user has no addresses, so the empty-state image appears.
        AppRun.until(() -> screen.findViewById(R.id.iv_no_my_add).getVisibility() == View.VISIBLE, 5000);

        screen.findViewById(R.id.tv_xinzengadd).performClick();
        Activity form = AppRun.next(3000);
        assertTrue(form instanceof XinZengDiZhiActivity);
        String[] refusals = {"请输入姓名", "请输入电话号", "请选择省市区", "请输入街道地址"};
        // Each pass fills one more field before submitting, so the toast names the first field
        // still missing. Pass 0 submits an empty form.
        for (int i = 0; i < refusals.length; i++) {
            if (i == 1) {
                ((EditText) form.findViewById(R.id.et_name)).setText("李四");
            } else if (i == 2) {
                ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
            } else if (i == 3) {
                form.findViewById(R.id.tv_shengshiqu).performClick();
                AppRun.clickText(ShadowDialog.getLatestDialog(), "确定");
                assertEquals("北京北京东城", text(form, R.id.tv_shengshiqu));
            }
            ((BaseActivity) form).getRightButtonText().performClick();
            assertEquals(refusals[i], AppRun.lastToast());
        }
        ((EditText) form.findViewById(R.id.et_jiedaodizhi)).setText("学院路1号");
        ((BaseActivity) form).getRightButtonText().performClick();
        assertEquals("添加成功", AppRun.toast("添加成功"));
        // A successful add closes the form.
        assertTrue(form.isFinishing());
        screen.findViewById(R.id.tv_xinzengadd).performClick();
        fillAddress(AppRun.next(3000), "王五", "13912349999", "人民路8号", true);
        assertEquals("添加成功", AppRun.toast("添加成功"));
        // Pausing and resuming the list makes it request the addresses again, as the wait below
        // depends on.
        list.pause().stop().restart().start().resume();
        AppRun.until(() -> rows(screen, R.id.lv_my_add).getCount() == 2, 5000);
        // The default address is shown first, so 王五, saved as default, is in row 0.
        assertEquals("收件人：王五  13912349999", text(row(rows(screen, R.id.lv_my_add), 0), R.id.tv_dizhiname));

        row(rows(screen, R.id.lv_my_add), 1).findViewById(R.id.img_bianji).performClick();
        Activity edit = AppRun.next(3000);
        assertEquals("李四", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        // The form opened from the edit icon is filled from the row, including the default
        // checkbox.
        assertFalse(((CheckBox) edit.findViewById(R.id.cb_morendizhi)).isChecked());
        ((EditText) edit.findViewById(R.id.et_jiedaodizhi)).setText("学院路2号");
        ((CheckBox) edit.findViewById(R.id.cb_morendizhi)).setChecked(true);
        ((BaseActivity) edit).getRightButtonText().performClick();
        assertEquals("修改成功", AppRun.toast("修改成功"));
        list.pause().stop().restart().start().resume();
        AppRun.until(() -> rows(screen, R.id.lv_my_add).getCount() == 2
                && text(row(rows(screen, R.id.lv_my_add), 0), R.id.tv_dizhi).equals("北京北京东城学院路2号"), 5000);
        assertEquals("北京北京东城学院路2号", text(row(rows(screen, R.id.lv_my_add), 0), R.id.tv_dizhi));

        row(rows(screen, R.id.lv_my_add), 1).findViewById(R.id.img_bianji).performClick();
        Activity delete = AppRun.next(3000);
        assertFalse(((CheckBox) delete.findViewById(R.id.cb_morendizhi)).isChecked());
        delete.findViewById(R.id.tv_shanchu).performClick();
        // Deleting asks for confirmation first, and the address is removed only after 确定 is
        // tapped.
        AppRun.clickText(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("删除成功", AppRun.toast("删除成功"));
        list.pause().stop().restart().start().resume();
        AppRun.until(() -> rows(screen, R.id.lv_my_add).getCount() == 1, 5000);
        assertEquals(1, rows(screen, R.id.lv_my_add).getCount());

        Intent buy = new Intent(app, SubmitOrderActivity.class).putExtra("productId", 500).putExtra("productType", 4)
                .putExtra("productName", "国学经典诵读本").putExtra("productPrice", 29.9);
        // These extras copy what a product's buy button sends, so the screen loads the one
        // remaining address, now the default.
        Activity submit = Robolectric.buildActivity(SubmitOrderActivity.class, buy).setup().get();
        AppRun.until(() -> submit.findViewById(R.id.lay_hasAddress).getVisibility() == View.VISIBLE, 5000);
        submit.findViewById(R.id.lay_hasAddress).performClick();
        // Tapping the address starts the picker for a result, and the picker is built from that
        // same intent so it knows to return a choice.
        ShadowActivity.IntentForResult choose = shadowOf(submit).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(WoDeAddActivity.class, choose.intent).setup().get();
        AppRun.until(() -> rows(picker, R.id.lv_my_add).getCount() == 1, 5000);
        ((PullToRefreshListView) picker.findViewById(R.id.lv_my_add)).getRefreshableView().performItemClick(null, 1, 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results between activities, so the picker's result code and
        // intent are passed to the submit screen by hand.
        shadowOf(submit).receiveResult(choose.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("李四  " + phone, text(submit, R.id.tv_namePhone));
        assertEquals("北京北京东城学院路2号", text(submit, R.id.tv_address));
    }

    @Test
    public void couponsListedAndATapPicksTheTappedOne() {
        signIn(SEED_PHONE, BACKEND.login(SEED_PHONE));
        Activity main = mainOnTab(R.id.rb_bottom_mine);
        main.findViewById(R.id.rl_youhuiquan_mine).performClick();
        Activity all = AppRun.next(3000);
        assertTrue(all instanceof DiscountCouponActivity);
        // until returns whether the condition was met, so a timeout fails the test here.
        assertTrue(AppRun.until(() -> rows(all, R.id.lv_discount_coupon).getCount() == 11, 5000));
        assertEquals("20元", text(row(rows(all, R.id.lv_discount_coupon), 0), R.id.item_tv_value_discount_coupon));
        assertEquals("春季促销券", text(row(rows(all, R.id.lv_discount_coupon), 3), R.id.item_tv_desc_discount_coupon));

        // targetType and targetId limit the list to coupons usable for that item, which is 2 of
        // the seed user's 11.
        Intent choose = new Intent(app, DiscountCouponActivity.class).putExtra("targetType", 2).putExtra("targetId", 700);
        Activity picker = Robolectric.buildActivity(DiscountCouponActivity.class, choose).setup().get();
        AppRun.until(() -> rows(picker, R.id.lv_discount_coupon).getCount() == 2, 5000);
        // Refreshing the picker reloads the same two coupons.
        AppRun.pull(picker.findViewById(R.id.lv_discount_coupon), true);
        AppRun.settle(1000);
        assertEquals(2, rows(picker, R.id.lv_discount_coupon).getCount());
        // The test is registered only around the tap, and unregistered in finally, so the default
        // bus does not keep a reference to it if the click throws.
        EventBus.getDefault().register(this);
        try {
            ((PullToRefreshListView) picker.findViewById(R.id.lv_discount_coupon)).getRefreshableView().performItemClick(null, 2, 0);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The tap at position 2, the second coupon after the header, posts one message with id 12
        // whose body is 501&10, and then the picker closes.
        assertEquals("[501&10]", picked.toString());
        assertTrue(picker.isFinishing());

        // Writing a new token and phone switches the user, so the coupon screen asks for the new
        // user's coupons and finds none.
        signIn("13912340006", BACKEND.register("13912340006", "abc123"));
        Activity none = Robolectric.buildActivity(DiscountCouponActivity.class).setup().get();
        AppRun.until(() -> none.findViewById(R.id.iv_no_discount_coupon).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, none.findViewById(R.id.iv_no_discount_coupon).getVisibility());
    }
}
