/*
 * Binds article records to list rows through the CommonAdapter convert step. Each row shows the
 * thumbnail, title, read, comment and collect counts with a formatted time, a permission mark, and
 * the first tag. Tapping the tag opens TagActivity for that tag's name and id. The title color
 * depends on isIdReader.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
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

public class ArticleAdapter extends CommonAdapter<ArticleResBean.DataBean> {

    public ArticleAdapter(Context context, int layoutId, List<ArticleResBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final ArticleResBean.DataBean item, int position) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_bg);
        simpleDraweeView.setImageURI(item.getThumb());

        // Declared final so the tag click handler can read the first tag's name and id.
        final List<ArticleResBean.DataBean.TagBean> tags = item.getTag();
        if (tags != null && tags.size() > 0) {
            holder.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_tag, tags.get(0).getName());
            // The listener is set on each bind with a tagged item, so a reused row opens the
            // current item's tag. A hidden GONE tag receives no taps.
            holder.getView(R.id.tv_tag).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, TagActivity.class);
                    intent.putExtra("tagName", tags.get(0).getName());
                    intent.putExtra("tagId", tags.get(0).getId());
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.getView(R.id.tv_tag).setVisibility(View.GONE);
        }
        String strTime = TimeSchemeUtil.getStringTime(item.getCreate_time());
        int readNum = item.getRead_num();
        int collectNum = item.getCollect_num();
        int comment_num = item.getComment_num();
        int permission = item.getPermission();

        ImageView img_mark = holder.getView(R.id.iv_mark);

        // Permission 5 shows the hy mark, 2 to 4 show the vip mark and 1 hides it; other values
        // change nothing on the mark.
        switch (permission) {
            case 5:
                img_mark.setVisibility(View.VISIBLE);
                img_mark.setBackgroundResource(R.mipmap.hy);
                break;
            case 4:
            case 3:
            case 2:
                img_mark.setVisibility(View.VISIBLE);
                img_mark.setBackgroundResource(R.mipmap.vip);
                break;
            case 1:
                img_mark.setVisibility(View.GONE);
                break;
        }



        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());
        // Both branches set a color, so a reused row never keeps the previous item's title color.
        if (item.isIdReader()) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorTextGray1));
        } else {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorBlack11));
        }

        // With 12 reads, 3 comments and 5 collects this gives "阅读12  评论3  收藏5  " and then the
        // time, with two spaces before the time.
        holder.setText(R.id.tv_time, "阅读" + readNum + "  评论" + comment_num + "  收藏" + collectNum + "  " + strTime);
    }
}
