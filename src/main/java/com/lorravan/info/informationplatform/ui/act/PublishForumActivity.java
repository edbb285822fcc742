/*
 * Lets the user write a forum post with a title and a body and send it to the server. Each text
 * change in either field posts message 1 to mHandler. The handler turns the send text blue and
 * clickable only when both trimmed fields are non-empty, and gray and unclickable otherwise.
 * Tapping send checks both fields again and posts them as JSON; a zero result code counts as
 * success and is broadcast over EventBus before the screen closes. The back key is intercepted so
 * that leaving with text entered asks for confirmation first.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

public class PublishForumActivity extends BaseActivity {


    private EditText et_title_publish_forum;
    private EditText et_content_publish_forum;

    /**
     * Created on the main thread, so its messages are handled there and may touch the views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only code handled; any other is ignored.
            switch (msg.what) {
                case 1:
                    //判断标题、内容是否为空，用于设置右上角按钮的颜色和可点击性
                    if (!TextUtils.isEmpty(et_title_publish_forum.getText().toString().trim()) &&
                            !TextUtils.isEmpty(et_content_publish_forum.getText().toString().trim())) {
                        getRightButtonText().setTextColor(getResources().getColor(R.color.colorTextBlue8));
                        getRightButtonText().setClickable(true);
                    } else {
                        getRightButtonText().setTextColor(getResources().getColor(R.color.colorTexGray34));
                        getRightButtonText().setClickable(false);
                    }
                    break;
            }
        }
    };
    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_publish_forum;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getRightButton().setVisibility(View.GONE);
        getTitleTextView().setText("发表主题");
        getRightButtonText().setText("发帖");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getRightButtonText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        et_title_publish_forum = (EditText) findViewById(R.id.et_title_publish_forum);
        et_content_publish_forum = (EditText) findViewById(R.id.et_content_publish_forum);

        // One watcher serves both fields, because the send button's state depends on both at once.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //用于改变右上角的颜色和点击性
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        et_title_publish_forum.addTextChangedListener(mTextWatcher);
        et_content_publish_forum.addTextChangedListener(mTextWatcher);

    }

    @Override
    protected void initData() {
        // The trimmed fields are checked again here, so input made only of whitespace is never
        // sent, whatever the button's state.
        getRightButtonText().setOnClickListener(new View.OnClickListener() {//响应发帖数据的Post
            @Override
            public void onClick(View view) {

                String title = et_title_publish_forum.getText().toString().trim();
                String content = et_content_publish_forum.getText().toString().trim();

                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    PostCardToServer(title, content);
                }
            }
        });
    }


    /**
     * Builds a JSON body with the keys title and content and POSTs it. The outcome is read from
     * the result code in handleCodeError, not from handleResult.
     */
    private void PostCardToServer(String title, String content) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", title);
        jsonObject.put("content", content);
        //发送Post请求，发表主题
        requestCall = OkHttpApi.getInstance().doPost(HttpConstant.POST_CARD_MSG, jsonObject);
        requestCall.execute(new MyCallBack(this) {
            @Override
            public void handleResult(boolean hasResult, String s, String msg) {


            }

            @Override
            public void handleCodeError(int code, String msg) {
                // A code of 0 is taken as a successful post.
                if (code == 0) {
                    ToastUtils.showToast("发帖成功！");

                    // Tells screens listening on the default bus that a post was published, before
                    // this one closes.
                    EventBus.getDefault().post(new EventBusMsgBean(EventBusConstant.POST_FORUM_SUCCESS));
                    finish();
                } else {
                    ToastUtils.showToast("发帖失败！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a post still in flight when the screen goes away.
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    /**
     * Closes at once when both fields are empty after trimming, so whitespace alone does not
     * prompt. Otherwise it asks before discarding the text.
     */
    private void handleGoBack() {
        if (TextUtils.isEmpty(et_title_publish_forum.getText().toString().trim()) &&
                TextUtils.isEmpty(et_content_publish_forum.getText().toString().trim())) {
            finish();
        } else {
            showWriteDialog();
        }
    }

    private void showWriteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button discards the draft and closes the screen; the negative one only
        // dismisses the dialog and keeps the user editing.
        builder.setMessage("退出此次编辑?");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //返回上一页
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleGoBack();
                // Returning true marks the back key as consumed, so the default back handling does
                // not also close the screen.
                flag = true;
                break;
            default:
                // Other keys fall through to the normal handling.
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
}
