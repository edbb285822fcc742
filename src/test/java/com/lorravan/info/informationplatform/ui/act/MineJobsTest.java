package com.lorravan.info.informationplatform.ui.act;

import static com.lorravan.info.informationplatform.AppRun.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravan.info.informationplatform.AppRun;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mine tab, the profile, settings, messages, favourites and the small pages, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /** The seed user of this area (id 800). */
    private static final String PHONE = "13800000800";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        BACKEND.reset();
        SharedPrefUtils.putBoolean(app, "isFirstOpen", false);
        SharedPrefUtils.putInt(app, "spVersionCode", 1);
        SharedPrefUtils.putString(app, "token", BACKEND.logIn(PHONE));
        SharedPrefUtils.putString(app, "PHONE", PHONE);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** MainActivity on the mine tab, once the profile is shown. */
    private static Activity mineTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_bottom_mine).performClick();
        AppRun.until(() -> main.findViewById(R.id.tv_jifen) != null && !text(main, R.id.tv_jifen).isEmpty(), 5000);
        return main;
    }

    /** The class name of the screen started last (the queue emptied). */
    private String started() {
        Intent last = null;
        Intent i;
        while ((i = shadowOf((android.app.Application) app).getNextStartedActivity()) != null) {
            last = i;
        }
        return last == null ? null : last.getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheProfileAndOpensEachRow() {
        Activity main = mineTab();
        assertEquals("王芳", text(main, R.id.tv_personal_name_mine));
        assertEquals("1280", text(main, R.id.tv_jifen));
        assertEquals("1280积分", text(main, R.id.tv_jifenjiangli));
        assertEquals("88.5", text(main, R.id.tv_yongjin));
        assertEquals("3", text(main, R.id.tv_dingdan));
        assertEquals("湖北省", text(main, R.id.tv_address));
        assertEquals("育才中学", text(main, R.id.tv_organization));
        assertEquals(R.mipmap.ic_action_086, shadowOf(((ImageView) main.findViewById(R.id.img_level)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_live).getVisibility());
        assertTrue(AppRun.until(() -> main.findViewById(R.id.red_bot).getVisibility() == View.VISIBLE, 3000));

        started();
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
            assertEquals(screens[i].getName(), started());
        }
    }
}
