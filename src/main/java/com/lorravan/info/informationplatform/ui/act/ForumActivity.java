/*
 * Community screen with a titled action bar whose back button finishes, and tabs linked to a
 * ViewPager whose pages come from ForumFragmentPagerAdapter.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.ui.adapter.ForumFragmentPagerAdapter;

public class ForumActivity extends BaseActivity {

    private TabLayout tl_forum;
    private ViewPager vp_forum;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_forum;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("社区");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tl_forum = (TabLayout) findViewById(R.id.tl_forum);
        vp_forum = (ViewPager) findViewById(R.id.vp_forum);
    }

    @Override
    protected void initData() {
        vp_forum.setAdapter(new ForumFragmentPagerAdapter(getSupportFragmentManager(), this));
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab and page
        // selection in step.
        tl_forum.setupWithViewPager(vp_forum);
        // Fixed mode spreads the tabs across the full width without scrolling.
        tl_forum.setTabMode(TabLayout.MODE_FIXED);
    }
}
