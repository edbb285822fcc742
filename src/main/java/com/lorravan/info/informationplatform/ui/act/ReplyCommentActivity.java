/*
 * Lets the user write a reply to a comment and posts it to COMMENT_ADD. initData reads the target
 * from the Intent extras and shows the replied-to name as the hint. The 发布 button calls postReply,
 * which checks the text, sends the request and, on code 0, broadcasts the reply text over EventBus
 * and closes the screen. Success and failure are both decided in handleCodeError, and handleResult
 * does nothing.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.event.EventBusConstant;
import com.lorravan.info.informationplatform.event.EventBusMsgBean;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

/**
 * 回复评论：回复给uid（评论comment_id下），发布后通知评论列表刷新（事件2）
 */
public class ReplyCommentActivity extends BaseActivity {
    private EditText et_content_reply_comment;
    private String name;
    /**
     * uid, comment_id and id each default to -1 when the launching Intent omits them, and they are
     * sent unchanged.
     */
    private int uid;
    private int comment_id;
    private int id;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_reply_comment;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("回复");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getRightButtonText().setText("发布");
        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postReply();
            }
        });
        et_content_reply_comment = (EditText) findViewById(R.id.et_content_reply_comment);
    }

    @Override
    protected void initData() {
        name = getIntent().getStringExtra("name");
        uid = getIntent().getIntExtra("uid", -1);
        comment_id = getIntent().getIntExtra("comment_id", -1);
        id = getIntent().getIntExtra("id", -1);
        et_content_reply_comment.setHint("回复 " + name);
    }

    private void postReply() {
        // Trimming first means input made only of spaces counts as empty and is rejected below.
        final String content = et_content_reply_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入回复内容");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The extras map onto request keys: id stays id, uid goes out as at_uid, and comment_id
        // stays comment_id.
        jsonObject.put("id", id);
        jsonObject.put("content", content);
        jsonObject.put("at_uid", uid);
        jsonObject.put("comment_id", comment_id);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COMMENT_ADD, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is the only path to success, since handleResult above is empty.
                if (code == 0) {
                    ToastUtils.showToast("评论回复成功！");
                    // content is final so this callback can send the exact text that was posted
                    // along with the event.
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.ARTICLE_COMMENT_SUCCESS, content));
                    // The screen closes only on success, so after a failure the typed reply stays
                    // in the box for another try.
                    finish();
                } else {
                    ToastUtils.showToast("评论回复失败！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending post if the screen is left before the response arrives.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }
}
