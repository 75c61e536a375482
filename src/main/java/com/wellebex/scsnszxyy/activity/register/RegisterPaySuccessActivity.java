/*
 * Shows the result of a paid registration: the pickup credential, department, doctor, times,
 * number, patient name and price. renderContentView looks up every view by id and wires the tip's
 * close text to hide the tip. It wires the back button to return to the main screen, then fills
 * the texts from the parsed incoming JSON. All fills share one try block, so they run in order
 * until the first missing key or unparsable cost.
 */
package com.wellebex.scsnszxyy.activity.register;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_gh_zhifu_success)
public class RegisterPaySuccessActivity extends HsBaseActivity {
    JSONObject jsondata;
    TextView mMoney;
    RegisterData regData;
    private Button back;
    private Button button;
    private TextView closeView;
    private RelativeLayout tipLayout;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        // Views are found by id here rather than by injection, so each id must exist in the
        // layout, or the first call on a missing view throws a NullPointerException.
        closeView = (TextView) findViewById(R.id.zhifu_success_tip_close);
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout_close);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // GONE also frees the tip's space, and nothing on this screen shows the tip again.
                tipLayout.setVisibility(View.GONE);
            }
        });


        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonManager.gotoMain(mThis);
            }
        });

        reg_service_pay_text = (TextView) findViewById(R.id.reg_service_pay_text);
        reg_pay_text = (TextView) findViewById(R.id.reg_pay_text);

        textCredence = (TextView) findViewById(R.id.reg_detail_credence_text);
        textTime = (TextView) findViewById(R.id.reg_detail_time_text);
        textTime1 = (TextView) findViewById(R.id.reg_detail_time_text1);
        textName = (TextView) findViewById(R.id.reg_detail_name_text);
        textSex = (TextView) findViewById(R.id.reg_detail_sex_text);
        textDoctor = (TextView) findViewById(R.id.reg_detail_dr_name_text);
        textDepartment = (TextView) findViewById(R.id.reg_detail_dep_name_text);
        lytDoctor = (RelativeLayout) findViewById(R.id.reg_detail_doctor_layout);

        textName2 = (TextView) findViewById(R.id.reg_detail_name);
        textSex2 = (TextView) findViewById(R.id.reg_detail_sex);
        textDoctor2 = (TextView) findViewById(R.id.reg_detail_dr_name);
        textDepartment2 = (TextView) findViewById(R.id.reg_detail_dep_name);
        textXdTime = (TextView) findViewById(R.id.reg_xd_time_text);

        // jsondata is the parsed form used for the fields; the raw data is what gets logged.
        jsondata = CommonManager.parseToData(data);
        Log.d("RegisterPaySuccess", data.toString());

        try {
            // JSONObject.getString throws on a missing key, which skips every later line in the
            // block. For example, with no xdtime, the patient name and both prices keep their
            // layout text.
            textCredence.setText(jsondata.getString("password"));
            textDepartment.setText(jsondata.getString("depname"));
            textDoctor.setText(jsondata.getString("docname"));
            textTime.setText(jsondata.getString("time11"));
            textTime1.setText(jsondata.getString("time22"));
            // The index is wrapped as 第N号, so an index of 7 shows 第7号.
            textSex.setText("第" + jsondata.getString("index") + "号");
            textXdTime.setText(jsondata.getString("xdtime"));
            textName.setText(jsondata.getString("pname"));
            // Concatenating a double prints at least one decimal, so a cost of "12" shows as
            // 12.0元. A non-numeric (or missing) cost leaves both price fields blank.
            reg_pay_text.setText(Double.parseDouble(jsondata.getString("cost")) + "元");
            if (data.getString("cost") != null) {
                reg_service_pay_text.setText(Double.parseDouble(jsondata.getString("cost")) + "元");
            }


        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * textTime shows time11 and textTime1 shows time22 from the response.
     */
    protected TextView textTime;//挂号时间
    protected TextView textTime1;//挂号时间
    protected TextView textTime2;
    protected TextView textDepartment;//科室
    protected TextView textDoctor;//挂号医生
    /**
     * Shows the 第N号 number text built in renderContentView.
     */
    protected TextView textSex;

    protected RelativeLayout lytDoctor;
    protected TextView textName;//就诊人
    protected TextView textName2;
    protected TextView textSex2;
    protected TextView textDoctor2;
    protected TextView textDepartment2;


    protected TextView textCard;//就诊卡号
    protected TextView textPhone;//手机号
    protected TextView textStatus;//状态
    protected ImageView imgCode;//二维码

    protected TextView textCard2;//就诊卡号
    protected TextView textPhone2;//手机号

    protected TextView textStatus2;//状态

    protected TextView reg_hos_name;
    TextView reg_money;
    /**
     * When the cost parses, this view and reg_service_pay_text show the same cost value.
     */
    TextView reg_pay_text;//缴费价格
    TextView reg_service_pay_text;

    /**
     * Shows the password value from the response.
     */
    protected TextView textCredence;//取号凭证
    protected TextView textXdTime;
}
