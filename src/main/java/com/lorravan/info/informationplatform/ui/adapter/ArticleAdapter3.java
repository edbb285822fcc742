/*
 * Turns each article record into a list row: thumbnail, an optional first-tag label that opens
 * TagActivity, a permission badge, an HTML title colored by read state, and a one-line stats
 * summary. CommonAdapter supplies the holder and calls convert for each bound position. Every view
 * touched here is therefore set on each call, overwriting what a recycled row showed before.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ArticleResBean;
import com.lorravan.info.informationplatform.ui.act.TagActivity;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class ArticleAdapter3 extends CommonAdapter<ArticleResBean.DataBean> {


    public ArticleAdapter3(Context context, int layoutId, List<ArticleResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final ArticleResBean.DataBean item, int position) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.iv_bg);
        simpleDraweeView.setImageURI(item.getThumb());
        final List<ArticleResBean.DataBean.TagBean> tags;
        // A null tag list and an empty one both hide the label, so a recycled row never keeps a
        // previous article's tag.
        if (item.getTag() != null) {
            tags = item.getTag();
            if (tags.size() > 0) {
                holder.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_tag, tags.get(0).getName());
                // Only the first tag is shown and opened. The final tags list is captured so that
                // the click, fired later, sends that tag's name and id as the "tagName" and
                // "tagId" extras.
                holder.getView(R.id.tv_tag).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TagActivity.class);
                        intent.putExtra("tagName", tags.get(0).getName());
                        intent.putExtra("tagId", tags.get(0).getId());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.getView(R.id.tv_tag).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.tv_tag).setVisibility(View.GONE);
        }
        String strTime = TimeSchemeUtil.getStringTime(item.getCreate_time());
        int readNum = item.getRead_num();
        int collectNum = item.getCollect_num();
        int comment_num = item.getComment_num();
        int permission = item.getPermission();
        // 根据权限显示角标：1 不显示，2~4 vip，5 hy
        ImageView img_mark = (ImageView) holder.getView(R.id.iv_mark);
        // A permission outside 1 to 5 matches no case, so the badge keeps whatever visibility and
        // background the view already had.
        switch (permission) {
            case 1:
                img_mark.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
            case 4:
                img_mark.setVisibility(View.VISIBLE);
                img_mark.setBackgroundResource(R.mipmap.vip);
                break;
            case 5: {
                img_mark.setVisibility(View.VISIBLE);
                img_mark.setBackgroundResource(R.mipmap.hy);
            }
            break;
        }

        final TextView tvTitle = holder.getView(R.id.tv_title);

        // The title is parsed as HTML, so markup inside it is rendered rather than shown as
        // literal text.
        tvTitle.setText(Html.fromHtml(item.getTitle2()));
        // isIdReader picks colorTextGray1 when true and colorBlack11 otherwise; both branches set
        // a color, so a reused row never keeps the previous item's color.
        if (item.isIdReader()) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorTextGray1));
        } else {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorBlack11));
        }
        // Stats are joined with two spaces; for example, reads 12, comments 3 and collects 5 give
        // 阅读12  评论3  收藏5 followed by the formatted creation time.
        holder.setText(R.id.tv_time, "阅读" + readNum + "  评论" + comment_num + "  收藏" + collectNum + "  " + strTime);
    }
}
