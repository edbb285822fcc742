/*
 * Drives the app's screens under Robolectric against BACKEND, which freshBackend() resets before
 * each test so every test starts from the same backend state. A test builds a screen with main()
 * (a registered, logged-in user on MainActivity) or open() (any screen with given extras). It then
 * waits on AppRun for data to arrive, reads rows through rows() and count(), and taps through
 * tap(). Screens a test does not build are checked only as intents through started(), which drains
 * the started-activity queue, so each call sees only what started since the last one.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Tags, topics, experts, a user's activity, projects, web pages and the start ad, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TagTopicJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshBackend() {
        BACKEND.reset();
    }

    /** A returning, logged-in user on the main screen's home tab. */
    private MainActivity main() {
        // The prefs are written before setup() builds MainActivity, so they are in place when it
        // is created; the token is whatever BACKEND.register returns for a new phone and password.
        SharedPrefUtils.putBoolean(app, "isFirstOpen", false);
        SharedPrefUtils.putInt(app, "spVersionCode", 1);
        SharedPrefUtils.putString(app, "token", BACKEND.register("13812340015", "abc123"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setClass fills in the component on the caller's Intent, so tests pass only extras (an
        // empty Intent when there are none); setup() takes the screen through create, start and
        // resume before it is returned.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Lays the screen out tall enough for every list row and header to be a child view. */
    private static View layout(Activity screen) {
        return layout(screen.getWindow().getDecorView());
    }

    private static View layout(View decor) {
        // Both specs are EXACTLY, 1080 wide and 20000 tall, so an AdapterView lays out every row
        // up to that height as a child view and findViewById on the decor can reach views that
        // exist only as laid-out rows or headers. Tests call it again before each lookup because
        // the content changes as data loads.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 20000);
        return decor;
    }

    /** The texts the adapter's rows show, from position `from` on. */
    private static List<String> rows(AdapterView<?> list, int from, int textId) {
        List<String> texts = new ArrayList<>();
        // Each row is built fresh with getView(i, null, list), so no recycled view is reused and
        // the text reflects the adapter's current data. `from` skips leading positions: rows(list,
        // 2, ...) on the tag list starts at its first article because counts there are 2 +
        // articles.
        for (int i = from; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static int count(AdapterView<?> list) {
        // A list whose adapter is not yet set counts as 0, so waiting conditions can be checked
        // before a screen's first load without a NullPointerException.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void tap(AdapterView<?> list, int position) {
        // Calls the item-click listener with a null view and id 0; positions are adapter
        // positions, so leading header positions count, as in tap(list, 2) for the first article
        // of the tag list.
        list.performItemClick(null, position, 0);
    }

    /** The screen the app started last, not built (its endpoints are another area's). */
    private Intent started() {
        // Lets 300 ms pass, then empties the whole queue and keeps only the last intent. It
        // returns null when nothing was started, and because the queue is emptied a later call
        // sees only newer starts.
        AppRun.settle(300);
        Intent last = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    /** The follow button's picture on the expert page's header row. */
    private static int followIcon(ListView list) {
        // Builds the header row at position 1 anew each time, so the result follows the adapter's
        // current state. It returns the resource id the button's background was created from,
        // which tests compare with icon_add_attention and icon_cancel_attention.
        View button = list.getAdapter().getView(1, null, list).findViewById(R.id.expertAttention);
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    private int titleColor(AdapterView<?> list, int position) {
        // Read from a freshly built row; tests compare the colour before and after a tap to tell a
        // read article from an unread one.
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        return ((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor();
    }

    @Test
    public void hotTagOpensItsArticlesPagedThenAllTagsAndReadMarks() {
        MainActivity main = main();
        // Eight hot tags must load before tapping; layout() is redone inside the condition so the
        // grid is found as it fills, and position 0, the first tag, opens TagActivity titled with
        // that tag.
        AppRun.until(() -> count((AdapterView<?>) layout(main).findViewById(R.id.gv_hot_tab_kb)) == 8, 6000);
        tap((AdapterView<?>) layout(main).findViewById(R.id.gv_hot_tab_kb), 0);
        TagActivity tag = (TagActivity) AppRun.next(5000);
        assertEquals("教学管理", tag.getTitleTextView().getText().toString());
        PullToRefreshListView ptr = (PullToRefreshListView) tag.findViewById(R.id.lv_tag);
        ListView list = ptr.getRefreshableView();
        // Two leading positions plus the first page of 10 articles. The grid on this screen lists
        // seven tags and then a last entry at position 7, which opens all tags.
        AppRun.until(() -> count(list) == 2 + 10, 5000);
        AdapterView<?> hot = (AdapterView<?>) layout(tag).findViewById(R.id.gv_hot_tab_kb);
        assertEquals("[教学管理, 招生宣传, 家校沟通, 师资培训, 校园安全, 课程设计, 品牌运营, 全部]",
                rows(hot, 0, R.id.tv_item_gv_hot_tag).toString());
        // Newest first, so the first page begins at lecture 12. Pulling with false loads the next
        // page of 2, taking the count from 2 + 10 to 2 + 12 with lecture 1 last.
        assertEquals("教学管理实务第12讲", rows(list, 2, R.id.tv_title).get(0));
        AppRun.pull(ptr, false);
        AppRun.until(() -> count(list) == 2 + 12, 5000);
        assertEquals("教学管理实务第1讲", rows(list, 2, R.id.tv_title).get(11));

        // Tapping an article starts ArticleDetailActivity and changes the row's title colour, so
        // the colours read before and after the tap stand for unread and read.
        int unread = titleColor(list, 2);
        tap(list, 2);
        assertEquals(ArticleDetailActivity.class.getName(), started().getComponent().getClassName());
        int read = titleColor(list, 2);
        assertTrue(read != unread);

        // Position 7 opens TagCategoryActivity, whose flow layout holds 9 tag views; clicking a
        // tag there opens TagActivity2, not TagActivity.
        tap(hot, 7);
        TagCategoryActivity all = (TagCategoryActivity) AppRun.next(3000);
        AppRun.until(() -> all.findViewById(R.id.id_flowlayout) != null
                && ((ViewGroup) all.findViewById(R.id.id_flowlayout)).getChildCount() == 9, 5000);
        AppRun.clickText(all.findViewById(R.id.id_flowlayout), "教学管理");
        TagActivity2 tag2 = (TagActivity2) AppRun.next(5000);
        ListView list2 = ((PullToRefreshListView) tag2.findViewById(R.id.lv_tag)).getRefreshableView();
        // TagActivity2 has only one leading position, so the article read above sits at 1 and
        // keeps the read colour, while the one at 2 stays unread: read marks carry over between
        // the two tag screens.
        AppRun.until(() -> count(list2) == 1 + 10, 5000);
        assertEquals(read, titleColor(list2, 1));
        assertEquals(unread, titleColor(list2, 2));

        PullToRefreshListView ptr2 = (PullToRefreshListView) tag2.findViewById(R.id.lv_tag);
        AppRun.pull(ptr2, false);
        AppRun.until(() -> count(list2) == 1 + 12, 5000);
        // A third pull finds no more articles, so the all-loaded toast appears and the count stays
        // at 1 + 12.
        AppRun.pull(ptr2, false);
        assertEquals("已全部加载完毕", AppRun.toast("已全部加载完毕"));
        assertEquals(1 + 12, count(list2));
    }

    @Test
    public void allTagsListAndRecentTagsAppearAfterAVisit() {
        TagCategoryActivity all = open(TagCategoryActivity.class, new Intent());
        // Before any tag has been opened the recent-tags section is hidden, while the flow layout
        // fills with 9 tags.
        assertEquals(View.GONE, all.findViewById(R.id.ll_latest_tag_category).getVisibility());
        ViewGroup tags = (ViewGroup) all.findViewById(R.id.id_flowlayout);
        AppRun.until(() -> tags.getChildCount() == 9, 5000);
        assertEquals("政策解读", ((TextView) tags.getChildAt(8)).getText().toString());

        AppRun.clickText(tags, "招生宣传");
        TagActivity2 tag2 = (TagActivity2) AppRun.next(5000);
        assertEquals("招生宣传", tag2.getTitleTextView().getText().toString());
        ListView list = ((PullToRefreshListView) tag2.findViewById(R.id.lv_tag)).getRefreshableView();
        // One leading position plus the tag's 3 articles.
        AppRun.until(() -> count(list) == 1 + 3, 5000);
        assertEquals("[试听课转化率提升方法, 开学季招生的五个关键, 招生海报怎么做]", rows(list, 1, R.id.tv_title).toString());

        // On the same TagCategoryActivity instance the section now shows exactly the one tag
        // opened. A recent tag opens TagActivity, not TagActivity2, with its id (102 here) in the
        // tagId extra.
        assertEquals(View.VISIBLE, all.findViewById(R.id.ll_latest_tag_category).getVisibility());
        ViewGroup recent = (ViewGroup) all.findViewById(R.id.id_flowlayout_latest);
        assertEquals(1, recent.getChildCount());
        AppRun.clickText(recent, "招生宣传");
        Intent opened = started();
        assertEquals(TagActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(102, opened.getIntExtra("tagId", -1));
    }

    @Test
    public void topicListThenOneTopicWithItsArticles() {
        MainActivity main = main();
        // The home topic grid must hold 3 topics first; tv_moreTopics opens TopicListActivity,
        // whose grid lists the same 3.
        AppRun.until(() -> count((AdapterView<?>) layout(main).findViewById(R.id.grid)) == 3, 6000);
        main.findViewById(R.id.tv_moreTopics).performClick();
        TopicListActivity topics = (TopicListActivity) AppRun.next(3000);
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) topics.findViewById(R.id.lv_topic_list)).getRefreshableView();
        AppRun.until(() -> count(grid) == 3, 5000);
        assertEquals("[校园安全手册, 家校共育实践, 开学季招生攻略]", rows(grid, 0, R.id.tv_title).toString());

        // The third topic opens TopicActivity with its title, description, an updated-to-issue-3
        // line and its 3 articles; tapping the first article starts a screen with articleId 115.
        tap(grid, 2);
        TopicActivity topic = (TopicActivity) AppRun.next(5000);
        assertEquals("开学季招生攻略", topic.getTitleTextView().getText().toString());
        AdapterView<?> list = (AdapterView<?>) topic.findViewById(R.id.lv_topic);
        AppRun.until(() -> count(list) == 3, 5000);
        assertEquals("从宣传到转化，一套完整的开学季招生方法。", ((TextView) topic.findViewById(R.id.tv_desc_topic)).getText().toString());
        assertEquals("已更新至第3期", ((TextView) topic.findViewById(R.id.tv_update_to_topic)).getText().toString());
        assertEquals("[试听课转化率提升方法, 开学季招生的五个关键, 招生海报怎么做]", rows(list, 0, R.id.tv_title).toString());
        tap(list, 0);
        assertEquals(115, started().getIntExtra("articleId", -1));

        // A topic id BACKEND does not know (999) leaves the default title and an empty or unset
        // list, which count() reports as 0 either way.
        TopicActivity gone = open(TopicActivity.class, new Intent().putExtra("id", 999));
        AppRun.settle(1500);
        assertEquals("专题", gone.getTitleTextView().getText().toString());
        assertEquals(0, count((AdapterView<?>) gone.findViewById(R.id.lv_topic)));
    }

    @Test
    public void expertPageFollowUnfollowAndMyAttentionList() {
        MainActivity main = main();
        // The mine tab's attention row opens MyAttentionActivity, and with no follows yet its
        // empty-state image turns visible.
        main.findViewById(R.id.rb_bottom_mine).performClick();
        AppRun.settle(500);
        main.findViewById(R.id.rl_guanzhu_mine).performClick();
        MyAttentionActivity mine = (MyAttentionActivity) AppRun.next(3000);
        View none = mine.findViewById(R.id.iv_no_my_attention);
        AppRun.until(() -> none.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, none.getVisibility());

        // Opened straight from extras. Its list has one leading position, the expert header at 1,
        // and the expert's 3 articles.
        ExpertDetailsActivity expert = open(ExpertDetailsActivity.class, new Intent().putExtra("id", 101).putExtra("name", "王志远"));
        ListView list = ((PullToRefreshListView) expert.findViewById(R.id.expertDetails_listview)).getRefreshableView();
        AppRun.until(() -> count(list) == 1 + 1 + 3, 5000);
        AppRun.settle(500);
        View header = list.getAdapter().getView(1, null, list);
        assertEquals("王志远", ((TextView) header.findViewById(R.id.expertDetailsName)).getText().toString());
        assertEquals("资深教育管理顾问", ((TextView) header.findViewById(R.id.expert_title)).getText().toString());
        assertEquals("[教学管理实务第3讲, 教学管理实务第2讲, 教学管理实务第1讲]",
                rows(list, 2, R.id.expert_item_contentTitle).toString());

        // Each click toggles the follow on screen and in BACKEND's expert_follows rows: the add
        // icon means not followed, the cancel icon means followed. After the second click the row
        // is gone, and after the third there is exactly one again. Later clicks use a freshly
        // built header so the button matches the current state.
        assertEquals(R.mipmap.icon_add_attention, followIcon(list));
        header.findViewById(R.id.expertAttention).performClick();
        AppRun.until(() -> followIcon(list) == R.mipmap.icon_cancel_attention, 5000);
        assertEquals(101, BACKEND.rows("expert_follows").getJSONObject(0).getIntValue("expert_id"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.expertAttention).performClick();
        AppRun.until(() -> followIcon(list) == R.mipmap.icon_add_attention, 5000);
        assertTrue(BACKEND.rows("expert_follows").isEmpty());
        list.getAdapter().getView(1, null, list).findViewById(R.id.expertAttention).performClick();
        AppRun.until(() -> followIcon(list) == R.mipmap.icon_cancel_attention, 5000);
        assertEquals(1, BACKEND.rows("expert_follows").size());

        // MyAttentionActivity is still the same instance. Pulling with true refreshes it to one
        // leading position plus the one followed expert and hides the empty-state image.
        PullToRefreshListView ptr = (PullToRefreshListView) mine.findViewById(R.id.lv_my_attention);
        AppRun.pull(ptr, true);
        ListView followed = ptr.getRefreshableView();
        AppRun.until(() -> count(followed) == 1 + 1, 5000);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("王志远", rows(followed, 1, R.id.item_tv_name_attention).get(0));
        assertEquals("已关注", rows(followed, 1, R.id.item_tv_state_attention).get(0));
        // The status button unfollows in place: the row stays, only its label changes to the
        // follow text, and the BACKEND row is removed. Tapping the row still opens the expert page
        // with id 101.
        followed.getAdapter().getView(1, null, followed).findViewById(R.id.item_ll_status_my_attention).performClick();
        AppRun.until(() -> "关注".equals(rows(followed, 1, R.id.item_tv_state_attention).get(0)), 5000);
        assertEquals("关注", rows(followed, 1, R.id.item_tv_state_attention).get(0));
        assertTrue(BACKEND.rows("expert_follows").isEmpty());

        tap(followed, 1);
        Intent opened = started();
        assertEquals(ExpertDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, opened.getIntExtra("id", -1));
    }

    @Test
    public void userForumActivityListsPostsAndRepliesAndOpensAPost() {
        DynamicActivity dynamic = open(DynamicActivity.class, new Intent().putExtra("userId", 1));
        AdapterView<?> list = (AdapterView<?>) dynamic.findViewById(R.id.lv_dynamic);
        // The first page holds 10 entries under the user's nickname and signature. Entry 3 is a
        // reply, and tapping it opens ForumDetailActivity with post id 204.
        AppRun.until(() -> count(list) == 10, 5000);
        assertEquals("李明", ((TextView) dynamic.findViewById(R.id.tv_nick_dynamic)).getText().toString());
        assertEquals("专注教育二十年", ((TextView) dynamic.findViewById(R.id.tv_signature_dynamic)).getText().toString());
        assertEquals("回复了话题", rows(list, 0, R.id.item_tv_state_dynamic).get(3));
        assertEquals("招生季宣传的几点体会", rows(list, 0, R.id.item_tv_title_dynamic).get(3));
        tap(list, 3);
        Intent opened = started();
        assertEquals(ForumDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(204, opened.getIntExtra("id", -1));
        // Pulling the scroll view with false appends the last 2 entries, making 12; rows from 9 on
        // are the final three, all created topics.
        AppRun.pull(dynamic.findViewById(R.id.ptsv_dynamic), false);
        AppRun.until(() -> count(list) == 12, 5000);
        assertEquals("[创建了话题, 创建了话题, 创建了话题]", rows(list, 9, R.id.item_tv_state_dynamic).toString());
        assertEquals("[课后服务课程如何设置, 作业分层设计的实践, 寄宿制学校晚自习如何管理]", rows(list, 9, R.id.item_tv_title_dynamic).toString());

        // An unknown user id (999) gets the failure toast instead of a list.
        open(DynamicActivity.class, new Intent().putExtra("userId", 999));
        assertEquals("获取个人动态失败！", AppRun.toast("获取个人动态失败！"));
    }

    @Test
    public void projectsFromHomeGridThenOneProjectSharedAndCancelled() throws Exception {
        MainActivity main = main();
        // On the home grid, position 7 opens ProjectActivity, unlike position 7 on the tag
        // screen's grid, which opens all tags.
        AppRun.until(() -> count((AdapterView<?>) layout(main).findViewById(R.id.gv_hot_tab_kb)) == 8, 6000);
        tap((AdapterView<?>) layout(main).findViewById(R.id.gv_hot_tab_kb), 7);
        ProjectActivity projects = (ProjectActivity) AppRun.next(5000);
        PullToRefreshListView ptr = (PullToRefreshListView) projects.findViewById(R.id.lv_tag);
        ListView list = ptr.getRefreshableView();
        AppRun.until(() -> count(list) == 1 + 3, 5000);
        assertEquals("[少儿编程合作项目, 研学旅行合作项目, 校园阅读推广项目]", rows(list, 1, R.id.tv_item_gv_project).toString());
        // A refresh pull reloads rather than appends, so the count stays at 1 + 3.
        AppRun.pull(ptr, true);
        AppRun.settle(1000);
        assertEquals(1 + 3, count(list));

        // Position 2 is the second project, so PDActivity loads PROJECT_DETAIL plus its id 102;
        // AppRun.page fetches that page so its text can be checked.
        tap(list, 2);
        PDActivity pd = (PDActivity) AppRun.next(3000);
        assertEquals("研学旅行合作项目", pd.getTitleTextView().getText().toString());
        WebView web = (WebView) pd.findViewById(R.id.wv_pd);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(HttpConstant.PROJECT_DETAIL + 102, url);
        assertTrue(AppRun.page(url, null).contains("面向中小学的研学线路与安全保障方案。"));

        // Progress 100 sent to the chrome client is what reveals the contact bar. The third right
        // button opens the share board as an AlertDialog, and its first item ends in the
        // share-cancelled toast, matched exactly, leading space included.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, pd.findViewById(R.id.rl_contact_pd).getVisibility());
        pd.getRightButton3().performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        shadowOf(board).clickOnItem(0);
        assertEquals(" 分享取消了", AppRun.toast(" 分享取消了"));
    }

    @Test
    public void webPagesLoadFromTheStandInAndDeepLinksOpenTheirScreens() throws Exception {
        // level_id and tel are set before the screen is built; the tel pref becomes the tel: data
        // of the call intent.
        SharedPrefUtils.putInt(app, "level_id", 1);
        SharedPrefUtils.putString(app, "tel", "400-000-0000");
        String tierUrl = BACKEND.getBaseUrl() + "/h5/level?id=4";
        WebActivity tier = open(WebActivity.class, new Intent().putExtra("url", tierUrl).putExtra("id", 4));
        WebView web = (WebView) tier.findViewById(R.id.web);
        assertEquals(tierUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(AppRun.page(tierUrl, null).contains("<h1>VIP会员</h1>"));
        // onPageFinished shows the bottom bar. The join button starts GouMaiVipActivity with the
        // same id 4 the screen got, and the contact button opens a dialog whose call option dials
        // the stored tel.
        shadowOf(web).getWebViewClient().onPageFinished(web, tierUrl);
        assertEquals(View.VISIBLE, tier.findViewById(R.id.lay_bottom).getVisibility());
        assertEquals("立即加入", ((TextView) tier.findViewById(R.id.btn_joinUs)).getText().toString());
        tier.findViewById(R.id.btn_joinUs).performClick();
        Intent join = started();
        assertEquals(GouMaiVipActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(4, join.getIntExtra("id", -1));
        tier.findViewById(R.id.btn_connectUs).performClick();
        AppRun.settle(300);
        AppRun.clickText(ShadowDialog.getLatestDialog(), "呼叫");
        assertEquals("tel:400-000-0000", started().getDataString());

        String projectUrl = HttpConstant.PROJECT_DETAIL + 101;
        String token = BACKEND.register("13812340017", "abc123");
        SharedPrefUtils.putString(app, "token", token);
        // SecondWebActivity loads its url with the stored token in an Authentication header. Of
        // the links it intercepts, one on another host loads with no extra headers, and one under
        // BACKEND's base url loads with the token again.
        SecondWebActivity second = open(SecondWebActivity.class, new Intent().putExtra("url", projectUrl));
        WebView web2 = (WebView) second.findViewById(R.id.webView);
        assertEquals(projectUrl, shadowOf(web2).getLastLoadedUrl());
        assertEquals(token, shadowOf(web2).getLastAdditionalHttpHeaders().get("Authentication"));
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "https://outside.example/p?a=1");
        assertEquals("https://outside.example/p?a=1", shadowOf(web2).getLastLoadedUrl());
        assertNull(shadowOf(web2).getLastAdditionalHttpHeaders());
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, tierUrl);
        assertEquals(tierUrl, shadowOf(web2).getLastLoadedUrl());
        assertEquals(token, shadowOf(web2).getLastAdditionalHttpHeaders().get("Authentication"));
        // The expert link is cut from the project page's HTML between href=" and the closing link
        // text, giving a path appended to the base url. It opens ExpertDetailsActivity with id and
        // name extras, and an info link with type=4 opens TagActivity with its id as tagId.
        String html = AppRun.page(projectUrl, null);
        String link = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">王志远"));
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, BACKEND.getBaseUrl() + link);
        Intent expert = started();
        assertEquals(ExpertDetailsActivity.class.getName(), expert.getComponent().getClassName());
        assertEquals(101, expert.getIntExtra("id", -1));
        assertEquals("王志远", expert.getStringExtra("name"));
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, BACKEND.getBaseUrl() + "/info?type=4&id=105&tag=校园安全");
        Intent tag = started();
        assertEquals(TagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(105, tag.getIntExtra("tagId", -1));

        // With an empty tel the contact button shows no dialog; ShadowDialog.reset() clears the
        // earlier one, so getLatestDialog() could only return a dialog shown by this click.
        SharedPrefUtils.putString(app, "tel", "");
        WebActivity noTel = open(WebActivity.class, new Intent().putExtra("url", tierUrl).putExtra("id", 4));
        ShadowDialog.reset();
        noTel.findViewById(R.id.btn_connectUs).performClick();
        AppRun.settle(300);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void startAdCountsDownSkipsToMainAndOpensItsTarget() {
        SharedPrefUtils.putBoolean(app, "isFirstOpen", false);
        SharedPrefUtils.putInt(app, "spVersionCode", 1);
        SharedPrefUtils.putString(app, "token", BACKEND.register("13812340016", "abc123"));
        // Same prefs as main(), plus a StartPage banner whose last argument "101" matches the id
        // extra of the TopicActivity the ad opens below; SkipActivity then starts AdPageActivity.
        BACKEND.addBanner("StartPage", "http://127.0.0.1/ad.png", 5, "101");
        Robolectric.buildActivity(SkipActivity.class).setup();
        AdPageActivity ad = (AdPageActivity) AppRun.next(6000);
        assertNotNull(ad);
        SimpleDraweeView picture = (SimpleDraweeView) ad.findViewById(R.id.img_ad);
        // The picture counts as loaded once its controller is set.
        AppRun.until(picture::hasController, 3000);
        assertTrue(picture.hasController());
        TextView skip = (TextView) ad.findViewById(R.id.tv_skip);
        String first = skip.getText().toString();
        AppRun.settle(1200);
        // The skip label counts down: first within 1–3 seconds, then after 1200 ms lower and
        // within 0–2; tapping skip opens MainActivity.
        assertTrue(first, first.matches("[1-3]s 跳过"));
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("[0-2]s 跳过") && !first.equals(skip.getText().toString()));
        ad.findViewById(R.id.tv_skip).performClick();
        assertTrue(AppRun.next(2000) instanceof MainActivity);

        Robolectric.buildActivity(SkipActivity.class).setup();
        AdPageActivity again = (AdPageActivity) AppRun.next(6000);
        AppRun.until(((SimpleDraweeView) again.findViewById(R.id.img_ad))::hasController, 3000);
        // Tapping the picture starts TopicActivity with id 101, and nothing else starts in the
        // next 4000 ms, even though the countdown would have run out by then.
        again.findViewById(R.id.img_ad).performClick();
        Intent topic = started();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(101, topic.getIntExtra("id", -1));
        AppRun.settle(4000);
        assertNull(started());
    }
}
