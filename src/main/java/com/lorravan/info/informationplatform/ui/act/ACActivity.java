/*
 * Shows the signed-in user's activity codes as a pager with one page per code. initView sets up
 * the title bar and finds the empty-state image and the banner, and initData starts a GET for the
 * code list. A non-empty list is copied into mDatas and bound to the banner by initPager, whose
 * LocalImageHolderView fills each page with thumbnail, title, time range, site, a QR image and a
 * link to the participant form. An empty list hides the banner and shows the no-code image
 * instead. The pending request is kept in a field so onDestroy can cancel it.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.ActivityCodeResBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.DensityUtil;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.QRCodeUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

public class ACActivity extends BaseActivity {

    private static final String TAG = "ACActivity";
    /**
     * Backing list for the banner pages; it is filled only from a successful, non-empty response
     * and handed to setPages as the page data.
     */
    private List<ActivityCodeResBean.DataBean> mDatas;
    private ConvenientBanner convenientBanner_ac;
    private ImageView iv_no_activity_code;
    /**
     * Held so onDestroy can cancel the call if the screen closes before the response arrives.
     */
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_ac;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("活动码");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_no_activity_code = (ImageView) findViewById(R.id.iv_no_activity_code);
        convenientBanner_ac = (ConvenientBanner) findViewById(R.id.convenientBanner_ac);
    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        getDataFromServer();
    }

    private void getDataFromServer() {
        // Only builds the GET call; execute below sends it, and MyCallBack routes the outcome to
        // handleResult or handleCodeError.
        requestCall = OkHttpApi.getInstance().doGet(HttpConstant.GET_ACTVITY_CODE_LIST);

        //发起请求
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean isSuccess, String responseStr, String info) {
                //请求成功
                if (isSuccess) {
                    ActivityCodeResBean activityCodeResBean = JSON.parseObject(responseStr, ActivityCodeResBean.class);
                    // If parsing yields null, neither view's visibility is changed, so the layout
                    // keeps whatever state it was inflated with.
                    if (activityCodeResBean != null) {
                        List<ActivityCodeResBean.DataBean> data = activityCodeResBean.getData();
                        // A null data field and an empty list are treated the same and both lead
                        // to the no-code image.
                        if (data != null && data.size() > 0) {
                            //有活动码，显示翻页列表
                            iv_no_activity_code.setVisibility(View.GONE);
                            convenientBanner_ac.setVisibility(View.VISIBLE);
                            // mDatas is created empty in initData just before this request, so
                            // after appending it holds exactly the server's list.
                            mDatas.addAll(data);
                            initPager();
                        } else {
                            convenientBanner_ac.setVisibility(View.GONE);
                            iv_no_activity_code.setVisibility(View.VISIBLE);
                            //返回结果为空，显示无活动码提示
                            LogUtils.e(TAG, "返回为空！");
                        }
                    }
                } else {
                    // On failure only a log line is written; the banner and empty-state image keep
                    // their current visibility.
                    LogUtils.e(TAG, "返回为空！");
                }
            }

            @Override
            public void handleCodeError(int code, String errorInfo) {
                //其他code值
                if (code != 0) {
                    ToastUtils.showToast("获取活动码列表失败！");
                }
            }
        });
    }

    private void initPager() {
        convenientBanner_ac.setCanLoop(false);
        // With one page there is nothing to page between, so the indicator dots are hidden. With
        // two or more they stay visible.
        if (mDatas.size() == 1) {
            convenientBanner_ac.setPointViewVisible(false);
        }
        //关闭循环
        convenientBanner_ac.setCanLoop(false);
        // The creator makes a fresh holder for each page, and setPages pairs the holders with
        // mDatas. The first indicator drawable marks unselected pages and the second marks the
        // current page.
        convenientBanner_ac.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, mDatas)
                .setPageIndicator(new int[]{R.drawable.shape_point_default, R.drawable.shape_point_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    //自定义holder
    class LocalImageHolderView implements Holder<ActivityCodeResBean.DataBean> {
        private SimpleDraweeView item_iv_thumb_ac;
        private TextView item_tv_meeting_ac;
        private TextView item_tv_tag_ac;
        private TextView item_tv_meeting_time_ac;
        private TextView item_tv_meeting_address_ac;
        private ImageView item_iv_2d_barcode_ac;
        private TextView item_tv_check_info_ac;

        @Override
        public View createView(Context context) {
            // Inflates one page and stores its child views in fields, so UpdateUI can fill them
            // without repeating the lookups.
            View view = View.inflate(context, R.layout.item_pager_ac, null);
            item_iv_thumb_ac = (SimpleDraweeView) view.findViewById(R.id.item_iv_thumb_ac);
            item_tv_meeting_ac = (TextView) view.findViewById(R.id.item_tv_meeting_ac);
            item_tv_tag_ac = (TextView) view.findViewById(R.id.item_tv_tag_ac);
            item_tv_meeting_time_ac = (TextView) view.findViewById(R.id.item_tv_meeting_time_ac);
            item_tv_meeting_address_ac = (TextView) view.findViewById(R.id.item_tv_meeting_address_ac);
            item_iv_2d_barcode_ac = (ImageView) view.findViewById(R.id.item_iv_2d_barcode_ac);
            item_tv_check_info_ac = (TextView) view.findViewById(R.id.item_tv_check_info_ac);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, final ActivityCodeResBean.DataBean data) {
            // A missing thumbnail passes a null URI rather than parsing null.
            Uri uri = data.getThumb() == null ? null : Uri.parse(data.getThumb());
            item_iv_thumb_ac.setImageURI(uri);
            item_tv_meeting_ac.setText(data.getTitle());
            long start_time = data.getStart_time();
            long end_time = data.getEnd_time();
            long currentTimeMillis = System.currentTimeMillis();
            // The tag shows only while the current epoch-millisecond time lies strictly between
            // start and end. For example, with start 1000 and end 5000, a time of 3000 shows it,
            // but 5000 does not.
            if (currentTimeMillis > start_time && currentTimeMillis < end_time) {
                item_tv_tag_ac.setVisibility(View.VISIBLE);
            }
            // Both ends use the same month/day hour:minute pattern and are joined with " - ".
            String time = DateUtil.longToString(start_time, "MM/dd HH:mm") + " - " + DateUtil.longToString(end_time, "MM/dd HH:mm");
            item_tv_meeting_time_ac.setText(time);
            item_tv_meeting_address_ac.setText(data.getSite());
            // setFlags replaces all existing paint flags with the underline flag alone.
            item_tv_check_info_ac.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            item_tv_check_info_ac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page's id and pid travel as the "id" and "pid" extras to the
                    // participant-info form.
                    Intent intent = new Intent(ACActivity.this, WriteParticipantInfoActivity.class);
                    intent.putExtra("id",data.getId());
                    intent.putExtra("pid",data.getPid());
                    startActivity(intent);
                }
            });
            // The QR payload is the "tdrh:" prefix followed by the page's encryption value. It is
            // drawn as a 210dp square converted to pixels, with the launcher icon passed as the
            // centre image.
            Bitmap bitmap = QRCodeUtil.createQRImage("tdrh:" + data.getEncryption(), DensityUtil.dip2px(ACActivity.this, 210), DensityUtil.dip2px(ACActivity.this, 210),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), "");
            item_iv_2d_barcode_ac.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null if the request was never built, for example when initData did not run.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

}
