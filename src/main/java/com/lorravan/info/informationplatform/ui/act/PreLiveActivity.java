/*
 * Shows the details of a live session from intent extras before it starts; it makes no network
 * call. getLiveDetail reads the extras and maps the numeric zblx and zbqx codes to labels. The
 * start button passes pushUrl, group_id and id to PushLiveActivity and finishes this screen, so
 * back does not return to it.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravan.info.informationplatform.R;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * Info: 开始直播页面
 */

public class PreLiveActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView thumb;
    private TextView tv_title;
    private TextView tv_live_leixing;
    private TextView tv_vip_leixing;
    private TextView tv_jifen;
    private TextView tv_money;
    private TextView tv_time;
    private TextView tv_desc;

    private String title;
    private String img;
    /**
     * Session type code; only 1 to 3 have labels.
     */
    private int zblx;
    /**
     * Access code; 1 to 5 have labels.
     */
    private int zbqx;
    private int score_need;
    private double money_need;
    private String time;
    private String desc;
    private Button btn_start;
    private String pushUrl;
    private String group_id;
    private int id;

    private RequestCall requestCall;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_pre_live;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("创建直播");
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        thumb = (SimpleDraweeView) findViewById(R.id.thumb);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_live_leixing = (TextView) findViewById(R.id.tv_live_leixing);
        tv_vip_leixing = (TextView) findViewById(R.id.tv_vip_leixing);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        btn_start = (Button) findViewById(R.id.btn_start);

        btn_start.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getLiveDetail();
    }

    private void getLiveDetail() {
        // Missing int extras fall back to -1 (id, zblx, zbqx) or 0 (score_need), and money_need
        // falls back to 0.0.
        id = getIntent().getIntExtra("id", -1);
        title = getIntent().getStringExtra("title");
        img = getIntent().getStringExtra("img");
        zblx = getIntent().getIntExtra("zblx", -1);
        zbqx = getIntent().getIntExtra("zbqx", -1);
        score_need = getIntent().getIntExtra("score_need", 0);
        money_need = getIntent().getDoubleExtra("money_need", 0);
        time = getIntent().getStringExtra("time");
        desc = getIntent().getStringExtra("desc");
        pushUrl = getIntent().getStringExtra("pushUrl");
        group_id = getIntent().getStringExtra("group_id");

        thumb.setImageURI(img);

        tv_title.setText(title);

        // A code outside 1 to 3 sets no text, leaving whatever the layout defines.
        switch (zblx) {

            case 1:
                tv_live_leixing.setText("老师课");
                break;
            case 2:
                tv_live_leixing.setText("校长课");
                break;
            case 3:
                tv_live_leixing.setText("师训课");
                break;
        }

        switch (zbqx) {
            case 1:
                tv_vip_leixing.setText("免费会员");
                break;
            // Codes 2, 3 and 4 fall through to the same "VIP会员" label, and a code outside 1 to 5
            // leaves the view untouched.
            case 2:
            case 3:
            case 4:
                tv_vip_leixing.setText("VIP会员");
                break;
            case 5:
                tv_vip_leixing.setText("校营通会员");
                break;
        }

        tv_jifen.setText(score_need + "");

        // Double concatenation always shows a decimal part: 10 shows "10.0" and 9.9 shows "9.9".
        tv_money.setText(money_need + "");

        tv_time.setText(time);

        tv_desc.setText(desc);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                Intent intent = new Intent(this, PushLiveActivity.class);
                intent.putExtra("pushUrl", pushUrl);
                intent.putExtra("group_id", group_id);
                intent.putExtra("id", id);
                startActivity(intent);
                // Finishing after the launch removes this screen, so back from PushLiveActivity
                // skips it.
                finish();
                break;
        }
    }
}
