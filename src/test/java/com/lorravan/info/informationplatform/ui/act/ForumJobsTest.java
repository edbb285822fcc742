/*
 * Drives the forum screens end to end under Robolectric: before each test BACKEND is reset, a
 * fresh user is registered and its token is saved in shared preferences, and then ForumActivity is
 * built. The helpers switch the ViewPager to a tab and poll with AppRun.until until that tab's
 * fragment list binds rows. They read row texts by binding adapter views, and they tap rows to get
 * the activity that opens. Every screen a test opens is added to `opened`, and the @After step
 * unregisters those screens and the forum's fragments from the default EventBus. The assertions
 * check what the screens show and also what BACKEND's rows hold after replies, likes and new
 * posts.
 */
package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.ui.fragment.ForumPageFragment;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The forum's tabs, post detail, replies, likes and new posts, from ForumActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {
    private static final String PHONE = "13800001600";
    private ForumActivity forum;
    /**
     * Filled by the tests with every screen they start; JUnit makes a new instance for each test,
     * so the list starts empty each time.
     */
    private final List<Object> opened = new ArrayList<>();

    @Before
    public void logInAndOpenTheForum() {
        // Resetting first gives every test the same seed rows, which the fixed counts below depend
        // on (26 replies before one is added, 12 posts before one is published).
        BACKEND.reset();
        // The token is stored before buildActivity, so it is already in place when setup() runs
        // the activity through create, start and resume.
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "token", BACKEND.register(PHONE, "abc123"));
        // nothing in the app starts ForumActivity: opened by its intent
        forum = Robolectric.buildActivity(ForumActivity.class).setup().get();
    }

    /** The screens stay alive between tests: their EventBus subscriptions must not see the next test's events. */
    @After
    public void leaveTheBus() {
        // The fragments are collected only at teardown because the pager creates them as tabs are
        // shown; the list may contain null entries, which the loop skips.
        opened.addAll(forum.getSupportFragmentManager().getFragments());
        for (Object o : opened) {
            // Only objects that are actually registered are unregistered.
            if (o != null && EventBus.getDefault().isRegistered(o)) {
                EventBus.getDefault().unregister(o);
            }
        }
    }

    /** The pull-to-refresh list of one tab ("new", "hot", "nobody"), once it shows rows. */
    private PullToRefreshListView tab(String page) {
        ((ViewPager) forum.findViewById(R.id.vp_forum)).setCurrentItem(Arrays.asList("new", "hot", "nobody").indexOf(page));
        // A one-element array lets the lambda store the list it finds, because a local that a
        // lambda captures must be effectively final.
        PullToRefreshListView[] found = new PullToRefreshListView[1];
        // Polls for up to 5000 ms because the pager builds the fragment and its rows arrive later;
        // the boolean result is not checked here, so on timeout the caller gets whatever was last
        // found, possibly null.
        AppRun.until(() -> {
            for (Fragment f : forum.getSupportFragmentManager().getFragments()) {
                // Fragments are matched by their ARG_PAGE argument, not by pager position, because
                // the manager also holds the fragments of other tabs; fragments with no view yet
                // are skipped.
                if (f != null && f.getView() != null && page.equals(f.getArguments().getString(ForumPageFragment.ARG_PAGE))) {
                    found[0] = (PullToRefreshListView) f.getView().findViewById(R.id.lv_forum_fragment);
                }
            }
            // The wait ends only when a titled row is bound, so callers read loaded data and never
            // an empty list.
            return found[0] != null && rows(found[0].getRefreshableView(), R.id.item_tv_title_forum).size() > 0;
        }, 5000);
        return found[0];
    }

    /** The text of view id in every row the list's adapter binds (after its header rows). */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // The index starts after the header rows because the adapter counts the headers first; for
        // example, with one header and ten posts, indices 1 to 10 are read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Each row is bound afresh with getView(i, null, list), so rows that are not laid out
            // on screen are read too.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the row of the tab that shows this title and returns the screen it opens. */
    private Activity open(PullToRefreshListView tab, String title) {
        ListView list = tab.getRefreshableView();
        int row = rows(list, R.id.item_tv_title_forum).indexOf(title);
        assertTrue(title, row >= 0);
        // Turns the index among the data rows into an adapter position: with one header, the title
        // at index 0 is at position 1.
        int position = row + list.getHeaderViewsCount();
        // The position is passed as both the position and the id of the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Activity detail = AppRun.next(2000);
        // Kept so that the @After step can take this screen off the EventBus.
        opened.add(detail);
        return detail;
    }

    /**
     * Waits up to 5000 ms for the reply adapter to reach count, and returns the list even if it
     * never does; the callers then assert on its rows.
     */
    private static ListView replies(Activity detail, int count) {
        ListView list = (ListView) detail.findViewById(R.id.lv_forum_detail);
        AppRun.until(() -> list.getAdapter().getCount() == count, 5000);
        return list;
    }

    /**
     * After setting the text, the helper settles for 200 ms so that listeners reacting to it, such
     * as the ones that enable a send button, have run before the caller asserts.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        AppRun.settle(200);
    }

    /**
     * The tab's first page holds 10 rows. Pulling up adds the 2 remaining posts, and a further
     * pull only shows the all-loaded toast.
     */
    @Test
    public void tabsListPostsByTheirRulePagedAndATapOpensThePost() {
        PullToRefreshListView latest = tab("new");
        List<String> titles = rows(latest.getRefreshableView(), R.id.item_tv_title_forum);
        assertEquals(10, titles.size());
        assertEquals("期末复习计划求建议", titles.get(0));
        assertEquals("寄宿制学校晚自习如何管理", titles.get(9));
        // Here false loads the next page; true, used elsewhere, refreshes from the start.
        AppRun.pull(latest, false);
        AppRun.until(() -> rows(latest.getRefreshableView(), R.id.item_tv_title_forum).size() == 12, 5000);
        assertEquals("新学期家长会怎么开更有效？", rows(latest.getRefreshableView(), R.id.item_tv_title_forum).get(11));
        AppRun.pull(latest, false);
        assertEquals("全部加载完毕", AppRun.toast("全部加载完毕"));

        PullToRefreshListView hot = tab("hot");
        assertEquals(Arrays.asList("新学期家长会怎么开更有效？", "招生季宣传的几点体会", "分享一套课堂互动小游戏"),
                rows(hot.getRefreshableView(), R.id.item_tv_title_forum).subList(0, 3));
        // The hot tab's top row shows 12 in its reply count.
        assertTrue(rows(hot.getRefreshableView(), R.id.item_tv_time_forum).get(0).endsWith("·回复·12"));

        PullToRefreshListView waiting = tab("nobody");
        assertEquals(Arrays.asList("家校沟通群的使用边界", "民办学校的师资稳定问题", "校园安全演练有哪些新形式", "寄宿制学校晚自习如何管理"),
                rows(waiting.getRefreshableView(), R.id.item_tv_title_forum));
        // Switching back to the "new" tab still shows its first post, so moving between tabs does
        // not replace its rows.
        assertEquals("期末复习计划求建议", rows(tab("new").getRefreshableView(), R.id.item_tv_title_forum).get(0));

        // A post with no replies shows the no-replies toast as soon as it opens.
        Activity detail = open(tab("nobody"), "民办学校的师资稳定问题");
        assertTrue(detail instanceof ForumDetailActivity);
        assertEquals("帖子暂无回复", AppRun.toast("帖子暂无回复"));
        assertEquals("民办学校的师资稳定问题", ((TextView) detail.findViewById(R.id.tv_title_forum_detail)).getText().toString());
        assertEquals("张校长", ((TextView) detail.findViewById(R.id.tv_writer_forum_detail)).getText().toString());

        // Tapping the author's avatar opens that author's activity list, which is expected to bind
        // 10 entries.
        detail.findViewById(R.id.sdv_head_forum_detail).performClick();
        Activity author = AppRun.next(2000);
        opened.add(author);
        ListView activity = (ListView) author.findViewById(R.id.lv_dynamic);
        assertTrue(AppRun.until(() -> activity.getAdapter().getCount() == 10, 5000));
        assertEquals("张校长", ((TextView) author.findViewById(R.id.tv_nick_dynamic)).getText().toString());
        assertEquals("给回复点赞", rows(activity, R.id.item_tv_state_dynamic).get(0));
    }

    /**
     * Replies are listed with the highest floor first: the first page shows floor 12 at the top,
     * and the second page ends with floor 1 at row 11.
     */
    @Test
    public void postDetailShowsRepliesPagedAndPullDownRefreshes() {
        Activity detail = open(tab("hot"), "新学期家长会怎么开更有效？");
        AppRun.until(() -> ((TextView) detail.findViewById(R.id.tv_content_forum_detail)).length() > 0, 5000);
        assertEquals("新学期家长会怎么开更有效？想听听大家的做法。", ((TextView) detail.findViewById(R.id.tv_content_forum_detail)).getText().toString());
        ListView list = replies(detail, 10);
        assertTrue(rows(list, R.id.item_tv_content_forum_detail).get(0).endsWith("（12楼）"));
        PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) detail.findViewById(R.id.ptsv_forum_detail);
        AppRun.pull(scroll, false);
        replies(detail, 12);
        assertTrue(rows(list, R.id.item_tv_content_forum_detail).get(11).endsWith("（1楼）"));
        AppRun.pull(scroll, false);
        assertEquals("全部加载完毕", AppRun.toast("全部加载完毕"));

        // A pull-down goes back to the first 10 replies, and the following pull-up reaches 12
        // again, so the page counter resets on refresh.
        AppRun.pull(scroll, true);
        replies(detail, 10);
        assertTrue(rows(list, R.id.item_tv_content_forum_detail).get(0).endsWith("（12楼）"));
        AppRun.pull(scroll, false);
        replies(detail, 12);

        // a post gone from the server (DynamicActivity opens posts by id too)
        Activity gone = Robolectric.buildActivity(ForumDetailActivity.class,
                new Intent(forum, ForumDetailActivity.class).putExtra("id", 299)).setup().get();
        // Id 299 is not among the seed posts, so both the author request and the reply-list
        // request fail and the title stays empty.
        opened.add(gone);
        assertTrue(AppRun.until(() -> ShadowToast.showedToast("获取贴主信息失败！") && ShadowToast.showedToast("获取话题回复列表失败！"), 5000));
        assertEquals("", ((TextView) gone.findViewById(R.id.tv_title_forum_detail)).getText().toString());
    }

    @Test
    public void replyIsRefusedWhileEmptyThenShowsAndThePostLeavesTheWaitingTab() {
        PullToRefreshListView waiting = tab("nobody");
        Activity detail = open(waiting, "家校沟通群的使用边界");
        assertEquals("帖子暂无回复", AppRun.toast("帖子暂无回复"));
        TextView publish = (TextView) detail.findViewById(R.id.tv_publish_forum_detail);
        // The publish text starts out in the gray colour, before any reply is typed.
        assertEquals(detail.getResources().getColor(R.color.colorTexGray34), publish.getCurrentTextColor());
        publish.performClick();
        // Text made only of spaces leaves publish not clickable, just like an empty field.
        type(detail, R.id.et_reply_forum_detail, "   ");
        assertFalse(publish.isClickable());
        type(detail, R.id.et_reply_forum_detail, "可以先从绘本开始");
        assertTrue(publish.isClickable());
        publish.performClick();
        assertEquals("回复成功！", AppRun.toast("回复成功！"));
        ListView list = replies(detail, 1);
        assertEquals(Arrays.asList("可以先从绘本开始"), rows(list, R.id.item_tv_content_forum_detail));
        assertEquals(PHONE, rows(list, R.id.item_tv_writer_forum_detail).get(0));
        assertEquals("", ((EditText) detail.findViewById(R.id.et_reply_forum_detail)).getText().toString());
        // One new row on top of the 26 seed replies gives 27.
        assertEquals(27, BACKEND.rows("forum_replies").size());

        // Refreshing the waiting tab drops the post that now has a reply, so its 4 rows become 3.
        AppRun.pull(waiting, true);
        AppRun.until(() -> rows(waiting.getRefreshableView(), R.id.item_tv_title_forum).size() == 3, 5000);
        assertFalse(rows(waiting.getRefreshableView(), R.id.item_tv_title_forum).contains("家校沟通群的使用边界"));
    }

    @Test
    public void likeAReplyThenTakeTheLikeBack() {
        Activity detail = open(tab("hot"), "新学期家长会怎么开更有效？");
        ListView list = replies(detail, 10);
        // The user's numeric id is read from its profile; it is used to find the praise row and to
        // open the user's own activity screen.
        int me = BACKEND.profile(PHONE).getIntValue("id");
        // The counts are indexed so that pass 0 expects "2" before the click and "3" after it, and
        // pass 1 expects "3" before and "2" after.
        String[] counts = {"3", "2"};
        int[] icons = {R.mipmap.liked, R.mipmap.like};
        for (int i = 0; i < 2; i++) {
            assertEquals(counts[1 - i], rows(list, R.id.item_tv_num_forum_detail).get(0));
            list.getAdapter().getView(0, null, list).findViewById(R.id.item_ll_praise_forum_detail).performClick();
            assertEquals("点赞(取消)成功！", AppRun.toast("点赞(取消)成功！"));
            String count = counts[i];
            // Waits until the list has rebound all 10 rows and the first row shows the expected
            // count.
            AppRun.until(() -> list.getAdapter().getCount() == 10 && count.equals(rows(list, R.id.item_tv_num_forum_detail).get(0)), 5000);
            assertEquals(count, rows(list, R.id.item_tv_num_forum_detail).get(0));
            View icon = list.getAdapter().getView(0, null, list).findViewById(R.id.item_iv_praise_forum_detail);
            // Compares the resource id that the icon's background drawable was created from.
            assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
            boolean liked = false;
            for (Object o : BACKEND.rows("forum_praises")) {
                // Looks for a praise row that links this user to reply 211; one must exist after
                // the like and none after the take-back.
                liked |= ((JSONObject) o).getIntValue("customer_id") == me && ((JSONObject) o).getIntValue("reply_id") == 211;
            }
            assertEquals(i == 0, liked);
            if (i == 0) {
                Activity mine = Robolectric.buildActivity(DynamicActivity.class,
                        new Intent(forum, DynamicActivity.class).putExtra("userId", me)).setup().get();
                opened.add(mine);
                ListView activity = (ListView) mine.findViewById(R.id.lv_dynamic);
                assertTrue(AppRun.until(() -> activity.getAdapter().getCount() == 1, 5000));
                assertEquals("给回复点赞", rows(activity, R.id.item_tv_state_dynamic).get(0));
                // The date is formatted in the default time zone and compared with the start of
                // the entry's time text.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                assertTrue(rows(activity, R.id.item_tv_time_dynamic).get(0).startsWith(today));
            }
        }
    }

    @Test
    public void publishAPostFromTheForumAfterTheEmptyFieldsAreRefused() {
        PullToRefreshListView latest = tab("new");
        ((View) latest.getParent()).findViewById(R.id.iv_forum_fragment).performClick();
        Activity publish = AppRun.next(2000);
        assertTrue(publish instanceof PublishForumActivity);
        TextView send = ((BaseActivity) publish).getRightButtonText();
        // Each pair is a title and a content that must be refused: an empty title, and content
        // made only of spaces.
        String[][] refused = {{"", "内容"}, {"标题", "  "}};
        for (String[] c : refused) {
            type(publish, R.id.et_title_publish_forum, c[0]);
            type(publish, R.id.et_content_publish_forum, c[1]);
            assertFalse(send.isClickable());
            send.performClick();
            AppRun.settle(300);
            // Tapping the disabled send neither closes the screen nor adds a post, so the seed's
            // 12 posts stay 12.
            assertFalse(publish.isFinishing());
        }
        assertEquals(12, BACKEND.rows("forum_posts").size());

        type(publish, R.id.et_title_publish_forum, "开学第一课怎么上");
        type(publish, R.id.et_content_publish_forum, "请大家出出主意。");
        assertTrue(send.isClickable());
        send.performClick();
        assertEquals("发帖成功！", AppRun.toast("发帖成功！"));
        assertTrue(publish.isFinishing());
        // The new post is expected at the top of the "new" tab, without a manual refresh.
        AppRun.until(() -> rows(latest.getRefreshableView(), R.id.item_tv_title_forum).indexOf("开学第一课怎么上") == 0, 5000);
        assertEquals("开学第一课怎么上", rows(latest.getRefreshableView(), R.id.item_tv_title_forum).get(0));
        assertEquals(13, BACKEND.rows("forum_posts").size());
    }
}
