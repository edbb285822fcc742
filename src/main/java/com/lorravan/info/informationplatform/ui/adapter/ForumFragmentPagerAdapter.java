/*
 * Provides a three-tab forum pager whose tabs are latest, hot and awaiting reply, each backed by a
 * ForumPageFragment keyed by a short page name.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorravan.info.informationplatform.ui.fragment.ForumPageFragment;

public class ForumFragmentPagerAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT = 3;
    private String tabTitles[] = new String[] { "最新", "热门", "等待回复"};
    /**
     * Matches tabTitles by index: "最新" maps to "new", "热门" to "hot" and "等待回复" to "nobody";
     * PAGE_COUNT must not exceed the length of either array.
     */
    private String pageNames[] = new String[]{"new","hot","nobody"};
    private Context context;

    public ForumFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return ForumPageFragment.newInstance(pageNames[position]);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
