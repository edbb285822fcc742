/*
 * Sets up a title bar and a tabbed pager; initData attaches the pager adapter first and then links
 * the tabs to it.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.ui.adapter.EnrollShowPagerAdapter;

/**
 * 招生秀：两页（我的活动、我的应用）的EnrollShowPageFragment，上方标签切换
 */
public class EnrollShowActicity extends BaseActivity {

    private TabLayout tl_enroll_show;
    private ViewPager vp_enroll_show;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_enroll_show;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("招生秀");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tl_enroll_show = (TabLayout) findViewById(R.id.tl_enroll_show);
        vp_enroll_show = (ViewPager) findViewById(R.id.vp_enroll_show);
    }

    @Override
    protected void initData() {
        // The adapter gets the support fragment manager and this activity, and it supplies both
        // the pages and their titles.
        vp_enroll_show.setAdapter(new EnrollShowPagerAdapter(getSupportFragmentManager(), this));
        // Tabs are built from the adapter's page titles, so the adapter must already be set.
        // MODE_FIXED gives each tab an equal share of the width.
        tl_enroll_show.setupWithViewPager(vp_enroll_show);
        tl_enroll_show.setTabMode(TabLayout.MODE_FIXED);
    }
}
