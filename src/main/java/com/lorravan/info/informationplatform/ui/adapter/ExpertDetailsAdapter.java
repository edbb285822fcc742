/*
 * Feeds a list whose first row is an expert's profile header and whose remaining rows are that
 * expert's articles. Row 0 is bound from the ExpertDetailsResBean, and row n is bound from the
 * article list at index n minus 1; setList and setExpertRes replace either source and redraw. The
 * header's follow button reflects the status and expert id pushed in by setStatus, and a click on
 * it posts an EventBus message rather than acting directly. fillExpert and its click listeners
 * share the header holder field to switch the expert's background and teaching idea between shown
 * and hidden.
 */
package com.lorravan.info.informationplatform.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ExpertArticlesResBean;
import com.lorravan.info.informationplatform.bean.ExpertDetailsResBean;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.ui.act.TagActivity;
import com.lorravan.info.informationplatform.util.DensityUtil;
import com.lorravan.info.informationplatform.util.TimeSchemeUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ExpertDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExpertArticlesResBean.DataBean> mDatas;
    /**
     * Holds the views of the most recently bound header row; fillExpert and its listeners read
     * this field rather than a parameter, so they act on whichever header was bound last.
     */
    private ViewHolder1 viewHolderOne = null;
    /**
     * 0 means not yet followed and shows the add-attention icon; any other value shows the
     * cancel-attention icon.
     */
    private int status = 0;
    private int rec;
    /**
     * -1 means setStatus has not yet supplied an id; a follow click in that state only shows the
     * "服务器忙！" (server busy) toast.
     */
    private int expertId = -1;
    private ExpertDetailsResBean resBean;

    public ExpertDetailsAdapter(Context mContext, List<ExpertArticlesResBean.DataBean> mDatas, ExpertDetailsResBean resBean) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.resBean = resBean;
    }

    public void setList(List<ExpertArticlesResBean.DataBean> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    public void setExpertRes(ExpertDetailsResBean res) {
        resBean = res;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for the header, so a null or empty list still shows the header alone; for
        // example, 5 articles give 6 rows.
        return mDatas == null ? 1 : mDatas.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Rows are bound inside getView from their position, so no item object or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; type 1 covers every article row.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types stop ListView from handing a header view to an article row or the
        // reverse, so the cast of the tag in getView always matches the layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    viewHolderOne = new ViewHolder1();
                    // Each row's views are built once, and their children are cached in the holder
                    // that is stored as the view's tag for reuse.
                    convertView = View.inflate(mContext, R.layout.item_expertdetails, null);
                    viewHolderOne.portrait = (SimpleDraweeView) convertView.findViewById(R.id.expertDetails_photo);
                    viewHolderOne.name = (TextView) convertView.findViewById(R.id.expertDetailsName);
                    viewHolderOne.title = (TextView) convertView.findViewById(R.id.expert_title);
                    viewHolderOne.domin = (TextView) convertView.findViewById(R.id.domain);
                    viewHolderOne.undergo = (TextView) convertView.findViewById(R.id.undergo);
                    viewHolderOne.teacher_idea = (TextView) convertView.findViewById(R.id.teacher_idea);
                    viewHolderOne.findOthers = (LinearLayout) convertView.findViewById(R.id.findOthers);
                    viewHolderOne.findImage = (ImageView) convertView.findViewById(R.id.findImage);
                    viewHolderOne.tv_find_text = (TextView) convertView.findViewById(R.id.tv_find_text);
                    viewHolderOne.expertAttention = (ImageButton) convertView.findViewById(R.id.expertAttention);
                    convertView.setTag(viewHolderOne);
                } else {
                    viewHolderOne = (ViewHolder1) convertView.getTag();
                }

                // Without expert data, the header stays as it was inflated or as it was last
                // bound.
                if (resBean != null) {
                    Uri targetURL = Uri.parse(resBean.getPortrait());

                    // Decodes the portrait at a 60dp square so that a large source image is not
                    // decoded at full size.
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(targetURL)
                            .setResizeOptions(new ResizeOptions(DensityUtil.dip2px(mContext, 60f), DensityUtil.dip2px(mContext, 60f)))
                            .build();

                    // Passing the old controller lets Fresco reuse it when the row is rebound.
                    PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setOldController(viewHolderOne.portrait.getController());
                    BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>();

                    controller.setControllerListener(controllerListener);

                    controller.setImageRequest(request);

                    DraweeController build = controller.build();
                    viewHolderOne.portrait.setController(build);

                    viewHolderOne.name.setText(resBean.getName());
                    viewHolderOne.title.setText(resBean.getTitle());

                    viewHolderOne.expertAttention.setBackgroundResource(status == 0 ? R.mipmap.icon_add_attention : R.mipmap.icon_cancel_attention);
                    // The listener reads expertId when it is clicked, not when it is bound.
                    viewHolderOne.expertAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (expertId != -1) {
                                EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.CLICK_EXPERT_ATTENTION, Integer.valueOf(expertId)));
                            } else {
                                ToastUtils.showToast("服务器忙！");
                            }
                        }
                    });

                    viewHolderOne.domin.setText(resBean.getDomain());

                    // The expand control appears only if at least one of the two texts is
                    // non-empty, so fillExpert always has something to show.
                    if (!TextUtils.isEmpty(resBean.getUndergo()) || !TextUtils.isEmpty(resBean.getTeaching_idea())) {
                        viewHolderOne.findOthers.setVisibility(View.VISIBLE);
                        // Picks the listener that matches the current visibility of the detail
                        // texts, which may already be expanded on a recycled header.
                        fillExpert(resBean);
                    } else {
                        viewHolderOne.findOthers.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                ViewHolder2 viewHolder2;
                if (convertView == null) {
                    viewHolder2 = new ViewHolder2();
                    convertView = View.inflate(mContext, R.layout.item_expertdetail, null);
                    viewHolder2.thumb = (SimpleDraweeView) convertView.findViewById(R.id.expert_item_contentimage);
                    viewHolder2.title = (TextView) convertView.findViewById(R.id.expert_item_contentTitle);
                    viewHolder2.name = (TextView) convertView.findViewById(R.id.expert_item_contentSign);
                    viewHolder2.readnum = (TextView) convertView.findViewById(R.id.expert_read);
                    viewHolder2.commentnum = (TextView) convertView.findViewById(R.id.expert_review);
                    viewHolder2.collectnum = (TextView) convertView.findViewById(R.id.expert_collect);
                    viewHolder2.times = (TextView) convertView.findViewById(R.id.expert_hours);
                    viewHolder2.item_ll_tag_expert_detail = (LinearLayout) convertView.findViewById(R.id.item_ll_tag_expert_detail);
                    convertView.setTag(viewHolder2);

                } else {
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                }
                // Offset by one because position 0 is the header; getCount ensures the index stays
                // within the list.
                final ExpertArticlesResBean.DataBean dateBean = mDatas.get(position - 1);

                if (dateBean != null) {
                    viewHolder2.thumb.setImageURI(Uri.parse(dateBean.getThumb()));
                    viewHolder2.title.setText(dateBean.getTitle());

                    List<ExpertArticlesResBean.DataBean.TagBean> tagBean = dateBean.getTag();

                    // With no tags the tag area is hidden; otherwise only the first tag is shown
                    // and used.
                    if (tagBean != null && tagBean.size() > 0) {
                        viewHolder2.item_ll_tag_expert_detail.setVisibility(View.VISIBLE);
                        viewHolder2.name.setText(dateBean.getTag().get(0).getName());
                        viewHolder2.item_ll_tag_expert_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The final dateBean captures the item bound to this row, so the
                                // tag name and id are read from it when the tag is clicked.
                                Intent intent = new Intent(mContext, TagActivity.class);
                                intent.putExtra("tagName", dateBean.getTag().get(0).getName());
                                intent.putExtra("tagId", dateBean.getTag().get(0).getId());
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        viewHolder2.item_ll_tag_expert_detail.setVisibility(View.GONE);
                    }

                    viewHolder2.readnum.setText(String.valueOf(dateBean.getRead_num()));
                    viewHolder2.commentnum.setText(String.valueOf(dateBean.getComment_num()));
                    viewHolder2.collectnum.setText(String.valueOf(dateBean.getCollect_num()));
                    long createTime = dateBean.getCreate_time();
                    // TimeSchemeUtil turns the creation timestamp into display text; the two
                    // leading spaces pad it from the preceding view.
                    viewHolder2.times.setText("  " + TimeSchemeUtil.getStringTime(createTime));
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Cached views of the header row.
     */
    class ViewHolder1 {
        private TextView name;
        private TextView title;
        private TextView domin;
        private ImageButton expertAttention;
        private SimpleDraweeView portrait;
        //更多
        private ImageView findImage;
        private TextView tv_find_text;

        //专家经历
        private TextView undergo;
        //老师理念
        private TextView teacher_idea;
        //查看更多
        private LinearLayout findOthers;
    }

    /**
     * Cached views of an article row; name shows the first tag's name.
     */
    class ViewHolder2 {
        private SimpleDraweeView thumb;
        private TextView name;
        private TextView title;
        private TextView times;
        private TextView readnum;
        private TextView commentnum;
        private TextView collectnum;
        private LinearLayout item_ll_tag_expert_detail;
    }

    /**
     * Redraws after storing the values so that the header picks up the new icon and the follow
     * button gets the id it posts.
     */
    public void setStatus(int result, int expertId) {
        status = result;
        this.expertId = expertId;
        notifyDataSetChanged();
    }

    /**
     * Installs the findOthers click listener for the next toggle, choosing it from what is visible
     * now, and each listener calls fillExpert again after toggling so the following click does the
     * opposite. For example, with both texts hidden, the expand listener is installed; clicking it
     * shows the non-empty text, and the nested call then sees a visible view and installs the
     * collapse listener.
     */
    protected void fillExpert(final ExpertDetailsResBean res) {
        if (viewHolderOne.undergo.getVisibility() == View.VISIBLE || viewHolderOne.teacher_idea.getVisibility() == View.VISIBLE) {
            viewHolderOne.findOthers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing hides both texts and resets the control to the "bootom" arrow
                    // with "查看更多" (see more).
                    viewHolderOne.undergo.setVisibility(View.GONE);
                    viewHolderOne.teacher_idea.setVisibility(View.GONE);
                    viewHolderOne.findImage.setImageResource(R.mipmap.bootom);
                    viewHolderOne.tv_find_text.setText("查看更多");
                    fillExpert(res);
                }
            });
        } else {
            viewHolderOne.findOthers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding shows only the non-empty texts, so an empty background stays
                    // hidden while the teaching idea is shown.
                    if (TextUtils.isEmpty(res.getUndergo())) {
                        viewHolderOne.undergo.setVisibility(View.GONE);
                    } else {
                        viewHolderOne.undergo.setVisibility(View.VISIBLE);
                        viewHolderOne.undergo.setText(res.getUndergo());
                    }


                    if (TextUtils.isEmpty(res.getTeaching_idea())) {
                        viewHolderOne.teacher_idea.setVisibility(View.GONE);
                    } else {
                        viewHolderOne.teacher_idea.setVisibility(View.VISIBLE);
                        viewHolderOne.teacher_idea.setText(res.getTeaching_idea());
                    }

                    // After expanding, the control switches to the "top" arrow with "收起"
                    // (collapse).
                    viewHolderOne.findImage.setImageResource(R.mipmap.top);
                    viewHolderOne.tv_find_text.setText("收起");
                    fillExpert(res);
                }
            });
        }
    }
}
