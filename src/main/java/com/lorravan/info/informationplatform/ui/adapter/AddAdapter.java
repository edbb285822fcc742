/*
 * Shows each saved shipping address as a row with the recipient's name and phone and the joined
 * address parts. The first row gets the img_moren mark. The edit icon opens XinZengDiZhiActivity
 * titled "编辑地址", prefilled through intent extras with the record's id, name, phone, address parts
 * and is_default value.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.AddListBean;
import com.lorravan.info.informationplatform.ui.act.XinZengDiZhiActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class AddAdapter extends CommonAdapter<AddListBean.DataBean> {

    private ArrayList<AddListBean.DataBean> mSelectPath = new ArrayList<>();

    public AddAdapter(Context context, int layoutId, ArrayList<AddListBean.DataBean> datas) {
        super(context, layoutId, datas);
        // Replaces the empty list from the field initializer with the same list object passed to
        // the constructor.
        mSelectPath = datas;

    }

    @Override
    protected void convert(ViewHolder viewHolder, final AddListBean.DataBean item, int position) {
        viewHolder.setText(R.id.tv_dizhiname, "收件人：" + item.getName() + "  " + item.getMobile());
        // Parts are joined with no separator, so province "A", city "B", district "C" and street
        // "D" display as "ABCD".
        viewHolder.setText(R.id.tv_dizhi, item.getProvince() + item.getCity() + item.getDistrict() + item.getStreet());

        ImageView bianji = (ImageView) viewHolder.getView(R.id.img_bianji);//编辑图标
        // The mark depends only on list position, so whichever address comes first gets it,
        // whatever its is_default value.
        if (position == 0) {
            viewHolder.getView(R.id.img_moren).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.img_moren).setVisibility(View.GONE);
        }

        bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, XinZengDiZhiActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("name", item.getName());
                intent.putExtra("title", "编辑地址");
                intent.putExtra("phone", item.getMobile());
                // "shengshiqu" carries province, city and district joined without the street,
                // while "procince", "city", "district" and "jiedao" carry each part separately.
                intent.putExtra("shengshiqu", item.getProvince() + item.getCity() + item.getDistrict());
                intent.putExtra("procince", item.getProvince());
                intent.putExtra("city", item.getCity());
                intent.putExtra("district", item.getDistrict());
                intent.putExtra("jiedao", item.getStreet());
                intent.putExtra("moren", item.getIs_default());
                mContext.startActivity(intent);
            }
        });

    }
}
