/*
 * Builds the membership page: a carousel of member-level cards sized to the screen width, a row of
 * tiles that open other screens, and a dialog for calling a consultant. On first data load it
 * fetches system data, fills the carousel, stores the consultant phone in shared preferences and
 * selects the card that matches the stored level_id. Pull-to-refresh also fetches user info, which
 * saves level_id and expire_time to preferences; a system-data response then reads whatever
 * level_id is stored at that moment. requestCall keeps only the most recently started call, and
 * onDestroy cancels that one.
 */
package com.lorravan.info.informationplatform.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.SystemM;
import com.lorravan.info.informationplatform.bean.UserInfoM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.ui.act.EnrollShowActicity;
import com.lorravan.info.informationplatform.ui.act.GouMaiVipActivity;
import com.lorravan.info.informationplatform.ui.act.JustForMemberActivity;
import com.lorravan.info.informationplatform.ui.act.MemberInfoActivity;
import com.lorravan.info.informationplatform.ui.act.MemberMsgActivity;
import com.lorravan.info.informationplatform.ui.act.ServiceRecordActivity;
import com.lorravan.info.informationplatform.ui.adapter.CardPagerAdapter;
import com.lorravan.info.informationplatform.ui.view.ScaleTransformer;
import com.lorravan.info.informationplatform.util.LogUtils;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

/**
 * Handles clicks for every tile itself; onClick dispatches on the clicked view's id.
 */
public class VIPsFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "VIPsFragment";
    private ImageView img_zhaoshengxiu;
    /**
     * 招生秀
     */
    private LinearLayout lay_zhaoshengxiu;
    private LinearLayout lay_huiyuanzhuanqu;
    private LinearLayout lay_xiaoxi;
    private LinearLayout lay_fuwujilu;
    private LinearLayout lay_lianxiguwen;
    private LinearLayout lay_yunyingxinxi;
    private LinearLayout ll_vip;
    private RequestCall requestCall;
    private ViewPager mViewPager;
    private PullToRefreshScrollView ptrf_find;
    private SystemM systemM;
    /**
     * Consultant phone from the first pa_consultor_tel entry; it stays null until system data
     * arrives, and the call dialog reads it when opened.
     */
    private String tel;
    CardPagerAdapter mCardAdapter;
    private int vipMsgCount;
    /**
     * Level read from preferences when system data arrives (0 if none is stored), used to pick the
     * selected card and passed as the "id" extra to the purchase screen.
     */
    private int level_id;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ptrf_find = (PullToRefreshScrollView) findViewById(R.id.ptrf_find);
        lay_yunyingxinxi = (LinearLayout) findViewById(R.id.lay_yunyingxinxi);
        lay_huiyuanzhuanqu = (LinearLayout) findViewById(R.id.lay_huiyuanzhuanqu);
        lay_xiaoxi = (LinearLayout) findViewById(R.id.lay_xiaoxi);
        lay_fuwujilu = (LinearLayout) findViewById(R.id.lay_fuwujilu);
        lay_lianxiguwen = (LinearLayout) findViewById(R.id.lay_lianxiguwen);
        img_zhaoshengxiu = (ImageView) findViewById(R.id.img_zhaoshengxiu);
        lay_lianxiguwen.setOnClickListener(this);
        ll_vip = (LinearLayout) findViewById(R.id.ll_vip);
        ll_vip.setOnClickListener(this);
        lay_zhaoshengxiu = (LinearLayout) findViewById(R.id.lay_zhaoshengxiu);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        //获取当前分辨率
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 宽度（PX）
        //图片等比缩放
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width*313/548);
        // Margins are raw pixels, not dp; the negative bottom margin pulls the following view up
        // by 80 px.
        params.topMargin = 60;
        params.bottomMargin = -80;
        params.rightMargin = 100;
        params.leftMargin = 100;
        mViewPager.setLayoutParams(params);
        lay_zhaoshengxiu.setOnClickListener(this);
        lay_fuwujilu.setOnClickListener(this);
        lay_xiaoxi.setOnClickListener(this);
        lay_huiyuanzhuanqu.setOnClickListener(this);
        lay_yunyingxinxi.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Stays disabled until the first system-data request ends, when its onAfter enables it
        // again, so the purchase screen is not opened before level_id is read.
        ll_vip.setEnabled(false);
        ptrf_find.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Both requests start together and each one's onAfter calls onRefreshComplete, so
                // the spinner stops when the first of them finishes.
                getDataFromServer();
                getSystemData();
            }
        });
        getSystemData();
    }

    private void getSystemData() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.SYSTEM_DATA, jo);
        requestCall.execute(new MyCallBack(mActivity) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                        try {
                            systemM = JSONObject.parseObject(s, SystemM.class);
                            // A missing or empty consultant list throws here; the catch below then
                            // skips the carousel setup for this response.
                            tel = systemM.getPa_consultor_tel().get(0).getValue();
                            SharedPrefUtils.putString(mActivity, "tel", tel);
                            List<SystemM.MemberLevelBean> member_level = systemM.getMember_level();
                            if (member_level != null && member_level.size() != 0) {

                                mViewPager.setPageMargin(10);
                                // Keeps up to three pages on each side of the current card alive,
                                // so the scale transformer has neighbours to draw.
                                mViewPager.setOffscreenPageLimit(3);
                                mViewPager.setPageTransformer(false, new ScaleTransformer());
                                mCardAdapter = new CardPagerAdapter(mActivity, member_level);
                                mViewPager.setAdapter(mCardAdapter);
                                level_id = SharedPrefUtils.getInt(mActivity, "level_id", 0);
                                int selectedCard = 0;
                                for (int i = 0; i < member_level.size(); i++){
                                    // A card matches on its own id, and levels 2 and 3 both map to
                                    // the card with id 4; the loop does not break, so the last
                                    // match wins. E.g. level_id 3 with card ids [1, 4, 5] selects
                                    // index 1, and with no match the index stays 0.
                                    if (level_id == member_level.get(i).getId() || ((level_id == 2||level_id == 3) && member_level.get(i).getId() == 4)){
                                        selectedCard = i;
                                    }
                                }
                                mViewPager.setCurrentItem(selectedCard);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                }
            }

            // Error codes are ignored here; onAfter still enables the purchase tile and ends the
            // refresh.
            @Override
            public void handleCodeError(int code, String msg) {

            }

            @Override
            public void onAfter() {
                // Runs once the request ends, whether it succeeded or failed.
                super.onAfter();

                ll_vip.setEnabled(true);
                ptrf_find.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_vip:
                // Sends 0 if system data has not yet set level_id.
                startActivity(new Intent(mActivity, GouMaiVipActivity.class).putExtra("id", level_id));
                break;
            case R.id.lay_zhaoshengxiu:
                startActivity(new Intent(mActivity, EnrollShowActicity.class));
                break;
            case R.id.lay_huiyuanzhuanqu:
                Intent intent_huiyuanzhuanqu=new Intent(getActivity(),JustForMemberActivity.class);
                startActivity(intent_huiyuanzhuanqu);
                break;
            case R.id.lay_xiaoxi:
                // The type extras passed to the message screen (1) and the info screen (2) are
                // read by those activities.
                startActivity(new Intent(getActivity(), MemberMsgActivity.class).putExtra("type",1 ));
                break;
            case R.id.lay_yunyingxinxi:
                Intent intent_operation_info=new Intent(getActivity(),MemberInfoActivity.class);
                intent_operation_info.putExtra("url", HttpConstant.OPERATION_INFO_WEB);
                intent_operation_info.putExtra("type",2);
                startActivity(intent_operation_info);
                break;
            case R.id.lay_fuwujilu:
                startActivity(new Intent(getActivity(), ServiceRecordActivity.class));
                break;
            case R.id.lay_lianxiguwen:
                // Declared final so the button listeners below can dismiss this same dialog.
                final NormalDialog dialog = new NormalDialog(getActivity());
                dialog.title("")
                        .isTitleShow(false)
                        .titleTextSize(15f)
                        .content("" + tel)
                        .contentTextSize(16)
                        .btnText("取消", "呼叫")
                        .btnNum(2)
                        .style(1)
                        .showAnim(new BounceTopEnter())
                        .dismissAnim(null)
                        .cornerRadius(10)
                        .widthScale(0.8f)
                        .btnTextColor(Color.parseColor("#1a87f6"), Color.parseColor("#1a87f6"))
                        .contentTextColor(Color.parseColor("#333333"))
                        .titleTextColor(Color.BLACK)
                        .btnTextSize(13f, 13f)
                        .show();
                dialog.setCancelable(true);
                // The first listener belongs to the "取消" button and the second to "呼叫", matching
                // the order given to btnText.
                dialog.setOnBtnClickL(new OnBtnClickL() {
                                          @Override
                                          public void onBtnClick() {
                                              dialog.dismiss();
                                          }
                                      },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still has to place the call, so no call permission is
                                // needed.
                                getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                            }
                        });

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last call assigned to requestCall is canceled; a refresh starts two calls, and
        // the earlier one keeps running.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    /**
     * Read when the image is clicked, not when the listener is set, so a later response changes
     * the link target without setting a new listener.
     */
    String zhaoshengxiu_url;

    private void getZhaoShengXiuImage() {
        JSONObject jo = new JSONObject();
        // Uses the same user-info endpoint as getDataFromServer and replaces requestCall, so
        // onDestroy cancels whichever of them was started last.
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO, jo);
        requestCall.execute(new MyCallBack(mActivity) {

            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        UserInfoM userInfoM = JSONObject.parseObject(s, UserInfoM.class);
                        if (userInfoM != null) {
                            List<UserInfoM.ActivityImgBean> activity_img = userInfoM.getActivity_img();
                            if (activity_img != null && activity_img.size() > 0) {
                                String thumb = activity_img.get(0).getThumb();
                                // Shows only the first activity image; the others in the list are
                                // not used.
                                Glide.with(mActivity).load(thumb).into(img_zhaoshengxiu);
                            }
                            // Assigned even when no image was loaded, so the link can work while
                            // the image is still the layout default.
                            zhaoshengxiu_url = userInfoM.getZhaoshengxiu_url();
                            img_zhaoshengxiu.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A null or empty URL makes the click do nothing.
                                    if (!TextUtils.isEmpty(zhaoshengxiu_url)) {
                                        Intent intent = new Intent();
                                        // Same value as Intent.ACTION_VIEW, so the URL opens in
                                        // whatever app handles it, usually a browser.
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(zhaoshengxiu_url);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is not logged; any other code logs a failure message.
                if (code != 0) {
                    LogUtils.e(TAG, "获取用户信息失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    private void getDataFromServer() {
        JSONObject jo = new JSONObject();
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.USER_INFO, jo);
        requestCall.execute(new MyCallBack(mActivity) {

            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                if (hasResult) {
                    try {
                        UserInfoM userInfoM = JSONObject.parseObject(s, UserInfoM.class);
                        if (userInfoM != null) {
                            // This local hides the field of the same name, so only preferences
                            // change here; the field picks up the new value on the next
                            // system-data response.
                            int level_id = userInfoM.getLevel_id();
                            SharedPrefUtils.putInt(mActivity, "level_id", level_id);
                            String expire_time = userInfoM.getExpire_time();
                            // Saved for other screens to read; nothing in this fragment reads
                            // expire_time back.
                            SharedPrefUtils.putString(mActivity, "expire_time", expire_time);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                if (code != 0) {
                    LogUtils.e(TAG, "获取用户信息失败");
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Also ends the pull-to-refresh spinner, the same as the system-data request's
                // onAfter.
                ptrf_find.onRefreshComplete();
            }
        });
    }
}
