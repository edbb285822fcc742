/*
 * Sends a star rating and optional text for the record whose id came in the intent. On success it
 * hands both back to the caller as the activity result, then closes. The submit button calls
 * postComment, which reads the bar, refuses a zero rating, and posts id, star and comment as JSON.
 * It then waits for the reply code.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * 办事评价：星级和文字，提交后把star、comment交回ServiceRecordDetailActivity
 */
public class WriteCommentActivity extends BaseActivity {
    private RatingBar rb_star_write_comment;
    private EditText et_comment_write_comment;
    private Button btn_submit_write_comment;
    /**
     * Record id from the intent, or -1 if absent.
     */
    private int id;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_write_comment;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("评价");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rb_star_write_comment = (RatingBar) findViewById(R.id.rb_star_write_comment);
        et_comment_write_comment = (EditText) findViewById(R.id.et_comment_write_comment);
        btn_submit_write_comment = (Button) findViewById(R.id.btn_submit_write_comment);
        btn_submit_write_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
    }

    @Override
    protected void initData() {
        id = getIntent().getIntExtra("id", -1);
    }

    private void postComment() {
        // The rating is cut to a whole number: 3.5 stars becomes 3, and half a star becomes 0,
        // which the check below refuses.
        final int star = (int) rb_star_write_comment.getRating();
        // The text may be empty; only the rating is required.
        final String comment = et_comment_write_comment.getText().toString().trim();
        if (star == 0) {
            ToastUtils.showToast("请选择评分");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("star", star);
        jsonObject.put("comment", comment);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.POST_SERVICE_COMMENT, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Success is judged only by code 0 here; handleResult stays empty.
                if (code == 0) {
                    ToastUtils.showToast("评价成功！");
                    // ServiceRecordDetailActivity takes the review only with result code 0.
                    Intent data = new Intent();
                    // Returns the same star and comment that were sent, so the caller can show
                    // them without asking the server again.
                    data.putExtra("star", star);
                    data.putExtra("comment", comment);
                    setResult(0, data);
                    finish();
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending post if the screen closes first.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
