/*
 * Fills a ConvenientBanner from a list of picture beans and routes taps to detail screens.
 * setBannerData splits the beans into three parallel lists of thumb values, target ids and target
 * types, kept in fields so the click listener can read them by banner position later. Each page
 * gets a NetworkImageHolderView, the banner gets two indicator drawables, and a listener picks an
 * activity from the target type and passes the id as an extra. A null or empty list leaves the
 * banner untouched.
 */
package com.lorravan.info.informationplatform.util;

import android.content.Context;
import android.content.Intent;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.PictureResBean;
import com.lorravan.info.informationplatform.ui.act.ADetailActivity;
import com.lorravan.info.informationplatform.ui.act.ArticleDetailActivity;
import com.lorravan.info.informationplatform.ui.act.MallDetailActivity;
import com.lorravan.info.informationplatform.ui.act.MessageDetailActivity;
import com.lorravan.info.informationplatform.ui.act.SecondWebActivity;
import com.lorravan.info.informationplatform.ui.act.TopicActivity;
import com.lorravan.info.informationplatform.ui.view.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBannerHelper {

    private static final String TAG = "ConvenientBannerHelper";

    /**
     * Thumb values handed to setPages, one per page; index i matches linkIds and linkTypes at i.
     */
    private List<String> imageIDs;

    /**
     * Target ids as strings; parsed to int for every type except 4, where the raw string becomes
     * the url extra.
     */
    private List<String> linkIds;

    /**
     * Target type codes that choose which activity a tap opens.
     */
    private List<Integer> linkTypes;

    public void setBannerData(final Context context, ConvenientBanner cBanner, List<PictureResBean> bannerData) {
        //设置数据
        if (bannerData != null){
            if (bannerData.size()>0){
                LogUtils.e("ConvenientBannerHelper","pictureSize:"+bannerData.size());
                // Fresh lists on each call; the listener reads these fields, so calling again on
                // the same helper changes where taps on an older banner go.
                imageIDs = new ArrayList<>();
                linkTypes = new ArrayList<>();
                linkIds = new ArrayList<>();
                //构造图片列表
                for (int i = 0; i < bannerData.size(); i++) {
                    imageIDs.add(bannerData.get(i).getThumb());
                    linkIds.add(bannerData.get(i).getTarget_id());
                    linkTypes.add(Integer.valueOf(bannerData.get(i).getTarget_type()));
                }
                if (imageIDs != null){
                    // 如果只有一张轮播图就不滚动
                    if (imageIDs.size() == 1){
                        cBanner.setCanLoop(false);
                        cBanner.setPointViewVisible(false);
                    }

                    cBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, imageIDs).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent;
                                    // position indexes the parallel lists; types 1 to 6 each open
                                    // a different activity, and any other value does nothing
                                    // because there is no default case.
                                    switch (linkTypes.get(position)) {
                                        case 1:
                                            intent = new Intent(context, ArticleDetailActivity.class);
                                            LogUtils.e("ConvenientBannerHelper","articleId:"+linkIds.get(position));
                                            // Integer.valueOf throws NumberFormatException if the
                                            // id string is not a whole number, so ids for types 1,
                                            // 2, 3, 5 and 6 must be numeric.
                                            intent.putExtra("articleId", Integer.valueOf(linkIds.get(position)));
                                            context.startActivity(intent);
                                            break;
                                        case 2:
                                            intent = new Intent(context, MessageDetailActivity.class);
                                            intent.putExtra("noticeId", Integer.valueOf(linkIds.get(position)));
                                            context.startActivity(intent);
                                            break;
                                        case 3://商品详情
                                            intent = new Intent(context, MallDetailActivity.class);
                                            intent.putExtra("id",Integer.valueOf(linkIds.get(position)));
                                            context.startActivity(intent);
                                            break;
                                        case 4:
                                            intent = new Intent(context, SecondWebActivity.class);
                                            // Type 4 forwards the id unparsed as the page address
                                            // for the web screen.
                                            intent.putExtra("url",linkIds.get(position));
                                            context.startActivity(intent);
                                            break;
                                        case 5:
                                            intent = new Intent(context, TopicActivity.class);
                                            intent.putExtra("id",Integer.valueOf(linkIds.get(position)));
                                            context.startActivity(intent);
                                            break;
                                        case 6:
                                            intent = new Intent(context, ADetailActivity.class);
                                            intent.putExtra("id",Integer.valueOf(linkIds.get(position)));
                                            context.startActivity(intent);
                                            break;
                                    }
                                }
                            });
                }
            }
        }
    }
}
