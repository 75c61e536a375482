/*
 * Shows a registration order's details and starts a WeChat payment for it. renderContentView
 * parses the response, fills the summary views and stores the order id. pay takes a View so it can
 * act as a click handler. It posts that order id to the server, builds a PayReq from the signing
 * fields returned, registers the app with WeChat and sends the request. renderContentView must
 * have set orderId before pay runs, or the request carries a null id.
 */
package com.wellebex.scsnszxyy.wxpay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay_main layout is placed into the parent layout_main through the framework's injection
 * annotation.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.pay_main)
public class wxPayActivity extends HsBaseActivity {
	private JSONObject jsonpay;
	private JSONObject data;
	private static final String TAG = "MicroMsg.SDKSample.PayActivity";

	/**
	 * req is created in pay's success callback and replaced on each successful response.
	 */
	PayReq req;
	// IWXAPI 是第三方app和微信通信的openapi接口
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(wxPayActivity.this, null);

	Map<String, String> resultunifiedorder;
	StringBuffer sb;

	TextView show;

	String regId;
	String orderId;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject response) {
		jsonpay = new JSONObject();
		// data is the parsed payload of the response; every later field read comes from it or its
		// nested objects.
		data = CommonManager.parseToData(response);
		// Both ids are kept as fields; orderId is the one pay sends.
		regId = JsonUtils.getStr(data, "id");
		orderId = JsonUtils.getStr(data, "orderId");
		try {
			JSONObject dep = JsonUtils.getJson(data, "department");
			JSONObject doc = JsonUtils.getJson(data, "doctor");
			JSONObject expect = JsonUtils.getJson(data, "expect");
			JSONObject pat = JsonUtils.getJson(data, "patient");

			// 获取界面控件
			TextView certificate = (TextView) findViewById(R.id.zhifu_register_id_text);
			TextView department = (TextView) findViewById(R.id.zhifu_register_department_text);
			TextView doctor = (TextView) findViewById(R.id.zhifu_register_zj_text);
			TextView time = (TextView) findViewById(R.id.zhifu_register_time_text);
			TextView num = (TextView) findViewById(R.id.zhifu_register_num_text);
			TextView patient = (TextView) findViewById(R.id.zhifu_register_name_text);
			TextView createTime = (TextView) findViewById(R.id.zhifu_register_buy_time_text);
			TextView money = (TextView) findViewById(R.id.all_money_text);
			TextView extraFee = (TextView) findViewById(R.id.zhifu_register_buy_extra_fee_text);
			TextView fee = (TextView) findViewById(R.id.zhifu_register_buy_fee_text);
			String time1;
			String time2;

			String password = JsonUtils.getStr(data, "password");
			certificate.setText(password);

			String depname = JsonUtils.getStr(dep, "name");
			department.setText(depname);

			String docname = JsonUtils.getStr(doc, "name");
			doctor.setText(docname);

			time1 = JsonUtils.getStr(expect, "date");
			time2 = JsonUtils.getStr(expect, "time");
			time.setText(time1 + " " + time2);

			String index = JsonUtils.getStr(expect, "index");
			num.setText("第" + index + "号");

			String pname = JsonUtils.getStr(pat, "name");
			patient.setText(pname);

			String createtime = JsonUtils.getStr(data, "created");
			createTime.setText(createtime);

			// Fees are read as ints, turned into strings and parsed back to double, and -1 is
			// shown as 0. For example, serviceFee -1 displays "0.0元", while 15 displays "15.0元".
			String serviceFee = "" + JsonUtils.getInt(expect, "serviceFee");
			double serviceFeeD;
			if (Double.parseDouble(serviceFee) == -1) {
				serviceFeeD = 0;
			} else {
				serviceFeeD = Double.parseDouble(serviceFee);
			}
			extraFee.setText(serviceFeeD + "元");

			String regFee = "" + JsonUtils.getInt(expect, "regFee");
			double regFeeD = 0;
			if (Double.parseDouble(regFee) == -1) {
				regFeeD = 0;
			} else {
				regFeeD = Double.parseDouble(regFee);
			}
			fee.setText(regFeeD + "元");

			String cost = "" + JsonUtils.getInt(expect, "cost");
			// Unlike the two fees above, cost is shown as read, with no -1 substitution.
			money.setText(Double.parseDouble(cost) + "元");

			jsonpay.put("password", password);
			jsonpay.put("depname", depname);

			// Date and time are joined with no separator here, unlike the space used in the
			// displayed text.
			jsonpay.put("time", time1 + time2);
			jsonpay.put("index", index);
			jsonpay.put("pname", pname);
			jsonpay.put("xdtime", createtime);
			// The raw fee strings, including any -1, are stored rather than the adjusted doubles.
			jsonpay.put("serviceFee", serviceFee);
			jsonpay.put("regFee", regFee);
			jsonpay.put("docname", docname);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void pay(View v) {
		JSONObject urlParam = new JSONObject();
		// The order id goes both into the URL parameters and into the POST body.
		JsonUtils.put(urlParam, "oId", orderId);
		JSONObject jsonReq = new JSONObject();
		try {
			jsonReq.put("oId", orderId);
			// The payment channel is fixed to tenpay, and the hospital id comes from app config.
			jsonReq.put("payChannel", "tenpay");
			jsonReq.put("hospitalId", AppConfig.getHospitalID(mThis));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Request code 5 selects the URL built from the order id parameter.
		String reqUrl = UrlConfig.getRequestUrl(mThis, 5, urlParam);

		CloudUtils.sendPostRequest(reqUrl, jsonReq, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				// PayReq is built only for a success result. Fields are copied one to one, with
				// tenpayPackage going into packageValue and noncestr into nonceStr.
				if (entity.isSuccessResult()) {
					JSONObject jsonData = entity.getResponse();
					req = new PayReq();
					req.appId = JsonUtils.getStr(jsonData, "appId");
					req.partnerId = JsonUtils.getStr(jsonData, "partnerId");
					req.prepayId = JsonUtils.getStr(jsonData, "prepayId");
					req.packageValue = JsonUtils.getStr(jsonData, "tenpayPackage");
					req.nonceStr = JsonUtils.getStr(jsonData, "noncestr");
					req.timeStamp = JsonUtils.getStr(jsonData, "timestamp");
					req.sign = JsonUtils.getStr(jsonData, "sign");
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					msgApi.registerApp(Constants.APP_ID);
					// sendReq hands the request to WeChat, and this activity neither waits for nor
					// reads the payment result.
					msgApi.sendReq(req);
				} else {
					// A non-success result only shows a payment-failed message and builds no
					// request.
					MessageUtils.showMessage(wxPayActivity.this, "支付失败");
					
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				// A request failure shows the generic request-failed string.
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}
		});

	}

}
