/*
 * Shows one course fetched by the id passed in the "articleId" extra: title, time with read and
 * collect counts, thumbnail, HTML body, collect state and any points price. If the user lacks
 * permission, a non-cancelable dialog offers membership, and either answer closes this screen.
 * Tapping the collect area toggles the collection on the server and updates the favorites icon
 * from the reply. Both requests share requestCall, which onDestroy cancels.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.AdetailM;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.DateUtil;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

/**
 * 课程详情：与文档、文章详情一样取ARTICLE_DETAIL，展示内容，可收藏（type 3）
 */
public class KeChengDetailActivity extends BaseActivity {
    /**
     * Read from the intent in initData. It is -1 when the extra is missing, and that value is
     * still sent in both requests.
     */
    private int articleId;
    private TextView tv_name, tv_time, tv_jifen;
    private SimpleDraweeView img_thum;
    private ImageView img_collect;
    private LinearLayout lay_collect;
    private WebView webView;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_ke_cheng_detail;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("课程详情");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        img_thum = (SimpleDraweeView) findViewById(R.id.img_thum);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        lay_collect = (LinearLayout) findViewById(R.id.lay_collect);
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is turned on so that scripts inside the loaded HTML body can run.
        webView.getSettings().setJavaScriptEnabled(true);
        lay_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCollect();
            }
        });
    }

    @Override
    protected void initData() {
        articleId = getIntent().getIntExtra("articleId", -1);
        // The detail loads once, when the screen opens. A later collect toggle does not refetch
        // it, so the counts in tv_time stay as first shown.
        getDetail();
    }

    private void getDetail() {
        JSONObject jo = new JSONObject();
        jo.put("id", articleId);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.ARTICLE_DETAIL, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                // A reply without a result leaves every view at its layout default, and
                // handleCodeError below ignores failures, so the user sees no message.
                if (hasResult) {
                    AdetailM adetailM = JSONObject.parseObject(s, AdetailM.class);
                    tv_name.setText("" + adetailM.getTitle());
                    // The formatted time, read count and collect count share one label, each
                    // separated by three spaces.
                    tv_time.setText(DateUtil.longToString(adetailM.getCreate_time(), "yyyy-MM-dd HH:mm") + "   阅读 " + adetailM.getRead_num() + "   收藏 " + adetailM.getCollect_num());
                    img_thum.setImageURI(adetailM.getThumb());
                    // Loads the HTML string itself rather than a URL, declared as text/html in
                    // utf-8.
                    webView.loadDataWithBaseURL("fake://not/needed", adetailM.getContent(), "text/html", "utf-8", "");
                    // is_collect 1 shows the pressed favorites icon; any other value shows the
                    // plain one.
                    if (adetailM.getIs_collect() == 1) {
                        img_collect.setImageResource(R.mipmap.icon_favorites_pressed);
                    } else {
                        img_collect.setImageResource(R.mipmap.icon_favorites_ad);
                    }
                    int score_need = adetailM.getScore_need();
                    // The price shows only when points are required and the course is not yet
                    // bought. For example, score_need 20 on an unbought course gives "需要20积分",
                    // while score_need 0 or a bought course hides the label.
                    if (score_need > 0 && !adetailM.isIs_bought()) {
                        tv_jifen.setVisibility(View.VISIBLE);
                        tv_jifen.setText("需要" + score_need + "积分");
                    } else {
                        tv_jifen.setVisibility(View.GONE);
                    }
                    // As in the document and article details: user_permission 0 may not view;
                    // permission 5 asks for membership type 1, any other for type 2.
                    if (adetailM.getUser_permission() == 0) {
                        showAlert(adetailM.getPermission() == 5 ? 1 : 2);
                    }
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
            }
        });
    }

    /**
     * Not cancelable, so back or an outside tap cannot dismiss it. Both buttons close this screen,
     * and only the positive one first opens GouMaiVipActivity.
     */
    private void showAlert(final int type) {
        new AlertDialog.Builder(this)
                .setMessage("您暂时没有权限查看，加入会员可进行查看")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("加入会员", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(KeChengDetailActivity.this, GouMaiVipActivity.class);
                        // type is the 1 or 2 chosen in getDetail from the course's permission.
                        intent.putExtra("type", type);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * One request both adds and removes the course, and the reply tells which happened; it also
     * replaces the detail request in requestCall.
     */
    private void addCollect() {
        JSONObject jo = new JSONObject();
        jo.put("id", articleId);
        jo.put("type", 3);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COLLECT, jo);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
                // "1": no longer collected, "2": collected now.
                String is_collect = JSON.parseObject(s).getString("is_collect");
                // Any value other than "1" or "2" changes nothing and posts no event.
                if ("1".equals(is_collect)) {
                    img_collect.setImageResource(R.mipmap.icon_favorites_ad);
                    // The event carries only its id; the counts shown on this screen are not
                    // updated.
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.DELETE_FAVORITES_SUCCESS));
                } else if ("2".equals(is_collect)) {
                    img_collect.setImageResource(R.mipmap.icon_favorites_pressed);
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.ADD_FAVORITES_SUCCESS));
                }
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 shows nothing here; any other code shows its message.
                if (code != 0) {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Cancels whichever request was started last: the detail fetch or a collect toggle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
