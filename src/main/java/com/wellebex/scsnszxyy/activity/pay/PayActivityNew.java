/*
 * Shows an appointment's payment details and pays for it through the Alipay SDK, then reports the
 * outcome to the server. renderContentView reads the passed data, fills the views and keeps regId,
 * orderId and jsonpay, and pay() and mHandler later read those fields. pay() posts the order id,
 * gets back a signed order string, and runs PayTask on a new thread. The thread hands the raw
 * result to mHandler, which runs on the thread that built the activity. mHandler maps the result
 * status to an order status and posts it to the server. On success it opens
 * RegisterPaySuccessActivity with jsonpay and closes this screen.
 */
package com.wellebex.scsnszxyy.activity.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.register.RegisterPaySuccessActivity;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//用于重新生成支付宝的支付
@InjectLayer(parent = R.id.layout_main, value = R.layout.pay_main)
public class PayActivityNew extends HsBaseActivity {

	/**
	 * Appointment data parsed from the incoming JSON, read only within renderContentView.
	 */
	private JSONObject data;
	/** 挂号记录ID */
	private String regId = "";

	/**
	 * Display values copied from data and handed to the success screen as its JSON argument; it
	 * stays empty if the JSONException path is taken early.
	 */
	private JSONObject jsonpay;

	/** 调用订单ID */
	String orderId;
    /**支付宝付款请求*/
	private static final int RQF_PAY = 1;

	@Override
	public void renderContentView(Bundle bundle, JSONObject json) {
		/** 跳转传入所用 */
		jsonpay = new JSONObject();
		// The fields read below come from this parsed object, and the sub-objects may be absent,
		// in which case JsonUtils returns whatever it uses for missing keys.
		data = CommonManager.parseToData(json);
		regId = JsonUtils.getStr(data,"id");
		
		orderId = JsonUtils.getStr(data,"orderId");
		try {
			JSONObject dep = JsonUtils.getJson(data,"department");
			JSONObject doc = JsonUtils.getJson(data,"doctor");
			JSONObject expect = JsonUtils.getJson(data,"expect");
			JSONObject pat = JsonUtils.getJson(data,"patient");
			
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
			String password = JsonUtils.getStr(data, "password");
			certificate.setText(password);
			String depname = JsonUtils.getStr(dep, "name");
			department.setText(depname);
			String docname = JsonUtils.getStr(doc, "name");
			doctor.setText(docname);
			String time1 = JsonUtils.getStr(expect, "date");
			String time2 = JsonUtils.getStr(expect, "time");

			time.setText(time1 + " " + time2);
			String index = JsonUtils.getStr(expect, "index");

			num.setText("第" + index + "号");
			String pname = JsonUtils.getStr(pat, "name");
			patient.setText(pname);
			String createtime = JsonUtils.getStr(data, "created");
			createTime.setText(createtime);
			// The fee is read as an int and turned into text, so getInt returning 5 gives "5",
			// then 5.0 and "5.0元".
			String serviceFee = JsonUtils.getInt(expect, "serviceFee")+""; 
			double servicefee;
			// A value of -1 is displayed as 0, so "-1" shows "0.0元", while jsonpay still receives
			// the string "-1".
			if(Double.parseDouble(serviceFee) == -1){
				servicefee = 0;
			}else{
				servicefee = Double.parseDouble(serviceFee);
			}
			extraFee.setText(servicefee + "元");
			String regFee = JsonUtils.getInt(expect, "regFee")+"";
			double regfee;
			if(Double.parseDouble(regFee) == -1){
				regfee = 0;
			}else{
				regfee = Double.parseDouble(regFee);
			}
			// cost is kept as a string. The total goes through parseDouble, so "12" shows as
			// "12.0元", while the fee line shows the raw text as "12元". A missing cost totals 0.
			String cost = JsonUtils.getStr(expect, "cost");
			double total = cost.isEmpty() ? 0 : Double.parseDouble(cost);
			money.setText(total + "元");
			fee.setText(cost+"元");

			jsonpay.put("password", password);
			jsonpay.put("depname", depname);
			jsonpay.put("time11", time1);
			jsonpay.put("time22", time2);
			jsonpay.put("index", index);
			jsonpay.put("pname", pname);
			jsonpay.put("xdtime", createtime);
			jsonpay.put("serviceFee", serviceFee);
			jsonpay.put("regFee", regFee);
			jsonpay.put("docname", docname);
			jsonpay.put("cost", cost);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断手机是否安装了指定包名的应用（用于检测支付宝）
	 */
	private boolean isAvilible(Context context, String packageName) {

		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();

		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> pName = new ArrayList<String>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
		return pName.contains(packageName);
	}

	/**
	 * 支付
	 */
	public void pay(View view) {

		// Builds the URL parameters and the POST body separately: the order id goes in both, and
		// channel and hospital id go only in the body.
		JSONObject urlParam = new JSONObject();
		JsonUtils.put(urlParam, "oId", orderId);
		// 请求参数
		JSONObject jsonReq = new JSONObject();
		try {

			jsonReq.put("oId", orderId);
			jsonReq.put("payChannel", "alipay");
			jsonReq.put("hospitalId", AppConfig.getHospitalID(mThis));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String reqUrl = UrlConfig.getRequestUrl(mThis, 5,
				urlParam);
		CloudUtils.sendPostRequest(reqUrl, jsonReq, true, mThis, new JsonResultHandler() {

			@InjectHttpOk
			private void success(ResponseEntity entity) {

				// Checks the Alipay package only after the server accepts, so an error from the
				// server shows "支付失败" even when Alipay is missing.
				if (entity.isSuccessResult()) {
					boolean state = isAvilible(mThis, "com.eg.android.AlipayGphone");
					if (state) {
						// The response's "sign" field is passed unchanged to PayTask as the order
						// string.
						String orderInfo = JsonUtils.getStr(entity.getResponse(), "sign");
						new Thread() {
							@Override
							public void run() {
								// PayTask runs on its own thread and touches no views here; the
								// result string travels in a Message tagged RQF_PAY for mHandler
								// to handle.
								PayTask alipay = new PayTask(PayActivityNew.this);
								String result = alipay.pay(orderInfo);
								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						}.start();

					} else {
						MessageUtils.showMessage(PayActivityNew.this, "请安装支付宝");
					}

				} else {
					MessageUtils.showMessage(PayActivityNew.this, "支付失败");
				}

			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
			}

		});
	}

	/**
	 * Built with the no-argument Handler constructor during activity construction, so
	 * handleMessage runs on that thread's looper and may update the UI and start requests.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String orderStatus = "";
			// Parses the raw SDK result string so its resultStatus can be compared below.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				if (result.resultStatus != null) {

					// Maps 9000 to "2", 8000 to "1" and 4000 to "3". Any other status except 6001
					// leaves orderStatus as "" and still reports it.
					if (result.resultStatus.equals("9000")) {
						orderStatus = "2";
					} else if (result.resultStatus.equals("8000")) {
						orderStatus = "1";
					} else if (result.resultStatus.equals("4000")) {
						orderStatus = "3";
					} else if ("6001".equals(result.resultStatus)) {
						// For 6001 nothing is reported and the user stays on this screen.
						return;
					}
					
					JSONObject jsonReq = new JSONObject();
					//本地的附属参数表
					JSONObject jsonEntity = new JSONObject();
					try {
						jsonEntity.put("bId", regId);
						jsonEntity.put("oId", orderId);
						jsonEntity.put("order_status", orderStatus);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The status travels in the URL parameters built from jsonEntity, and the POST
					// body jsonReq is left empty.
					String reqUrl = UrlConfig.getRequestUrl(mThis, 4, jsonEntity);
					CloudUtils.sendPostRequest(reqUrl, jsonReq, true, mThis,
							new JsonResultHandler() {
						
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							// Only a successful report opens the success screen with jsonpay, and
							// finish() removes this screen so Back does not return to it.
							if (entity.isSuccessResult()) {
								//成功
								openActivity(makeStyle(RegisterPaySuccessActivity.class,0, "预约挂号", null,null, null, null), jsonpay.toString());
								finish();
								
							} else {
								MessageUtils.showMessage(PayActivityNew.this, "支付失败");
							}
						}
						
						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							MessageUtils.showMessage(mThis, "支付失败");
						}
					});
				}

				break;
			default:
				break;
			}
		};
	};
}
