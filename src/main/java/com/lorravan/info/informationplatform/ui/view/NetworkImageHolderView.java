/*
 * Supplies each page of the convenientbanner carousel: createView builds a grey SimpleDraweeView,
 * and UpdateUI loads that page's image address into it.
 */
package com.lorravan.info.informationplatform.ui.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 轮播图的一页：按图片地址显示网络图片
 */
public class NetworkImageHolderView implements Holder<String> {

    /**
     * Set by createView, so UpdateUI depends on createView having run first on this holder.
     */
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        // grey until the picture has loaded
        imageView.setBackgroundColor(0xFFEEEEEE);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        imageView.setImageURI(data);
    }
}
