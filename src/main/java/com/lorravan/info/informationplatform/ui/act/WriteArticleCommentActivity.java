/*
 * Posts a text comment for the item whose id came in the intent, announces it through EventBus and
 * closes. The publish button in the action bar calls postComment. It checks the text, sends id and
 * content as JSON and waits for the reply. Success is read from the reply code in handleCodeError,
 * not from the result handler.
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
 * 写评论：发布后通知评论列表刷新（事件2）
 */
public class WriteArticleCommentActivity extends BaseActivity {
    private EditText et_content_write_article_comment;
    private int id;
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_write_article_comment;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("写评论");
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
                postComment();
            }
        });
        et_content_write_article_comment = (EditText) findViewById(R.id.et_content_write_article_comment);
    }

    @Override
    protected void initData() {
        // -1 when the caller passes no id; it is sent as is.
        id = getIntent().getIntExtra("id", -1);
    }

    private void postComment() {
        // Trimmed, so a comment of only spaces counts as empty and is refused before any request.
        // It is final so the callback can put it in the event.
        final String content = et_content_write_article_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("content", content);
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.COMMENT_ADD, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            // Left empty; this screen acts only on the code passed to handleCodeError.
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {
            }

            @Override
            public void handleCodeError(int code, String msg) {
                // Code 0 is the only outcome treated as success. The event carries the posted
                // text, and the screen closes only here, so on failure the typed text stays for
                // another try.
                if (code == 0) {
                    ToastUtils.showToast("评论发布成功！");
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.ARTICLE_COMMENT_SUCCESS, content));
                    finish();
                } else {
                    ToastUtils.showToast("评论发布失败！");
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
