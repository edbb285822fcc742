/*
 * Supplies a two-tab pager whose tabs are titled "我的活动" and "我的应用", each backed by an
 * EnrollShowPageFragment.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorravan.info.informationplatform.ui.fragment.EnrollShowPageFragment;

public class EnrollShowPagerAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT = 2;
    private String tabTitles[] = new String[] { "我的活动", "我的应用"};
    private Context context;

    public EnrollShowPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions are zero-based but the fragment receives a one-based value, so tab 0 gets 1
        // and tab 1 gets 2.
        return EnrollShowPageFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }}
