/*
 * Shows one withdrawal record. initView binds the six labels, then initData reads the record id
 * from the launching intent and posts it as JSON to the withdrawal-detail endpoint. When the
 * response has a result, the callback parses it into TiXianDetailM and fills the labels. The
 * callback writes to labels assigned in initView, so initView must have run before initData starts
 * the request. Without an id extra nothing is requested and the labels keep their layout text.
 */
package com.lorravan.info.informationplatform.ui.act;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.R;
import com.lorravan.info.informationplatform.bean.TiXianDetailM;
import com.lorravan.info.informationplatform.http.HttpConstant;
import com.lorravan.info.informationplatform.http.MyCallBack;
import com.lorravan.info.informationplatform.http.OkHttpApi;
import com.zhy.http.okhttp.request.RequestCall;

public class MingXiInfoActivity extends BaseActivity {


    TextView tv_status;
    TextView tv_leixing;
    TextView tv_zhichu;
    TextView tv_zhifu;
    TextView tv_time;
    TextView tv_yue;
    /**
     * Record id from the intent; -1 marks a missing extra and suppresses the request.
     */
    private int id;
    private RequestCall requestCall;


    @Override
    protected int getResLayoutId() {
        return R.layout.activity_ming_xi_info;
    }

    @Override
    protected void initView() {
        initActionBar(false);
        getTitleTextView().setText("提现详情");
        getLeftButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_leixing = (TextView) findViewById(R.id.tv_leixing);
        tv_zhichu = (TextView) findViewById(R.id.tv_zhichu);
        tv_zhifu = (TextView) findViewById(R.id.tv_zhifu);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
    }


    @Override
    protected void initData() {
        id = getIntent().getIntExtra("id",-1);

        if(id != -1){
            JSONObject jo = new JSONObject();
            jo.put("id",id);
            // The body is a one-field JSON object, e.g. id 42 is sent as {"id":42}.
            requestCall = OkHttpApi.getInstance().doPost(HttpConstant.WITHDRAWDETAIL,jo);
            requestCall.execute(new MyCallBack(this){

                @Override
                public void handleCodeError(int code, String msg) {

                }

                @Override
                public void handleResult(boolean hasResult, String s,String msg) {
                    if(hasResult){
                        TiXianDetailM tiXianDetailM = JSONObject.parseObject(s,TiXianDetailM.class);
                        int w_status = tiXianDetailM.getW_status();
                        // Status codes 1, 2 and 3 map to under review, approved and rejected; any
                        // other code leaves the status label unchanged.
                        switch (w_status){
                            case 1:
                                tv_status.setText("审核中");
                                break;
                            case 2:
                                tv_status.setText("通过");
                                break;
                            case 3:
                                tv_status.setText("拒绝");
                                break;
                        }
                        // Type and payment method are fixed labels and are not taken from the
                        // response.
                        tv_leixing.setText("提现");
                        // The amount is shown as an outflow by prefixing a minus sign, e.g. an
                        // amount of 50 is displayed as "-50".
                        tv_zhichu.setText("-"+tiXianDetailM.getAmount());
                        tv_zhifu.setText("支付宝支付");
                        tv_time.setText(tiXianDetailM.getCreated_at());
                        // Concatenating with an empty string turns the balance into text, so a
                        // numeric balance is never passed to setText(int), which would treat it as
                        // a resource id.
                        tv_yue.setText(""+tiXianDetailM.getLeft_amt());
                    }


                }

            });
        }

    }

}
