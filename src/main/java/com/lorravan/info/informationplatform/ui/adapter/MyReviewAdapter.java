/*
 * Lists the current user's comments. Each row shows the commenter's portrait and name, the comment
 * text and time, and a card for the commented article with its thumbnail, title and first tag.
 * getView binds one DataBean through a view holder. The article card opens ArticleDetailActivity
 * and the tag strip opens TagActivity, both started from the stored context. Null parts of an item
 * are skipped: a missing user skips the portrait and name, and a missing article skips the whole
 * card. setList swaps the backing list and redraws.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ActivityMyReviewResBean;
import com.lorravan.info.informationplatform.ui.act.ArticleDetailActivity;
import com.lorravan.info.informationplatform.ui.act.TagActivity;

import java.util.List;

public class MyReviewAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to start activities from the click listeners.
     */
    private Context context;
    private List<ActivityMyReviewResBean.DataBean> list;

    public MyReviewAdapter(Context context, List<ActivityMyReviewResBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<ActivityMyReviewResBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the actual DataBean, so AdapterView.getItemAtPosition hands callers the comment
        // data.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same item only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View conventView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (conventView == null) {
            conventView = View.inflate(context, R.layout.review_item, null);
            viewHolder = new ViewHolder();
            viewHolder.circleImageView = (SimpleDraweeView) conventView.findViewById(R.id.myReview_userPhoto);
            viewHolder.userName = (TextView) conventView.findViewById(R.id.myReview_item_userName);
            viewHolder.userHours = (TextView) conventView.findViewById(R.id.myReview_item_hours);
            viewHolder.myReviewTitle = (TextView) conventView.findViewById(R.id.myReview_item_title);
            viewHolder.myReviewContentPhoto = (SimpleDraweeView) conventView.findViewById(R.id.myReview_item_contentimage);
            viewHolder.myReviewContentTitle = (TextView) conventView.findViewById(R.id.myReview_item_contentTitle);
            viewHolder.myReviewContentSign = (TextView) conventView.findViewById(R.id.myReview_item_contentSign);

            viewHolder.item_myreview_ll_article = (LinearLayout) conventView.findViewById(R.id.item_myreview_ll_article);
            viewHolder.item_myreview_ll_tag = (LinearLayout) conventView.findViewById(R.id.item_myreview_ll_tag);

            // The holder rides on the view tag so a recycled row skips the findViewById lookups.
            conventView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) conventView.getTag();
        }

        //监听点击文章
        final ActivityMyReviewResBean.DataBean dataBean = list.get(position);    //当前条目的数据
        // A null entry is tolerated; the row is returned without any binding.
        if (dataBean != null) {
            final ActivityMyReviewResBean.DataBean.InfoBean infoBean = dataBean.getInfo();      //当前条目的文章信息
            final ActivityMyReviewResBean.DataBean.UserBean userBean = dataBean.getUser();      //当前个人信息
            if (userBean != null) {
                viewHolder.circleImageView.setImageURI(Uri.parse(userBean.getPortrait()));
                viewHolder.userName.setText(userBean.getName());
            }
            viewHolder.myReviewTitle.setText(dataBean.getContent());
            if (infoBean != null) {
                viewHolder.myReviewContentTitle.setText(infoBean.getTitle());
                // The listener is set again on every bind, replacing any listener left from the
                // item this row showed before.
                viewHolder.item_myreview_ll_article.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(context, ArticleDetailActivity.class);
                        // ArticleDetailActivity receives the article id under "articleId" and its
                        // thumbnail URL under "imageUrl".
                        intent2.putExtra("articleId", infoBean.getId());
                        intent2.putExtra("imageUrl", infoBean.getThumb());
                        context.startActivity(intent2);
                    }
                });
                viewHolder.myReviewContentPhoto.setImageURI(Uri.parse(infoBean.getThumb()));
                final List<ActivityMyReviewResBean.DataBean.InfoBean.TagBean> tags = infoBean.getTag();     //标签
                // The tag strip appears only for a non-empty tag list, and only the first tag is
                // shown and linked.
                if (tags != null && tags.size() > 0) {
                    viewHolder.item_myreview_ll_tag.setVisibility(View.VISIBLE);
                    viewHolder.myReviewContentSign.setText(tags.get(0).getName());
                    viewHolder.item_myreview_ll_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TagActivity.class);
                            // Same "tagName" and "tagId" extras that the favourites adapter passes
                            // to TagActivity.
                            intent.putExtra("tagName", tags.get(0).getName());
                            intent.putExtra("tagId", tags.get(0).getId());
                            context.startActivity(intent);

                        }
                    });
                } else {
                    viewHolder.item_myreview_ll_tag.setVisibility(View.GONE);
                }
            }

            // The show time comes from the bean as a ready-made string and is not formatted here.
            viewHolder.userHours.setText(dataBean.getShow_time());
        }
        return conventView;
    }

    /**
     * encapsulation view
     */
    class ViewHolder {
        SimpleDraweeView circleImageView;   //个人图标
        TextView userName;              //个人姓名
        TextView userHours;             //评论的时间
        TextView myReviewTitle;         //我的评论标题
        SimpleDraweeView myReviewContentPhoto;      //文章插图
        TextView myReviewContentTitle;  //文章标题
        TextView myReviewContentSign;   //标签

        /**
         * Clickable containers: the whole article card and the tag strip, so a tap anywhere inside
         * them starts navigation.
         */
        LinearLayout item_myreview_ll_article;
        LinearLayout item_myreview_ll_tag;
    }
}
