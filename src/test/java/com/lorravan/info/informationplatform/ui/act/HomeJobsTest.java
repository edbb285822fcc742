/*
 * Exercises MainActivity's home tab and the article, comment and search screens it opens, under
 * Robolectric against BACKEND. Before each test the seed user is logged in and first-run state is
 * skipped. The helpers find an article in the paged feed by pulling up until its id is bound, open
 * it, and report the WebView's page as finished by hand. Dialogs are tied to a screen by walking
 * their context chain. Expected counts are derived from BACKEND's rows where possible. The
 * assertions compare screen state, started intents, the local read-marks table and server rows.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.flyco.dialog.widget.NormalDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ArticleResBean;
import com.lorravan.info.informationplatform.db.AppDatabaseHelper;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The home tab, reading an article, its comments, favourites, sharing and search, as the seed user 13800000000. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Logged in with BACKEND.login and also stored under the "PHONE" preference.
     */
    private static final String PHONE = "13800000000";
    /**
     * The application context, shared by the preference writes, the database helper and the
     * broadcast.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void seedUserLoggedIn() {
        // The reset makes the seed counts and scores the same at the start of each test, for
        // example the 12 comments on article 1.
        BACKEND.reset();
        // Marks the app as already opened before any screen is built.
        SharedPrefUtils.putBoolean(app, "isFirstOpen", false);
        SharedPrefUtils.putInt(app, "spVersionCode", 1);
        // The token is written before any activity is built, so the first requests already carry
        // it.
        SharedPrefUtils.putString(app, "token", BACKEND.login(PHONE));
        SharedPrefUtils.putString(app, "PHONE", PHONE);
    }

    /** MainActivity on its home tab, once the first page of articles shows. */
    private Activity home() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = feed(main).getRefreshableView();
        // Fails the test if no article row binds within 5000 ms.
        assertTrue(AppRun.until(() -> articleRows(list) > 0, 5000));
        return main;
    }

    private static PullToRefreshListView feed(Activity main) {
        return (PullToRefreshListView) main.findViewById(R.id.lv_mall);
    }

    /** Rows of the list below its header rows. */
    private static int articleRows(ListView list) {
        // A list with no adapter yet counts as 0, so callers can poll before binding; for example,
        // an adapter count of 11 with one header gives 10 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The list's row at this position, laid out. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The list position of the article of that id, pulling up further pages until it shows. */
    private static int position(PullToRefreshListView ptr, int articleId) {
        ListView list = ptr.getRefreshableView();
        // Gives up after 20 rounds. Each round scans the bound rows by comparing each DataBean id,
        // and if the id is absent it pulls up one more page.
        for (int tries = 0; tries < 20; tries++) {
            for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount(); p++) {
                if (((ArticleResBean.DataBean) list.getAdapter().getItem(p)).getId() == articleId) {
                    return p;
                }
            }
            int rows = articleRows(list);
            AppRun.pull(ptr, false);
            // The row count is captured before the pull so the wait ends as soon as any new rows
            // bind; if none arrive within 3000 ms, the next round scans and pulls again.
            AppRun.until(() -> articleRows(list) > rows, 3000);
        }
        throw new AssertionError("article " + articleId + " is not in the feed");
    }

    /** Opens the feed's row of that article and finishes the loading of its page. */
    private ArticleDetailActivity openArticle(PullToRefreshListView ptr, int articleId) {
        ListView list = ptr.getRefreshableView();
        int position = position(ptr, articleId);
        // The click passes id 0; the screen is chosen from the adapter item at that position.
        list.performItemClick(row(list, position), position, 0);
        ArticleDetailActivity detail = (ArticleDetailActivity) AppRun.next(3000);
        // Done at once, because the dialogs and reload counts asserted later are checked only
        // after the page has been reported finished.
        pageFinished(detail);
        return detail;
    }

    /** The article WebView reports its page loaded (twice, as a page with frames does); Robolectric renders none. */
    private static void pageFinished(ArticleDetailActivity detail) {
        WebView web = (WebView) detail.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calls the WebView's own client with the last loaded URL, just as the WebView would.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Settles for 300 ms so that work the callbacks posted has run.
        AppRun.settle(300);
    }

    /** The flyco dialog the screen shows, once it shows one (null: none). */
    private static NormalDialog normalDialog(Activity screen) {
        // Waits up to 3000 ms and then looks once more, so it returns null when no dialog showed
        // in time.
        AppRun.until(() -> showingNormalDialog(screen) != null, 3000);
        return showingNormalDialog(screen);
    }

    private static NormalDialog showingNormalDialog(Activity screen) {
        // Robolectric's list of shown dialogs also keeps dialogs of earlier screens in the same
        // test, hence the match on the owning screen below.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // Unwraps ContextWrapper layers until it reaches the screen or a context that is not a
            // wrapper, so a dialog built on a wrapper around the activity still matches.
            while (c instanceof ContextWrapper && c != screen) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d instanceof NormalDialog && d.isShowing() && c == screen) {
                return (NormalDialog) d;
            }
        }
        return null;
    }

    /** True when a visible text view under root shows exactly this text. */
    private static boolean shows(View root, String text) {
        // Depth-first search of the tree, returning at the first view whose whole text equals the
        // given text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The comments of that article in the state. */
    private static int comments(int articleId) {
        // Counts the server's comment rows for that article; the tests use it to check that
        // posting raises 12 to 13 and then 14.
        int n = 0;
        for (Object o : BACKEND.rows("comments")) {
            n += ((JSONObject) o).getIntValue("article_id") == articleId ? 1 : 0;
        }
        return n;
    }

    /** Articles (article_type 1) of the state, with this word in their title or content when not null. */
    private static int articles(String word) {
        int n = 0;
        for (Object o : BACKEND.rows("articles")) {
            JSONObject a = (JSONObject) o;
            // String.valueOf turns a null content into "null", so the contains check runs without
            // a null dereference; the title is read directly.
            if (a.getIntValue("article_type") == 1
                    && (word == null || a.getString("title").contains(word) || String.valueOf(a.getString("content")).contains(word))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns null when no article row has that id.
     */
    private static JSONObject article(int id) {
        for (Object o : BACKEND.rows("articles")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The seed user's favourites of article 1 on the server. */
    private static int myFavourites() {
        int n = 0;
        for (Object o : BACKEND.rows("collects")) {
            JSONObject c = (JSONObject) o;
            // A row counts only when its customer_id, type and target_id all equal 1.
            n += c.getIntValue("customer_id") == 1 && c.getIntValue("type") == 1 && c.getIntValue("target_id") == 1 ? 1 : 0;
        }
        return n;
    }

    private static int favouriteIcon(ArticleDetailActivity detail) {
        ImageView icon = (ImageView) detail.findViewById(R.id.iv_favorites_article_detail);
        // The resource id the icon's drawable was created from, compared with the mipmap ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent started() {
        // Robolectric takes each intent off its queue when it is returned, so consecutive calls
        // give the started intents in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private boolean markedRead(int articleId) {
        // Looks in the app's own database for a row whose read column holds the id;
        // try-with-resources closes the cursor.
        try (Cursor c = new AppDatabaseHelper(app).getReadableDatabase()
                .query("knowledge_table", null, "read=?", new String[]{String.valueOf(articleId)}, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    @Test
    public void homeFeedShowsBannersEntriesAndPagedArticlesWithReadMarks() {
        Activity main = home();
        ConvenientBanner banner = main.findViewById(R.id.convenientBanner_kb);
        // Expects two children under the banner's second child.
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        WebView bannerPage = (WebView) AppRun.next(1000).findViewById(R.id.webView);
        String token = SharedPrefUtils.getString(app, "token", "");
        // AppRun.page fetches the banner's URL with the user's token, and the page must contain
        // the expected heading.
        assertTrue(AppRun.page(shadowOf(bannerPage).getLastLoadedUrl(), token).contains("<h1>教育管理的十个细节</h1>"));
        assertEquals("最新直播", text(main.getWindow().getDecorView(), R.id.tv_moreLives));
        main.findViewById(R.id.tv_more_artical).performClick();
        // This click starts an intent that is read back here without building the screen.
        Intent more = started();
        assertEquals(TagActivity2.class.getName(), more.getComponent().getClassName());
        assertEquals("精选文章", more.getStringExtra("tagName"));

        PullToRefreshListView ptr = feed(main);
        ListView list = ptr.getRefreshableView();
        int all = articles(null);
        // The first page holds at most 10 rows; for example, 25 articles would show 10, then 20,
        // then 25.
        assertEquals(Math.min(10, all), articleRows(list));
        AppRun.pull(ptr, false);
        assertTrue(AppRun.until(() -> articleRows(list) == Math.min(20, all), 5000));
        // Each further pull must add rows within 5000 ms until every article is shown.
        while (articleRows(list) < all) {
            int rows = articleRows(list);
            AppRun.pull(ptr, false);
            assertTrue(AppRun.until(() -> articleRows(list) > rows, 5000));
        }
        // One more pull past the end only shows the all-loaded toast; the row count stays the
        // same.
        AppRun.pull(ptr, false);
        assertEquals("已全部加载完毕", AppRun.toast("已全部加载完毕"));
        assertEquals(all, articleRows(list));

        int at = position(ptr, 11);
        assertEquals("积分阅读：教育案例精选", text(row(list, at), R.id.tv_title));
        // The row's time text begins with the read, comment and favourite counts.
        assertTrue(text(row(list, at), R.id.tv_time).startsWith("阅读60  评论0  收藏2"));
        int members = position(ptr, 12);
        int before = ((TextView) row(list, members).findViewById(R.id.tv_title)).getCurrentTextColor();
        list.performItemClick(row(list, members), members, 0);
        Intent read = started();
        assertEquals(ArticleDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(12, read.getIntExtra("articleId", -1));
        assertEquals(2, read.getIntExtra("tag", -1));
        // Opening article 12 from the feed stores a read mark in the local table.
        assertTrue(markedRead(12));
        // The same row, when bound again, uses a different title colour once it is read.
        assertTrue(before != ((TextView) row(list, members).findViewById(R.id.tv_title)).getCurrentTextColor());

        AppRun.pull(ptr, true);
        assertTrue(AppRun.until(() -> articleRows(list) == Math.min(10, all), 5000));
        // The seed user refreshing the feed gets no NormalDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof NormalDialog);

        // A freshly registered user replaces the token and the home screen is built again; this
        // user is shown a NormalDialog that leads to PersonalMsgActivity.
        SharedPrefUtils.putString(app, "token", BACKEND.register("13912340014", "abc123"));
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        Activity next = home();
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog, 5000));
        AppRun.clickText(ShadowDialog.getLatestDialog(), "完善信息");
        assertEquals(PersonalMsgActivity.class.getName(), started().getComponent().getClassName());
        // The play broadcast with position 0 sets the first radio label to colorMain2 after a 200
        // ms settle.
        app.sendBroadcast(new Intent("com.ruanmeng.receiver.ACTION_PLAY").putExtra("position", 0));
        AppRun.settle(200);
        assertEquals(app.getResources().getColor(R.color.colorMain2), ((TextView) next.findViewById(R.id.tv_radio1)).getCurrentTextColor());
    }

    @Test
    public void readFreePointsAndMembersOnlyArticles() throws Exception {
        PullToRefreshListView list = feed(home());
        // The score is read before anything is paid, so the paid read can be checked as exactly 50
        // less.
        int score = BACKEND.profile(PHONE).getIntValue("current_score");
        ArticleDetailActivity free = openArticle(list, 1);
        String url = shadowOf((WebView) free.findViewById(R.id.webView)).getLastLoadedUrl();
        // A free article loads the info URL for its id and opens with no dialog.
        assertTrue(url.endsWith("/info/1"));
        assertTrue(AppRun.page(url, SharedPrefUtils.getString(app, "token", "")).contains("正文第二段"));
        ListView comments = (ListView) free.findViewById(R.id.my_listview);
        assertTrue(AppRun.until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 10, 3000));
        assertEquals(R.mipmap.icon_favorites_ad, favouriteIcon(free));
        // Opening the article raises its read_num on the server; the test waits for 102.
        assertTrue(AppRun.until(() -> article(1).getIntValue("read_num") == 102, 3000));
        assertEquals(null, showingNormalDialog(free));

        ArticleDetailActivity points = openArticle(list, 11);
        String pointsUrl = shadowOf((WebView) points.findViewById(R.id.webView)).getLastLoadedUrl();
        String token = SharedPrefUtils.getString(app, "token", "");
        // Before paying, the page for article 11 asks for 50 points; after the confirmation the
        // WebView reloads once and serves the full text.
        assertTrue(AppRun.page(pointsUrl, token).contains("需要50积分阅读全文"));
        NormalDialog pay = normalDialog(points);
        assertTrue(shows(pay.getWindow().getDecorView(), "需要消耗50积分才可阅读"));
        AppRun.clickText(pay, "确定");
        assertEquals("支付成功", AppRun.toast("支付成功"));
        assertEquals(score - 50, BACKEND.profile(PHONE).getIntValue("current_score"));
        // The screen stays open after payment.
        assertFalse(points.isFinishing());
        assertEquals(1, shadowOf((WebView) points.findViewById(R.id.webView)).getReloadInvocations());
        assertTrue(AppRun.page(pointsUrl, token).contains("积分阅读的教育案例全文"));

        ArticleDetailActivity members = openArticle(list, 12);
        NormalDialog upgrade = normalDialog(members);
        assertTrue(shows(upgrade.getWindow().getDecorView(), "您当前的会员等级不足，请升级会员"));
        AppRun.clickText(upgrade, "升级会员");
        Intent vip = started();
        assertEquals(GouMaiVipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(1, vip.getIntExtra("type", -1));
        // Choosing to upgrade starts GouMaiVipActivity with type 1 and then closes the article
        // screen.
        assertTrue(AppRun.until(members::isFinishing, 3000));

        // A newly registered user holds 0 points, so article 11 asks them to buy points instead of
        // offering to pay; the screen closes and the score stays 0.
        SharedPrefUtils.putString(app, "token", BACKEND.register("13912340001", "abc123"));
        Intent again = new Intent(app, ArticleDetailActivity.class).putExtra("articleId", 11);
        ArticleDetailActivity poor = Robolectric.buildActivity(ArticleDetailActivity.class, again).setup().get();
        pageFinished(poor);
        NormalDialog buy = normalDialog(poor);
        assertTrue(shows(buy.getWindow().getDecorView(), "您当前的积分不足，需要购买积分"));
        AppRun.clickText(buy, "购买积分");
        assertEquals(BuyJiFenActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(AppRun.until(poor::isFinishing, 3000));
        assertEquals(0, BACKEND.profile("13912340001").getIntValue("current_score"));
    }

    @Test
    public void favouriteAndUnfavouriteFollowOnServerScreenAndHomeRow() {
        PullToRefreshListView ptr = feed(home());
        ListView list = ptr.getRefreshableView();
        ArticleDetailActivity detail = openArticle(ptr, 1);
        AppRun.until(() -> favouriteIcon(detail) == R.mipmap.icon_favorites_ad, 3000);
        // The home row is looked up while the detail screen is open; binding it again later shows
        // counts changed by the detail screen.
        int homeRow = position(ptr, 1);
        assertTrue(text(row(list, homeRow), R.id.tv_time).contains("收藏1"));

        detail.findViewById(R.id.iv_favorites_article_detail).performClick();
        // Each tap flips the icon and updates both the user's collect row and the article's
        // collect_num: 1 favourite goes to 2 and back to 1.
        assertTrue(AppRun.until(() -> favouriteIcon(detail) == R.mipmap.icon_favorites_pressed, 3000));
        assertEquals(1, myFavourites());
        assertEquals(2, article(1).getIntValue("collect_num"));
        assertTrue(text(row(list, homeRow), R.id.tv_time).contains("收藏2"));

        detail.findViewById(R.id.iv_favorites_article_detail).performClick();
        assertTrue(AppRun.until(() -> favouriteIcon(detail) == R.mipmap.icon_favorites_ad, 3000));
        assertEquals(0, myFavourites());
        assertEquals(1, article(1).getIntValue("collect_num"));
        assertTrue(text(row(list, homeRow), R.id.tv_time).contains("收藏1"));
    }

    @Test
    public void commentsShowPageAndTakeANewCommentAndAReply() {
        ArticleDetailActivity detail = openArticle(feed(home()), 1);
        ListView shown = (ListView) detail.findViewById(R.id.my_listview);
        // The detail screen binds the first 10 of article 1's 12 comments.
        assertTrue(AppRun.until(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 10, 3000));
        detail.findViewById(R.id.fl_msg).performClick();
        CommentActivity all = (CommentActivity) AppRun.next(3000);
        assertEquals("全部评论（12条）", all.getTitleTextView().getText().toString());
        PullToRefreshListView ptr = (PullToRefreshListView) all.findViewById(R.id.lv_comment);
        ListView comments = ptr.getRefreshableView();
        assertTrue(AppRun.until(() -> articleRows(comments) == 10, 3000));
        AppRun.pull(ptr, false);
        assertTrue(AppRun.until(() -> articleRows(comments) == 12, 3000));

        all.getRightButton().performClick();
        WriteArticleCommentActivity write = (WriteArticleCommentActivity) AppRun.next(3000);
        write.getRightButtonText().performClick();
        // An empty comment is refused with a toast and nothing is posted.
        assertEquals("请输入评论内容", AppRun.lastToast());
        ((EditText) write.findViewById(R.id.et_content_write_article_comment)).setText("写得很好");
        write.getRightButtonText().performClick();
        assertEquals("评论发布成功！", AppRun.toast("评论发布成功！"));
        assertEquals(13, comments(1));
        int first = comments.getHeaderViewsCount();
        // The new comment binds at the first row after the header, and the list goes back to a
        // first page of 10 rows.
        assertTrue(AppRun.until(() -> "写得很好".equals(text(row(comments, first), R.id.tv_item_lv_desc_comment)), 3000));
        assertEquals("李明", text(row(comments, first), R.id.tv_item_lv_name_comment));
        assertEquals(10, articleRows(comments));

        // The comment just below the new one is the reply target, and its author is read so the
        // expected reply line can be built.
        View seed = row(comments, first + 1);
        String author = text(seed, R.id.tv_item_lv_name_comment);
        seed.findViewById(R.id.lay_root).performClick();
        ReplyCommentActivity reply = (ReplyCommentActivity) AppRun.next(3000);
        ((EditText) reply.findViewById(R.id.et_content_reply_comment)).setText("谢谢分享");
        reply.getRightButtonText().performClick();
        assertEquals("评论回复成功！", AppRun.toast("评论回复成功！"));
        assertTrue(AppRun.until(() -> {
            ListView replies = (ListView) row(comments, first + 1).findViewById(R.id.replyListview);
            int n = replies.getAdapter().getCount();
            // The target's reply list grows to 2 entries, and the last one joins the replier, the
            // target's author and the text.
            return n == 2 && text(replies.getAdapter().getView(n - 1, null, replies), R.id.tv_replay)
                    .equals("李明 回复 " + author + " : 谢谢分享");
        }, 3000));

        detail.findViewById(R.id.et_comment).performClick();
        // Tapping the comment field opens a popup dialog whose input and submit button post a
        // comment directly.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup != null && popup.isShowing() && popup.findViewById(R.id.et_input) != null);
        ((EditText) popup.findViewById(R.id.et_input)).setText("受益匪浅");
        popup.findViewById(R.id.btn_submit).performClick();
        assertEquals("评论发布成功！", AppRun.toast("评论发布成功！"));
        assertEquals(14, comments(1));
        // The popup's comment is the last row in the server's comments.
        assertEquals("受益匪浅", ((JSONObject) BACKEND.rows("comments").get(BACKEND.rows("comments").size() - 1)).getString("content"));
    }

    @Test
    public void shareBoardOpensAndTheCancelledShareAddsNoPoints() {
        int score = BACKEND.profile(PHONE).getIntValue("current_score");
        PullToRefreshListView feed = feed(home());
        // Waits until the home screen has stored the share-points value, which the detail screen
        // shows as its label.
        AppRun.until(() -> !SharedPrefUtils.getString(app, "SHARE_JIFEN", "").isEmpty(), 3000);
        ArticleDetailActivity detail = openArticle(feed, 1);
        assertEquals("分享得5积分", text(detail.getWindow().getDecorView(), R.id.tv_jifen));
        View share = detail.findViewById(R.id.iv_share_article_detail);
        // Waits up to 3000 ms for the share button to become enabled before tapping it.
        assertTrue(AppRun.until(share::isEnabled, 3000));
        share.performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        ListView platforms = board.getListView();
        assertEquals("微信", platforms.getAdapter().getItem(0));
        platforms.performItemClick(null, 0, 0);
        // Choosing the first platform ends with the cancel toast (with its leading space), and
        // after a 500 ms settle the score is still the starting value.
        assertEquals(" 分享取消了", AppRun.toast(" 分享取消了"));
        AppRun.settle(500);
        assertEquals(score, BACKEND.profile(PHONE).getIntValue("current_score"));
    }

    @Test
    public void searchShowsHotWordsPagedMatchesAndTheEmptyState() {
        home().findViewById(R.id.fl_search).performClick();
        SearchActivity search = (SearchActivity) AppRun.next(3000);
        TagFlowLayout hot = (TagFlowLayout) search.findViewById(R.id.id_flowlayout_hot_search);
        // The hot-word layout binds 3 tags; searching with an empty field is refused with a toast.
        assertTrue(AppRun.until(() -> hot.getChildCount() == 3, 3000));
        assertEquals("教育", ((TextView) hot.getChildAt(0)).getText().toString());
        search.getRightButtonText().performClick();
        assertEquals("请输入关键字", AppRun.lastToast());

        hot.getChildAt(0).performClick();
        SearchResultActivity result = (SearchResultActivity) AppRun.next(3000);
        assertEquals("教育", result.getTitleTextView().getText().toString());
        ListView found = (ListView) result.findViewById(R.id.lv_search_result);
        int matches = articles("教育");
        // The expected counts come from articles("教育"); the first page shows min(10, matches).
        assertTrue(AppRun.until(() -> found.getAdapter().getCount() == Math.min(10, matches), 3000));
        assertEquals(((ArticleResBean.DataBean) found.getAdapter().getItem(0)).getTitle(), text(row(found, 0), R.id.tv_title));
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) result.findViewById(R.id.sv_search_result);
        // Pulls one page at a time while earlier pages leave matches unshown; for example, 23
        // matches expect 20 after page 2 and 23 after page 3, and the loop stops at page 4 because
        // 30 is not below 23.
        for (int page = 2; (page - 1) * 10 < matches; page++) {
            int shown = Math.min(page * 10, matches);
            AppRun.pull(scroll, false);
            assertTrue(AppRun.until(() -> found.getAdapter().getCount() == shown, 3000));
        }
        AppRun.pull(scroll, false);
        assertEquals("已全部加载完毕", AppRun.toast("已全部加载完毕"));
        // With matches found, the no-result image stays GONE.
        assertEquals(View.GONE, result.findViewById(R.id.iv_no_result_search).getVisibility());

        // The search screen is still alive after the first result screen opened, so a typed word
        // starts a second result screen.
        search.getTitleEditText().setText("不存在的词");
        search.getRightButtonText().performClick();
        SearchResultActivity none = (SearchResultActivity) AppRun.next(3000);
        View empty = none.findViewById(R.id.iv_no_result_search);
        // A word with no matches shows the no-result image and binds 0 rows.
        assertTrue(AppRun.until(() -> empty.getVisibility() == View.VISIBLE, 3000));
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_search_result)).getAdapter().getCount());
    }
}
