/*
 * Binds each project to a grid cell, loading its logo from a URL into a drawee view and showing
 * its name below it.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ProjectResBean;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class ProjectAdapter extends CommonAdapter<ProjectResBean.DataBean>{
    public ProjectAdapter(Context context, int layoutId, List<ProjectResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, ProjectResBean.DataBean item, int position) {
        SimpleDraweeView sv=viewHolder.getView(R.id.iv_item_gv_project);
        // The logo string is parsed into a Uri for the drawee view.
        sv.setImageURI(Uri.parse(item.getLogo()));
        viewHolder.setText(R.id.tv_item_gv_project,item.getName());
    }
}
