/*
 * Shows one service record from the extras that the list screen packs into its Intent, and offers
 * a way to write a review for records that have none. initData fills the fields and turns the
 * comma-separated channel and type codes into labels from two lookup arrays. When the review
 * screen returns a star count, onActivityResult switches the screen to the read-only review view
 * without reloading.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorravan.info.informationplatform.R;

public class ServiceRecordDetailActivity extends BaseActivity {
    private static final String TAG = "ServiceRecordDetailActivity";
    /**
     * Label table indexed by channel code; entry 0 is blank, and codes 1 to 4 map to named
     * channels.
     */
    private String[] channels = {"", "微信", "电话", "短信", "其他"};
    /**
     * Label table indexed by issue-type code; entry 0 is blank, and codes 1 to 9 name the areas.
     */
    private String[] organiztions = {"", "团队", "营销", "薪酬", "教研", "家庭教育", "咨询", "运营", "活动", "自我成长"};
    private TextView tv_title_new_service_detail;
    private TextView tv_content_new_service_detail;
    private TextView tv_method_new_service_detail;
    private TextView tv_team_new_service_detail;
    private LinearLayout ll_comment_service_detail;
    private RatingBar rb_level_service_detail;
    private TextView tv_comment_service_detail;
    private int id;
    private LinearLayout ll_comment;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_service_record_detail;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleTextView().setText("服务详情");
        getRightButtonText().setTextColor(getResources().getColor(R.color.colorTextBlue8));
        tv_title_new_service_detail = (TextView) findViewById(R.id.tv_title_new_service_detail);
        tv_content_new_service_detail = (TextView) findViewById(R.id.tv_content_new_service_detail);
        tv_method_new_service_detail = (TextView) findViewById(R.id.tv_method_new_service_detail);
        tv_team_new_service_detail = (TextView) findViewById(R.id.tv_team_new_service_detail);
        ll_comment_service_detail = (LinearLayout) findViewById(R.id.ll_comment_service_detail);
        rb_level_service_detail = (RatingBar) findViewById(R.id.rb_level_service_detail);
        tv_comment_service_detail = (TextView) findViewById(R.id.tv_comment_service_detail);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        String channel = getIntent().getStringExtra("channel");
        String type = getIntent().getStringExtra("type");
        // The record id, or -1 if absent; it is only passed on to the review screen.
        id = getIntent().getIntExtra("id", -1);
        // Defaults to true, so a launch without this extra shows the review area rather than the
        // write-review button.
        boolean isReviewed = getIntent().getBooleanExtra("isReviewed", true);
        if (isReviewed) {
            ll_comment_service_detail.setVisibility(View.VISIBLE);
            getRightButtonText().setVisibility(View.GONE);
            String comment = getIntent().getStringExtra("comment");
            int star = getIntent().getIntExtra("star", 0);
            // A review can have stars without text; then the comment row is hidden and only the
            // rating is shown.
            if (!TextUtils.isEmpty(comment)) {
                ll_comment.setVisibility(View.VISIBLE);
                rb_level_service_detail.setRating(star);
                tv_comment_service_detail.setText(comment);
            } else {
                ll_comment.setVisibility(View.GONE);
                rb_level_service_detail.setRating(star);
            }
            // Makes the rating bar display-only, so the user cannot change a submitted rating.
            rb_level_service_detail.setIsIndicator(true);
        } else {
            ll_comment_service_detail.setVisibility(View.GONE);
            getRightButtonText().setVisibility(View.VISIBLE);
            getRightButtonText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ServiceRecordDetailActivity.this, WriteCommentActivity.class);
                    intent.putExtra("id", id);
                    // Request code 0 is the one onActivityResult checks when the review screen
                    // returns.
                    startActivityForResult(intent, 0);
                }
            });
        }
        tv_title_new_service_detail.setText(title);
        tv_content_new_service_detail.setText(content);

        // Raw code string as a placeholder; it is replaced below by either the joined labels or
        // the fallback label.
        tv_method_new_service_detail.setText(channel);
        if (!TextUtils.isEmpty(channel)) {
            // Channel holds comma-separated codes, joined with no separator; for example "1,3"
            // becomes channels[1] followed by channels[3].
            String[] split = channel.split(",");
            if (split != null && split.length != 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < split.length; i++) {
                    int c = Integer.valueOf(split[i]);
                    // Codes below 0 or at least channels.length are shown with the fallback label
                    // instead of indexing the array.
                    sb.append(c >= 0 && c < channels.length ? channels[c] : "其他");
                }
                tv_method_new_service_detail.setText(sb.toString());
            } else {
                tv_method_new_service_detail.setText("其他");
            }
        } else {
            tv_method_new_service_detail.setText("其他");
        }
        if (!TextUtils.isEmpty(type)) {
            String[] split = type.split(",");
            if (split != null && split.length != 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < split.length; i++) {
                    // Issue-type codes are joined in the same way as channels, for example "2,5"
                    // gives organiztions[2] followed by organiztions[5].
                    sb.append(organiztions[Integer.valueOf(split[i])]);
                }
                tv_team_new_service_detail.setText(sb.toString());
            } else {
                tv_team_new_service_detail.setText("其他");
            }
        } else {
            tv_team_new_service_detail.setText("其他");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the request-code-0 review screen with result code 0 and a data Intent
        // updates the view.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            int star = data.getIntExtra("star", 0);
            String comment = data.getStringExtra("comment");
            // A star count of 0 is treated as no review having been submitted, and the screen is
            // left unchanged.
            if (star != 0) {
                ll_comment_service_detail.setVisibility(View.VISIBLE);
                getRightButtonText().setVisibility(View.GONE);
                if (!TextUtils.isEmpty(comment)) {
                    ll_comment.setVisibility(View.VISIBLE);
                    rb_level_service_detail.setRating(star);
                    tv_comment_service_detail.setText(comment);
                } else {
                    ll_comment.setVisibility(View.GONE);
                    rb_level_service_detail.setRating(star);
                }
                rb_level_service_detail.setIsIndicator(true);
            }
        }
    }
}
