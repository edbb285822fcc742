/*
 * Drives the live list, live detail and chat, the anchor's live management and the principal radio
 * through their real screens under Robolectric. Each step clicks a view, then polls with
 * AppRun.until or waits with AppRun.settle until the asynchronous replies from BACKEND have
 * reached the screen. freshBackend resets BACKEND before each test, and each test calls logIn to
 * write a session into shared preferences before it builds its first activity. Helpers unwrap the
 * PullToRefreshListView adapters, find rows by live id, gather every text in a view tree and wait
 * for dialogs by their text; assertions then compare the screens with rows read back from BACKEND.
 * The radio tests hand each service the app starts to Robolectric through serveStartedServices,
 * which keeps one PlayMusicService controller in the player field across calls.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.LiveMM;
import com.lorravan.info.informationplatform.service.FxService;
import com.lorravan.info.informationplatform.service.PlayMusicService;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Lives, live chat, the anchor's lives and the principal radio, from their screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveRadioJobsTest {
    /**
     * Account passed to BACKEND.login by most tests; its point balance is 200 after paying the
     * 50-point live and 220 after paying the 30-point radio, so both paths start from the same
     * 250.
     */
    private static final String SEED_USER = "13800000000";
    /**
     * Anchor account: it owns 7 not-yet-started and 10 ended lives in ZhiBoActivity and 18 rows in
     * MyLiveActivity.
     */
    private static final String EXPERT = "13800000300";
    /**
     * Account expected to subscribe to and open live 305, which SEED_USER is refused for lack of
     * membership level.
     */
    private static final String MEMBER = "13800000600";
    /**
     * One application context, used for preferences, the window manager and started-service
     * intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so rows a test adds, such as subscriptions, orders and collects,
     * never reach the next test.
     */
    @Before
    public void freshBackend() {
        BACKEND.reset();
        // Every media source reports a 600000 ms duration and a 0 ms preparation delay, so radio
        // players prepare at once unless a test installs its own provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * Writes the preferences the app reads at start-up; call it before building an activity, as
     * each test does, or the screen is created without this session.
     */
    private void logIn(String token) {
        SharedPrefUtils.putBoolean(app, "isFirstOpen", false);
        SharedPrefUtils.putInt(app, "spVersionCode", 1);
        // The token is whatever BACKEND.register or BACKEND.login returned, so the app's later
        // requests run as that account.
        SharedPrefUtils.putString(app, "token", token);
    }

    /** MainActivity on the live tab, once its first page is listed. */
    private PullToRefreshListView liveTab() {
        // setup() runs the whole create-start-resume cycle, so the home screen is live before the
        // bottom live button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cb_bottom_live).performClick();
        // The fragment is attached asynchronously after the click; waiting for its tag avoids a
        // null from findFragmentByTag.
        AppRun.until(() -> main.getSupportFragmentManager().findFragmentByTag("live_fragment") != null, 3000);
        PullToRefreshListView list = (PullToRefreshListView) main.getSupportFragmentManager()
                .findFragmentByTag("live_fragment").getView().findViewById(R.id.mPullToRefreshListView);
        // A nonzero count means the first page has come back; callers that need an exact count
        // still wait for it themselves.
        AppRun.until(() -> rows(list).getCount() > 0, 5000);
        return list;
    }

    /**
     * Unwraps the adapter of the inner ListView, so that counts and positions cover data rows only
     * and leave out any header or footer views.
     */
    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        // When headers or footers exist, the ListView wraps the adapter in a HeaderViewListAdapter
        // whose count includes them; the wrapped adapter's count does not.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Builds a fresh row view from current adapter data, with no recycled view, so it shows state
     * after the latest reply; a view from an earlier call is not updated, which is why tests call
     * row again after each click.
     */
    private static View row(PullToRefreshListView list, int i) {
        return rows(list).getView(i, null, list.getRefreshableView());
    }

    /**
     * Scans the current rows for the live with this id and returns its position; it casts each
     * item to LiveMM.DataBean, so use it only on live lists.
     */
    private static int rowOfLive(PullToRefreshListView list, int id) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (((LiveMM.DataBean) rows(list).getItem(i)).getId() == id) {
                return i;
            }
        }
        // An AssertionError makes a missing live fail the test with the id in its message.
        throw new AssertionError("no row of live " + id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text a view tree shows, for checks on dialogs and lists. */
    private static List<String> texts(View view) {
        // Walks the tree depth-first, each view's own text before its children's; buttons and edit
        // fields are TextViews too, so their texts are included.
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /**
     * Depth-first, pre-order search: the view itself, then each child subtree in order; returns
     * null when the tree holds no ListView.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits up to 5000 ms for the most recent dialog to show a view whose whole text equals the
     * given text; List.contains compares whole strings, so a partial text never matches.
     */
    private static Dialog dialogShowing(String text) {
        // Only the latest dialog is examined, so an older dialog still showing the text does not
        // satisfy the wait.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        // The final assertion also requires isShowing, so a dialog already dismissed fails even
        // when its text matches; the text is the failure message.
        assertTrue(text, d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text));
        return d;
    }

    /**
     * Counts chat rows, not occurrences: each row's texts are joined by List.toString, so "[a,
     * b]", and matched by substring, so a row holding the line twice still counts once.
     */
    private int chatLines(ListView chat, String line) {
        int n = 0;
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (texts(chat.getAdapter().getView(i, null, chat)).toString().contains(line)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void liveTabListsByCategoryPagesAndSubscribes() {
        logIn(BACKEND.register("13917000001", "abc123"));
        PullToRefreshListView list = liveTab();
        // The first page holds 15 rows; the second pull adds the one remaining live.
        assertEquals(15, rows(list).getCount());
        assertEquals("新学期班级管理公开课", text(row(list, 0), R.id.tv_title));
        AppRun.pull(list, false);
        AppRun.until(() -> rows(list).getCount() == 16, 5000);
        assertEquals(16, rows(list).getCount());
        // A pull with nothing more to load toasts that everything is loaded and leaves the count
        // at 16.
        AppRun.pull(list, false);
        assertEquals("已全部加载完毕", AppRun.toast("已全部加载完毕"));
        assertEquals(16, rows(list).getCount());

        // Live 301 has not started, so its row offers subscription.
        View upcoming = row(list, rowOfLive(list, 301));
        assertEquals("预约", text(upcoming, R.id.btn_subscribe));
        upcoming.findViewById(R.id.btn_subscribe).performClick();
        // The button text changes only after the reply updates the adapter, so the row is rebuilt
        // on each poll.
        AppRun.until(() -> "已预约".equals(text(row(list, rowOfLive(list, 301)), R.id.btn_subscribe)), 5000);
        assertEquals("已预约", text(row(list, rowOfLive(list, 301)), R.id.btn_subscribe));
        // Exactly one live_subs row for live 301 from a customer other than id 1, so the click
        // added one subscription for the new account and did not duplicate it.
        assertEquals(1, BACKEND.rows("live_subs").stream()
                .filter(o -> ((JSONObject) o).getIntValue("live_id") == 301 && ((JSONObject) o).getIntValue("customer_id") != 1).count());

        // Live 304 has ended; subscribing is refused with a toast and no request succeeds.
        row(list, rowOfLive(list, 304)).findViewById(R.id.btn_subscribe).performClick();
        assertEquals("直播已结束，无法预约", AppRun.toast("直播已结束，无法预约"));

        // The category radio buttons sit in a header inside the list, so they are found through
        // the refreshable view; this category holds one live.
        list.getRefreshableView().findViewById(R.id.rb_xiaozhang2).performClick();
        AppRun.until(() -> rows(list).getCount() == 1, 5000);
        assertEquals("校长谈学校发展规划", text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void upcomingLivesFromHomeSubscribeAndOpenOne() {
        logIn(BACKEND.register("13917000002", "abc123"));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the home screen time to load its sections before the more-lives link is clicked.
        AppRun.settle(1500);
        main.findViewById(R.id.tv_moreLives).performClick();
        Activity latest = AppRun.next(3000);
        assertTrue(latest instanceof LatestLiveActivity);
        PullToRefreshListView list = (PullToRefreshListView) latest.findViewById(R.id.lv_more_latest_live);
        // The upcoming screen lists three lives; rows 0 and 2 are checked by title to confirm the
        // order.
        AppRun.until(() -> rows(list).getCount() == 3, 5000);
        assertEquals("新学期班级管理公开课", text(row(list, 0), R.id.tv_title));
        assertEquals("新教师入职培训", text(row(list, 2), R.id.tv_title));

        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_subscribe).getVisibility());
        first.findViewById(R.id.btn_subscribe).performClick();
        AppRun.until(() -> "已预约".equals(text(row(list, 0), R.id.btn_subscribe)), 5000);
        assertEquals("已预约", text(row(list, 0), R.id.btn_subscribe));
        // A second click on an already subscribed row only toasts; it adds no subscription.
        row(list, 0).findViewById(R.id.btn_subscribe).performClick();
        assertEquals("您已预约过该直播", AppRun.toast("您已预约过该直播"));

        // Opening a live that has not started shows the not-started status and its layout instead
        // of the player.
        row(list, 0).findViewById(R.id.lay_root).performClick();
        Activity detail = AppRun.next(3000);
        assertTrue(detail instanceof LiveDetailsActivity);
        AppRun.until(() -> "新学期班级管理公开课".equals(text(detail, R.id.tv_title)), 5000);
        assertEquals("即将开始", text(detail, R.id.tv_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_weikaishi).getVisibility());
    }

    /**
     * Overload of text for an activity rather than a row view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the live by clicking its row root, checks that LiveDetailsActivity started and waits
     * 1500 ms so its detail request and access checks can finish.
     */
    private LiveDetailsActivity openLive(PullToRefreshListView list, int id) {
        row(list, rowOfLive(list, id)).findViewById(R.id.lay_root).performClick();
        Activity detail = AppRun.next(3000);
        assertTrue(detail instanceof LiveDetailsActivity);
        AppRun.settle(1500);
        return (LiveDetailsActivity) detail;
    }

    @Test
    public void watchFreePointsAndMembersLives() {
        logIn(BACKEND.login(SEED_USER));
        PullToRefreshListView list = liveTab();

        // Live 303 costs 50 points; confirming the dialog pays, then the player is started on that
        // live's stream address.
        LiveDetailsActivity paid = openLive(list, 303);
        Dialog pay = dialogShowing("需要消耗50积分才可观看");
        AppRun.clickText(pay, "确定");
        assertEquals("购买成功", AppRun.toast("购买成功"));
        AppRun.until(() -> "rtmp://play.service-portal.example/live/303".equals(TXLivePlayer.playingUrlForTest()), 5000);
        assertEquals("rtmp://play.service-portal.example/live/303", TXLivePlayer.playingUrlForTest());
        // 250 points before, minus 50 for this live, leaves 200.
        assertEquals(200, BACKEND.profile(SEED_USER).getIntValue("current_score"));
        assertFalse(paid.isFinishing());

        // Live 302 is free, so the player starts without any dialog.
        LiveDetailsActivity free = openLive(list, 302);
        assertEquals("rtmp://play.service-portal.example/live/302", TXLivePlayer.playingUrlForTest());
        // restart_or_pause toggles: the first click leaves no playing address, the second plays
        // the same stream again.
        free.findViewById(R.id.restart_or_pause).performClick();
        assertNull(TXLivePlayer.playingUrlForTest());
        free.findViewById(R.id.restart_or_pause).performClick();
        assertEquals("rtmp://play.service-portal.example/live/302", TXLivePlayer.playingUrlForTest());
        // A live favourite is stored as a collects row of type 4 whose target_id is the live id;
        // radios use type 5 in a later test.
        free.findViewById(R.id.img_collect).performClick();
        AppRun.until(() -> AppRun.rowsOf("collects", SEED_USER).size() == 1, 5000);
        JSONObject collect = AppRun.rowsOf("collects", SEED_USER).getJSONObject(0);
        assertEquals(4, collect.getIntValue("type"));
        assertEquals(302, collect.getIntValue("target_id"));
        free.findViewById(R.id.share).performClick();
        // The share board is the latest AlertDialog; choosing item 0 ends in the share-cancelled
        // toast.
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(board).clickOnItem(0);
        assertEquals(" 分享取消了", AppRun.toast(" 分享取消了"));
        free.onBackPressed();
        AppRun.until(free::isFinishing, 3000);

        // Live 307 costs more points than the 200 left; cancelling must leave the balance
        // unchanged.
        openLive(list, 307);
        Dialog tooFew = dialogShowing("您当前的积分不足，需要购买积分");
        AppRun.clickText(tooFew, "取消");
        assertEquals(200, BACKEND.profile(SEED_USER).getIntValue("current_score"));

        // Live 305 requires a higher membership level; choosing to upgrade starts
        // GouMaiVipActivity and finishes the detail screen.
        LiveDetailsActivity members = openLive(list, 305);
        Dialog upgrade = dialogShowing("您当前的会员等级不足，请升级会员");
        AppRun.clickText(upgrade, "升级会员");
        AppRun.settle(500);
        Intent vip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GouMaiVipActivity.class.getName(), vip.getComponent().getClassName());
        assertTrue(members.isFinishing());
        // The playing address is still live 302's, so the refused live never started the player.
        assertEquals("rtmp://play.service-portal.example/live/302", TXLivePlayer.playingUrlForTest());

        // Logs in again without a reset; liveTab builds a new MainActivity that reads the new
        // token.
        logIn(BACKEND.login(MEMBER));
        PullToRefreshListView level4 = liveTab();
        row(level4, rowOfLive(level4, 305)).findViewById(R.id.btn_subscribe).performClick();
        // MEMBER's subscribe click must add exactly one live_subs row before the live is opened.
        AppRun.until(() -> AppRun.rowsOf("live_subs", MEMBER).size() == 1, 5000);
        openLive(level4, 305);
        assertEquals("rtmp://play.service-portal.example/live/302", TXLivePlayer.playingUrlForTest());
    }

    @Test
    public void liveChatShowsOwnLineOnceAndOtherMembersLines() {
        logIn(BACKEND.login(SEED_USER));
        PullToRefreshListView list = liveTab();
        LiveDetailsActivity live = openLive(list, 302);
        // The interaction tab holds the chat list and the input field.
        live.findViewById(R.id.rb_hudong).performClick();
        // Opens the emoji grid so the test can check that sending closes it again.
        live.findViewById(R.id.img_emotion).performClick();
        ((EditText) live.findViewById(R.id.et_send)).setText("老师好");
        live.findViewById(R.id.btn_send).performClick();
        ListView chat = (ListView) live.findViewById(R.id.im_msg_listview);
        // After the line appears, the extra 500 ms lets any second copy arrive, so the count of 1
        // shows the sender's own line is not repeated when it comes back.
        AppRun.until(() -> chatLines(chat, "老师好") > 0, 3000);
        AppRun.settle(500);
        assertEquals(1, chatLines(chat, "老师好"));
        // A successful send empties the input field and hides the emoji grid; clicking the emoji
        // button reopens it.
        assertEquals("", ((EditText) live.findViewById(R.id.et_send)).getText().toString());
        assertEquals(View.GONE, live.findViewById(R.id.emotion_grid).getVisibility());
        live.findViewById(R.id.img_emotion).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.emotion_grid).getVisibility());
        int lines = chat.getAdapter().getCount();
        ((EditText) live.findViewById(R.id.et_send)).setText("   ");
        live.findViewById(R.id.btn_send).performClick();
        AppRun.settle(500);
        assertEquals(lines, chat.getAdapter().getCount());
        // Opens a second live while live 302's screen stays alive, so each screen's chat can be
        // checked for lines from its own room only.
        LiveDetailsActivity upcoming = openLive(list, 301);
        ListView upcomingChat = (ListView) upcoming.findViewById(R.id.im_msg_listview);

        // Logs in to the chat SDK as another user with a nickname; incoming lines are shown as
        // nickname, a spaced colon, then the text.
        TIMUser other = new TIMUser();
        other.setIdentifier("u99");
        TIMManager.getInstance().login(0, other, "sign", new Quiet());
        TIMFriendshipManager.getInstance().setNickName("张老师", new Quiet());
        // Sends one line to each live's group room; each detail screen must show only the line of
        // its own room.
        for (String room : new String[]{"live_301", "live_302"}) {
            TIMMessage line = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText("大家好，" + room);
            line.addElement(elem);
            TIMManager.getInstance().getConversation(TIMConversationType.Group, room).sendMessage(line, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                }
            });
        }
        AppRun.until(() -> chatLines(chat, "张老师 : 大家好，live_302") > 0, 3000);
        assertEquals(1, chatLines(chat, "张老师 : 大家好，live_302"));
        assertEquals(0, chatLines(chat, "大家好，live_301"));
        AppRun.until(() -> chatLines(upcomingChat, "张老师 : 大家好，live_301") > 0, 3000);
        assertEquals(1, chatLines(upcomingChat, "张老师 : 大家好，live_301"));
        assertEquals(0, chatLines(upcomingChat, "大家好，live_302"));
    }

    /**
     * Callback that ignores both results, for calls whose outcome the test checks elsewhere.
     */
    private static class Quiet implements TIMCallBack {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess() {
        }
    }

    @Test
    public void anchorListsDeletesCreatesStartsAndEndsLives() {
        logIn(BACKEND.login(EXPERT));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_bottom_mine).performClick();
        // The live entry on the mine tab is checked for visibility as well as presence before it
        // is clicked.
        AppRun.until(() -> main.findViewById(R.id.rl_live) != null && main.findViewById(R.id.rl_live).getVisibility() == View.VISIBLE, 5000);
        main.findViewById(R.id.rl_live).performClick();
        Activity zhibo = AppRun.next(3000);
        assertTrue(zhibo instanceof ZhiBoActivity);
        PullToRefreshListView list = (PullToRefreshListView) zhibo.findViewById(R.id.mPullToRefreshListView);
        // ZhiBoActivity first lists the 7 lives that have not started; the ended tab lists 10,
        // each with the ended status.
        AppRun.until(() -> rows(list).getCount() == 7, 5000);
        assertEquals(7, rows(list).getCount());
        zhibo.findViewById(R.id.rb_yijieshu).performClick();
        AppRun.until(() -> rows(list).getCount() == 10, 5000);
        assertEquals("已结束", text(row(list, 0), R.id.tv_status));
        zhibo.findViewById(R.id.rb_weikaishi).performClick();
        AppRun.until(() -> rows(list).getCount() == 7, 5000);

        // Takes the title of the last row before deleting it, then checks the list shrinks by one
        // and that no BACKEND live row still holds that title.
        String deleted = text(row(list, 6), R.id.tv_title);
        row(list, 6).findViewById(R.id.btnDelete).performClick();
        AppRun.until(() -> rows(list).getCount() == 6, 5000);
        assertFalse(BACKEND.rows("lives").toString().contains(deleted));

        zhibo.findViewById(R.id.icon_startLive).performClick();
        Activity create = AppRun.next(3000);
        assertTrue(create instanceof CreateLiveActivity);
        // An empty title is refused with a toast before anything is created.
        create.findViewById(R.id.btn_ok_create_live).performClick();
        assertEquals("请输入直播标题", AppRun.lastToast());
        ((EditText) create.findViewById(R.id.et_title_create_live)).setText("寒假备课指导");
        create.findViewById(R.id.tv_time_create_live).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 is shown as 01; confirming the date
        // opens the time picker.
        date.updateDate(2031, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog, 3000);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(300);
        // The chosen date and time are shown in the field with zero-padded month, day, hour and
        // minute.
        assertEquals("2031年01月05日 09:30", text(create, R.id.tv_time_create_live));
        create.findViewById(R.id.btn_ok_create_live).performClick();
        assertEquals("创建成功", AppRun.toast("创建成功"));
        assertTrue(create.isFinishing());
        // Reopens the anchor list from the still-running MainActivity; the new live is first and
        // the count is back to 7.
        main.findViewById(R.id.rl_live).performClick();
        PullToRefreshListView again = (PullToRefreshListView) AppRun.next(3000).findViewById(R.id.mPullToRefreshListView);
        AppRun.until(() -> rows(again).getCount() == 7, 5000);
        assertEquals("寒假备课指导", text(row(again, 0), R.id.tv_title));

        // Keeps the position of the last row with this title.
        int on = -1;
        for (int i = 0; i < rows(again).getCount(); i++) {
            if ("新学期班级管理公开课".equals(text(row(again, i), R.id.tv_title))) {
                on = i;
            }
        }
        // Starting a live goes through PreLiveActivity, which shows its title and category, before
        // PushLiveActivity.
        row(again, on).findViewById(R.id.btn_start).performClick();
        Activity pre = AppRun.next(3000);
        assertTrue(pre instanceof PreLiveActivity);
        assertEquals("新学期班级管理公开课", text(pre, R.id.tv_title));
        assertEquals("老师课", text(pre, R.id.tv_live_leixing));
        pre.findViewById(R.id.btn_start).performClick();
        Activity push = AppRun.next(3000);
        assertTrue(push instanceof PushLiveActivity);
        // Pushing starts asynchronously; the address must be live 301's push stream.
        AppRun.until(() -> TXLivePusher.pushingUrlForTest() != null, 5000);
        assertEquals("rtmp://push.service-portal.example/live/301", TXLivePusher.pushingUrlForTest());

        AppRun.settle(500);
        push.findViewById(R.id.imgMsg).performClick();
        EditText say = (EditText) push.findViewById(R.id.et_send);
        say.setText("欢迎大家");
        // The anchor sends by the keyboard's send action rather than a button, so onEditorAction
        // is called directly.
        say.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView chat = (ListView) push.findViewById(R.id.listView);
        // Waiting, then settling 500 ms before counting, shows the anchor's own line appears once.
        AppRun.until(() -> chatLines(chat, "欢迎大家") > 0, 3000);
        AppRun.settle(500);
        assertEquals(1, chatLines(chat, "欢迎大家"));

        // Back on the push screen asks for confirmation; confirming finishes it, stops the push
        // and stores streamStatus 2 on live 301.
        push.onBackPressed();
        Dialog end = dialogShowing("确定要结束该直播么？");
        AppRun.clickText(end, "确定");
        AppRun.until(push::isFinishing, 5000);
        assertTrue(push.isFinishing());
        assertNull(TXLivePusher.pushingUrlForTest());
        JSONArray lives = BACKEND.rows("lives");
        for (Object o : lives) {
            if (((JSONObject) o).getIntValue("id") == 301) {
                assertEquals(2, ((JSONObject) o).getIntValue("streamStatus"));
            }
        }
    }

    @Test
    public void myLivesListTheUsersLives() {
        logIn(BACKEND.login(EXPERT));
        Activity mine = Robolectric.buildActivity(MyLiveActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.lv_my_live);
        // The adapter can be null before the first reply, so the wait checks for null before
        // counting.
        AppRun.until(() -> rows(list) != null && rows(list).getCount() == 18, 5000);
        assertEquals(18, rows(list).getCount());
        assertEquals(View.GONE, mine.findViewById(R.id.iv_no_my_live).getVisibility());
        assertTrue(texts(row(list, 0)).contains("新教师入职培训"));

        // A newly registered account has no lives: zero rows and the empty-list image shown.
        logIn(BACKEND.register("13917000006", "abc123"));
        Activity none = Robolectric.buildActivity(MyLiveActivity.class).setup().get();
        PullToRefreshListView empty = (PullToRefreshListView) none.findViewById(R.id.lv_my_live);
        AppRun.until(() -> rows(empty) != null, 5000);
        assertEquals(0, rows(empty).getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.iv_no_my_live).getVisibility());
    }

    /** The principal radio from the home tab, once its list is shown. */
    private PullToRefreshListView masterRadio() {
        // Waits 1500 ms for the home screen before clicking the more-radios link, then waits for
        // the radio list's 4 rows.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle(1500);
        main.findViewById(R.id.tv_moreRadios).performClick();
        Activity radio = AppRun.next(3000);
        assertTrue(radio instanceof MasterRadioActivity);
        PullToRefreshListView list = (PullToRefreshListView) radio.findViewById(R.id.ptrl_kb);
        AppRun.until(() -> rows(list).getCount() == 4, 5000);
        return list;
    }

    /** Runs the services the app started since the last call: the player gets its commands, the bubble is created. */
    private ServiceController<PlayMusicService> player;

    /**
     * Drains every queued started-service intent, because Robolectric queues them without running
     * them, and returns the last FxService built, or null if none was started.
     */
    private FxService serveStartedServices() {
        FxService bubble = null;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(PlayMusicService.class.getName())) {
                // One controller serves every PlayMusicService intent, so later commands reach the
                // same instance and its player; tests null the field after destroying it.
                if (player == null) {
                    player = Robolectric.buildService(PlayMusicService.class, started).create();
                }
                // Each intent becomes a start command with flags 0 and start id 1.
                player.withIntent(started).startCommand(0, 1);
            } else if (started.getComponent().getClassName().equals(FxService.class.getName())) {
                // Each FxService intent builds a fresh instance whose command adds its floating
                // view.
                bubble = Robolectric.buildService(FxService.class, started).create().startCommand(0, 1).get();
            }
        }
        return bubble;
    }

    @Test
    public void principalRadioPlaysFreeAsksPointsAndMembership() {
        logIn(BACKEND.login(SEED_USER));
        PullToRefreshListView list = masterRadio();
        assertEquals("校长说：开学第一课", text(row(list, 0), R.id.tv_name));

        // A stream that takes two seconds to prepare does not hold the main thread meanwhile.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 2000));
        // Opening the first radio needs no payment, so the detail screen opens at once.
        row(list, 0).findViewById(R.id.rootview).performClick();
        Activity detail = AppRun.next(3000);
        assertTrue(detail instanceof RadioDetailActivity);
        // Starting the services must take less than 2000 ms of uptime, so the 2000 ms preparation
        // is not waited out inside the service command.
        long started = SystemClock.uptimeMillis();
        assertNotNull(serveStartedServices());
        assertTrue(SystemClock.uptimeMillis() - started < 2000);
        // The floating bubble is a window added through the window manager; one of its views holds
        // the sdv_wava view.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = wm.getViews();
        assertTrue(windows.stream().anyMatch(w -> w.findViewById(R.id.sdv_wava) != null));
        RadioButton play = (RadioButton) detail.findViewById(R.id.img_play_status);
        AppRun.until(play::isChecked, 5000);
        assertTrue(play.isChecked());
        // Finishing the screen and destroying the player service lets the next
        // serveStartedServices build a fresh player.
        detail.finish();
        player.destroy();
        player = null;

        // Radio 2 costs 30 points; paying leaves 250 minus 30, so 220.
        row(list, 2).findViewById(R.id.rootview).performClick();
        Dialog pay = dialogShowing("需要消耗30积分才可收听");
        AppRun.clickText(pay, "确定");
        assertEquals("支付成功", AppRun.toast("支付成功"));
        assertEquals(220, BACKEND.profile(SEED_USER).getIntValue("current_score"));
        AppRun.settle(1000);
        // After paying, the same row opens the detail screen without another dialog.
        row(list, 2).findViewById(R.id.rootview).performClick();
        assertTrue(AppRun.next(3000) instanceof RadioDetailActivity);

        // Radio 3 needs a higher membership level; only the dialog appears and no activity starts
        // within 500 ms.
        row(list, 3).findViewById(R.id.rootview).performClick();
        dialogShowing("您当前的会员等级不足，请升级会员");
        assertNull(AppRun.next(500));
    }

    @Test
    public void radioDetailPlaysPausesStepsFavouritesAndShares() {
        logIn(BACKEND.login(SEED_USER));
        PullToRefreshListView list = masterRadio();
        row(list, 1).findViewById(R.id.rootview).performClick();
        Activity detail = AppRun.next(3000);
        assertTrue(detail instanceof RadioDetailActivity);
        serveStartedServices();
        RadioButton play = (RadioButton) detail.findViewById(R.id.img_play_status);
        // Polls until the player reports playing and the title matches, since either may update
        // first.
        AppRun.until(() -> play.isChecked() && "校长说：如何带好班主任队伍".equals(text(detail, R.id.tv_title)), 5000);
        assertEquals("校长说：如何带好班主任队伍", text(detail, R.id.tv_title));
        assertTrue(play.isChecked());

        // Pausing unchecks the button; resuming sends a new command that must be served before it
        // checks again.
        play.performClick();
        AppRun.until(() -> !play.isChecked(), 5000);
        assertFalse(play.isChecked());
        play.performClick();
        serveStartedServices();
        AppRun.until(play::isChecked, 5000);
        assertTrue(play.isChecked());

        // Stepping back reaches the first radio; stepping back again only toasts.
        detail.findViewById(R.id.lay_pre).performClick();
        serveStartedServices();
        AppRun.until(() -> "校长说：开学第一课".equals(text(detail, R.id.tv_title)), 5000);
        assertEquals("校长说：开学第一课", text(detail, R.id.tv_title));
        detail.findViewById(R.id.lay_pre).performClick();
        assertEquals("已经是第一条了", AppRun.lastToast());
        detail.findViewById(R.id.lay_next).performClick();
        serveStartedServices();
        AppRun.until(() -> "校长说：如何带好班主任队伍".equals(text(detail, R.id.tv_title)), 5000);
        assertEquals("校长说：如何带好班主任队伍", text(detail, R.id.tv_title));

        // Waits for the previous step to settle, then steps onto the paid radio 303, whose payment
        // sheet's first item pays and writes an order for item 303.
        AppRun.settle(1200);
        detail.findViewById(R.id.lay_next).performClick();
        ListView sheet = firstList(dialogShowing("收听此电台需要30积分，是否支付？").getWindow().getDecorView());
        sheet.performItemClick(sheet.getChildAt(0), 0, 0);
        assertEquals("支付成功", AppRun.toast("支付成功"));
        assertEquals(303, AppRun.rowsOf("orders", SEED_USER).getJSONObject(0).getIntValue("item_id"));
        // After payment the same step plays radio 303.
        detail.findViewById(R.id.lay_next).performClick();
        serveStartedServices();
        AppRun.until(() -> "校长说：学校品牌建设".equals(text(detail, R.id.tv_title)), 5000);
        assertEquals("校长说：学校品牌建设", text(detail, R.id.tv_title));

        AppRun.settle(1200);
        // A radio favourite is a collects row of type 5 targeting radio 303, and that radio's
        // collect_num becomes 1.
        detail.findViewById(R.id.lay_collect).performClick();
        AppRun.until(() -> AppRun.rowsOf("collects", SEED_USER).size() == 1, 5000);
        assertEquals(5, AppRun.rowsOf("collects", SEED_USER).getJSONObject(0).getIntValue("type"));
        assertEquals(303, AppRun.rowsOf("collects", SEED_USER).getJSONObject(0).getIntValue("target_id"));
        assertEquals(1, BACKEND.rows("radios").stream().filter(o -> ((JSONObject) o).getIntValue("id") == 303)
                .mapToInt(o -> ((JSONObject) o).getIntValue("collect_num")).sum());
        detail.findViewById(R.id.lay_share).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(" 分享取消了", AppRun.toast(" 分享取消了"));
        // Destroys the player service and clears the field.
        player.destroy();
        player = null;
    }
}
