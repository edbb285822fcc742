/*
 * Renders the same article row as the CommonAdapter version on a plain BaseAdapter, inflating
 * R.layout.item_artical and caching its views in an inner holder. The row count comes from the
 * list held in mList. setmList swaps that list and redraws. Each bind reads the item at the given
 * position for the thumbnail, first tag, permission mark, title color and counts line. A tag tap
 * opens TagActivity with that tag's name and id.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ArticleResBean;
import com.lorravan.info.informationplatform.ui.act.TagActivity;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;

import java.util.List;

public class ArticleAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<ArticleResBean.DataBean> mList;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public ArticleAdapter2(Context context, List<ArticleResBean.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Only the reference is stored; later changes made to the same list show only after another
     * notifyDataSetChanged.
     */
    public void setmList(List<ArticleResBean.DataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position while mList is
        // null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up once when a row is inflated and kept in the holder set as the view's
        // tag; reused views take the holder back from the tag and skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_artical, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_bg = (SimpleDraweeView) convertView.findViewById(R.id.iv_bg);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.iv_bg.setImageURI(mList.get(position).getThumb());
        final List<ArticleResBean.DataBean.TagBean> tags = mList.get(position).getTag();
        // A null or empty tag list hides the tag with GONE; the other branch sets VISIBLE again
        // because the reused view may arrive hidden.
        if (tags != null && tags.size() > 0) {
            viewHolder.tv_tag.setVisibility(View.VISIBLE);
            viewHolder.tv_tag.setText(tags.get(0).getName());
            // The listener is replaced on every bind with a tag, so a reused view opens the
            // current row's tag rather than an earlier one's.
            viewHolder.tv_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, TagActivity.class);
                    intent.putExtra("tagName", tags.get(0).getName());
                    intent.putExtra("tagId", tags.get(0).getId());
                    mContext.startActivity(intent);

                }
            });
        } else {
            viewHolder.tv_tag.setVisibility(View.GONE);
        }
        String strTime = TimeSchemeUtil.getStringTime(mList.get(position).getCreate_time());
        int readNum = mList.get(position).getRead_num();
        int collectNum = mList.get(position).getCollect_num();
        int comment_num = mList.get(position).getComment_num();
        int permission = mList.get(position).getPermission();
        // Permission 5 shows the hy mark, 2 to 4 show the vip mark and 1 hides it; other values
        // change nothing on the mark.
        switch (permission) {
            case 5:
                viewHolder.iv_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_mark.setBackgroundResource(R.mipmap.hy);
                break;
            case 4:
            case 3:
            case 2:
                viewHolder.iv_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_mark.setBackgroundResource(R.mipmap.vip);
                break;
            case 1:
                viewHolder.iv_mark.setVisibility(View.GONE);
                break;
        }

        viewHolder.tv_title.setText(mList.get(position).getTitle());
        // Both branches set a color, so a recycled view never keeps the previous row's title
        // color.
        if (mList.get(position).isIdReader()) {
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.colorTextGray1));
        } else {
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.colorBlack11));
        }


        // With 12 reads, 3 comments and 5 collects this gives "阅读12  评论3  收藏5  " and then the time
        // string.
        viewHolder.tv_time.setText( "阅读" + readNum + "  评论" + comment_num + "  收藏" + collectNum + "  " + strTime);
        return convertView;
    }

    /**
     * Holds the five views of one inflated row; the holder lives as that row view's tag for as
     * long as the view is reused.
     */
    class ViewHolder {
        private SimpleDraweeView iv_bg;
        private ImageView iv_mark;
        private TextView tv_title;
        private TextView tv_tag;
        private TextView tv_time;
    }
}
