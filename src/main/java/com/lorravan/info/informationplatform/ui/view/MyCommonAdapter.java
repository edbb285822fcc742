/*
 * Adapter base that tracks its data list in a public field and lets callers replace the whole
 * list.
 */
package com.lorravan.info.informationplatform.ui.view;

import android.content.Context;

import com.zhy.adapter.abslistview.CommonAdapter;

import java.util.List;

public abstract class MyCommonAdapter<T> extends CommonAdapter<T> {

    public List<T> datas;

    public MyCommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return datas == null ? 0 : datas.size();
    }

    public void setList(List<T> list) {
        this.datas = list;
        // The parent field mDatas is updated too, so both references name the same list before the
        // refresh.
        this.mDatas = list;
        notifyDataSetChanged();
    }
}
