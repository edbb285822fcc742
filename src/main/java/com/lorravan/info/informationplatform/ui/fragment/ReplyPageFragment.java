/*
 * Supplies only the layout for the my-comments page; initView and initData are empty, so the page
 * shows that layout's static content and loads no data.
 */
package com.lorravan.info.informationplatform.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorravan.info.informationplatform.R;

/**
 * 我的评论-页
 */
public class ReplyPageFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_reply;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

}
