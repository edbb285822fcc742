/*
 * Gives BaseFragment the fragment_page_hot layout and does no view setup or data loading, since
 * both hooks are empty.
 */
package com.lorravan.info.informationplatform.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorravan.info.informationplatform.R;

public class HotPageFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_hot;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }
}
