/*
 * Feeds a ListView with the user's favourite articles and picks one of two row layouts for each
 * item: items with a null thumbnail get a text-only layout, and all others get a layout with an
 * image. getItemViewType decides both the declared type count and the branch taken in getView. A
 * recycled convertView therefore always comes from the same layout, and its tag holds the matching
 * holder class. Each row shows the title, the formatted creation time and the first tag, and
 * tapping the tag opens TagActivity for it. setmList swaps the whole backing list and asks the
 * list to redraw.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.MyFavoritesBean;
import com.lorravan.info.informationplatform.ui.act.TagActivity;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;

import java.util.List;

/**
 * 我的收藏Adapter
 *
 * **/

public class MyFavoritesAdapter extends BaseAdapter{


    /**
     * Used both to inflate rows and to start TagActivity from tag clicks, so it must be a context
     * that can start activities.
     */
    private Context mContext;

    /**
     * Backing list, held by reference from the caller; it may be null, and then getCount reports
     * no rows.
     */
    private List<MyFavoritesBean.DataBean> mList;

    public MyFavoritesAdapter(Context context, List<MyFavoritesBean.DataBean> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Must match the two values getItemViewType returns (0 and 1) so the ListView keeps a separate
     * recycle pool for each layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 means the item has no thumbnail and gets the text-only layout; any non-null
        // thumbnail gives type 1 and the image layout.
        return mList.get(position).getThumb() ==null ? 0 : 1;
    }

    /**
     * Replaces the backing list by reference, with no copy, and triggers a redraw of the visible
     * rows.
     */
    public void setmList(List<MyFavoritesBean.DataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The type chosen here selects both the layout and the holder class, so any convertView
        // passed in for this position was built by the same branch and its tag casts safely.
        int viewType = getItemViewType(position);

        switch (viewType){

            case 0:
                ViewHolder0 holder0;
                if (convertView == null){

                    convertView = View.inflate(mContext,R.layout.item_lv_knowledgebase0,null);

                    holder0 = new ViewHolder0();

                    //第一个item
                    holder0.tv_item_lv_title_kb0 =(TextView) convertView.findViewById(R.id.tv_item_lv_title_kb0); //标题
                    holder0.tv_item_lv_time_kb0 =(TextView) convertView.findViewById(R.id.tv_item_lv_time_kb0); //时间
                    holder0.tv_item_lv_tag_kb0 =(TextView) convertView.findViewById(R.id.tv_item_lv_tag_kb0); //标签


                    // The holder is stored in the view's tag so a recycled row can skip the
                    // findViewById lookups.
                    convertView.setTag(holder0);



                }else{

                    holder0 = (ViewHolder0) convertView.getTag();

                }

                //赋值
                final MyFavoritesBean.DataBean articlesBean0 = mList.get(position);
                holder0.tv_item_lv_title_kb0.setText(articlesBean0.getTitle());

                // Only the first tag is shown and linked, even when the item carries several.
                final List<MyFavoritesBean.DataBean.TagBean> tags = articlesBean0.getTag();
                if (tags != null) {
                    if (tags.size() !=0){
                        holder0.tv_item_lv_tag_kb0.setVisibility(View.VISIBLE);
                        holder0.tv_item_lv_tag_kb0.setText("" + tags.get(0).getName());

                        /**
                         * 监听点击标签
                         */
                        holder0.tv_item_lv_tag_kb0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The final tags list is captured here, so a tap opens the first
                                // tag of the item bound when this listener was set; rebinding the
                                // row sets a new listener.
                                Intent intent = new Intent(mContext, TagActivity.class);
                                // TagActivity receives the tag's display name and id under the
                                // keys "tagName" and "tagId".
                                intent.putExtra("tagName",tags.get(0).getName());
                                intent.putExtra("tagId",tags.get(0).getId());
                                mContext.startActivity(intent);


                            }
                        });


                    }else{

                        // GONE rather than INVISIBLE, so an empty tag list takes no space in the
                        // row.
                        holder0.tv_item_lv_tag_kb0.setVisibility(View.GONE);

                    }



                }

                //时间
                String time0 = TimeSchemeUtil.getStringTime(articlesBean0.getCreate_time());
                holder0.tv_item_lv_time_kb0.setText("  "+ time0);
                break;

            case 1:


                ViewHolder1 holder1;
                if (convertView == null) {

                    // This branch is only reached for items whose thumbnail is non-null, which is
                    // what the Uri.parse call below relies on.
                    convertView = View.inflate(mContext, R.layout.item_artical, null);
                    holder1 = new ViewHolder1();

                    //第二个item
                    holder1.iv_item_lv_image_kb1 = (SimpleDraweeView) convertView.findViewById(R.id.iv_item_lv_image_kb1);  //图片
                    holder1.tv_item_lv_title_kb1 = (TextView) convertView.findViewById(R.id.tv_item_lv_title_kb1);  //标题
                    holder1.tv_item_lv_time_kb1 = (TextView) convertView.findViewById(R.id.tv_item_lv_time_kb1);  //时间
                    holder1.tv_item_lv_tag_kb1 = (TextView) convertView.findViewById(R.id.tv_item_lv_tag_kb1);  //标签

                    convertView.setTag(holder1);


                } else{

                    holder1 = (ViewHolder1) convertView.getTag();
                }

                //赋值
                final MyFavoritesBean.DataBean articlesBean1 = mList.get(position);
                // The parsed thumbnail URI is handed to the Fresco SimpleDraweeView, which loads
                // the image itself.
                holder1.iv_item_lv_image_kb1.setImageURI(Uri.parse(articlesBean1.getThumb()));
                holder1.tv_item_lv_title_kb1.setText(articlesBean1.getTitle());

                final List<MyFavoritesBean.DataBean.TagBean> tags1 = articlesBean1.getTag();
                if (tags1 != null) {
                    if (tags1.size() !=0){
                        holder1.tv_item_lv_tag_kb1.setVisibility(View.VISIBLE);
                        holder1.tv_item_lv_tag_kb1.setText("" + tags1.get(0).getName());
                        /**
                         * 监听点击标签
                         */
                        holder1.tv_item_lv_tag_kb1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, TagActivity.class);
                                intent.putExtra("tagName",tags1.get(0).getName());
                                intent.putExtra("tagId",tags1.get(0).getId());
                                mContext.startActivity(intent);

                            }
                        });


                    }else{

                        holder1.tv_item_lv_tag_kb1.setVisibility(View.GONE);

                    }



                }

                String time1 = TimeSchemeUtil.getStringTime(articlesBean1.getCreate_time());
                holder1.tv_item_lv_time_kb1.setText("  "+ time1);
                break;


        }


        // Returns either the newly inflated view or the recycled one, now filled for this
        // position.
        return convertView;





        }





    /**
     * Views of the text-only layout, looked up once when the row is inflated.
     */
    class ViewHolder0 {

        /**
         * 第一item
         * */
        private TextView tv_item_lv_time_kb0; //時間


        private TextView tv_item_lv_title_kb0; //標題


        private TextView tv_item_lv_tag_kb0; //標籤

    }

    /**
     * Views of the image layout; they add the thumbnail view to the three text views.
     */
    class ViewHolder1 {


        /**
         * 第二item
         * */

        private SimpleDraweeView iv_item_lv_image_kb1; //图片


        private TextView tv_item_lv_title_kb1; //標題


        private TextView tv_item_lv_tag_kb1; //標籤


        private TextView tv_item_lv_time_kb1; //時間

    }


}
