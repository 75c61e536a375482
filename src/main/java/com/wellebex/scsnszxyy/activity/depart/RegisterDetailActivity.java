/*
 * Shows the details of one registration record and, when online payment is enabled, lets the user
 * start payment; the right button cancels the registration after a confirmation dialog.
 * renderContentView fills the views from a RegisterData built from the incoming JSON. It then
 * decides whether the pay button shows from the registration status combined with the order
 * status. Tapping pay copies the record into a nested JSON object. payCreateOrder then asks the
 * server for an order, and on success hands that object plus the returned orderId to
 * PayActivityNew. A successful cancellation closes the page.
 */
package com.wellebex.scsnszxyy.activity.depart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.pay.PayActivityNew;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reg_detail)
public class RegisterDetailActivity extends HsBaseActivity {

	/**
	 * Replaced in renderContentView; click and the cancel dialog both read the record from this
	 * field.
	 */
	private RegisterData registerData = new RegisterData();
	/**
	 * Set from AppConfig in renderContentView; while false the pay button's visibility is never
	 * changed from the layout's setting.
	 */
	boolean isPay = false;
	class Views{
		@InjectBinder(listeners = OnClick.class, method = "click" )
		private Button reg_detail_gopay;

		private TextView reg_hospital_text;
		private TextView reg_detail_credence_text;

		private TextView reg_detail_time_text;
		private TextView reg_xd_time_text;
		private TextView reg_detail_name_text;
		private TextView reg_detail_phone_text;
		private TextView reg_detail_sex_text;
		private TextView reg_detail_card_text;
		private TextView reg_detail_dep_name_text;
		private TextView reg_detail_dr_name_text;
		private TextView reg_detail_status_text;
		private TextView reg_pay_status_text;
		private ImageView reg_detail_image_view;
		
		private TextView reg_pay_text;
		private TextView reg_service_pay_text;
	}
	
	@InjectAll
	Views vs;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		data = CommonManager.parseToData(data);
		registerData = new RegisterData(data);
		isPay = AppConfig.isPayEnabled(mThis);
		
		vs.reg_detail_credence_text.setText(registerData.getPassword() == null ? "" : registerData.getPassword());
		vs.reg_hospital_text.setText(registerData.getHospName());
		String strTime = registerData.getTime();
		// With no time value the text is date, a space, the day and a shift suffix: shift 1
		// appends 上午 and shift 2 appends 下午, each followed by a newline, while other shifts append
		// nothing. With a time value the text is the date, a newline and the time.
		if(TextUtils.isEmpty(strTime)){
			strTime = registerData.getDate() + " " + registerData.getDay();
			switch(registerData.getShift()){
			case 1:
				strTime = strTime + "上午\n";
				break;
			case 2:
				strTime = strTime + "下午\n";
				break;
			}
		}else{
			strTime = registerData.getDate() + "\n" + strTime;
		}
		vs.reg_detail_time_text.setText(strTime);
		
		vs.reg_xd_time_text.setText(registerData.getXdTime());
		vs.reg_detail_name_text.setText(registerData.getName());
		vs.reg_detail_phone_text.setText(registerData.getPhone());
		String sex = "";
		char sexc = ' ';
		String id = registerData.getCard();
		// 身份证倒数第二位（18位）或末位的奇偶表示性别
		if(id.length()==18){
			// For an 18-character number ending in "...31X", the second-to-last character is '1',
			// which is odd, so 男 is shown; for any other length the last character decides.
			sexc = id.charAt(id.length()-2);
			if(!Character.isDigit(sexc)){
				// A non-digit character stops rendering here, so the sex, card, department,
				// doctor, status and fee texts and the pay button keep their layout state.
				MessageUtils.showMessage(this, "身份证号码不正确");
				return;
			}
			if((Integer.valueOf(String.valueOf(sexc))) % 2 == 0){
				sex = "女";
			}else{
				sex = "男";
			}
		}else{
			sexc = id.charAt(id.length()-1);
			if(!Character.isDigit(sexc)){
				MessageUtils.showMessage(this, "身份证号码不正确");
				return;
			}
			if((Integer.valueOf(String.valueOf(sexc))) % 2 == 0){
				sex = "女";
			}else{
				sex = "男";
			}
		}
		vs.reg_detail_sex_text.setText(sex);
		vs.reg_detail_card_text.setText(registerData.getCard());
		vs.reg_detail_dep_name_text.setText(registerData.getDepName());
		vs.reg_detail_dr_name_text.setText(registerData.getDrName());
		
		// Status codes not listed below leave the status text empty.
		int status = registerData.getStatus();
		String st = "";
		switch(status){
		case -1:
			st = "无效";
			break;
		case 1:
			st = "预约";
			break;
		case 2:
			st = "失效";
			break;
		case 3:
			st = "退号";
			break;
		case 4:
			st = "违约";
			break;
		case 7:
			st = "已取号";
			break;
		case 9:
			st = "已就诊";
			break;
		}
		
		int order_status = registerData.getOrderStatus();
		String orst = "";
		// Codes 4 and 6 both show 退款中; unlisted codes show an empty text.
		switch(order_status){
		case 0:
			orst = "未支付";
			break;
		case 1:
			orst = "支付中";
			break;
		case 2:
			orst = "支付完成";
			break;
		case 3:
			orst = "支付失败";
			break;
		case 4:
			orst = "退款中";
			break;
		case 5:
			orst = "退款成功";
			break;
		case 6:
			orst = "退款中";
			break;
		case 9:
			orst = "失效";
			break;
		}
		vs.reg_detail_status_text.setText(st);
		vs.reg_pay_status_text.setText(orst);
		// Fees are parsed as doubles before display, so "12" shows as "12.0元"; a null fee shows an
		// empty text.
		if(registerData.getRegFee()!= null)vs.reg_pay_text.setText(Double.parseDouble(registerData.getRegFee())+ "元");
		else vs.reg_pay_text.setText(""); 
		if(registerData.getServiceFee()!= null) vs.reg_service_pay_text.setText(Double.parseDouble(registerData.getServiceFee())+ "元");
		else vs.reg_service_pay_text.setText(""); 
		
		if(isPay){ // 是否支持在线支付
			// Any registration status other than 1 hides the pay button.
			if(status == 1) { // 只有预约状态下才有效
				// Order states 0, 1, 3 and 5 show the button and 2, 4, 6 and 9 hide it; any other
				// value leaves its visibility unchanged.
				switch(order_status){  // 根据预约状态判断订单状态
				case 0: // 预约状态和未支付相对应
					vs.reg_detail_gopay.setVisibility(View.VISIBLE);
					break;
				case 1: // 预约状态和正在支付相对应
					vs.reg_detail_gopay.setVisibility(View.VISIBLE);
					break;
				case 2: // 预约状态和支付完成相对应
					vs.reg_detail_gopay.setVisibility(View.GONE);
					break;
				case 3: // 预约状态和支付失败相对应
					vs.reg_detail_gopay.setVisibility(View.VISIBLE);
					break;
				case 4: // 预约状态和退款中相对应
					vs.reg_detail_gopay.setVisibility(View.GONE);
					break;
				case 5: // 预约状态和退款成功相对应
					vs.reg_detail_gopay.setVisibility(View.VISIBLE);
					break;
				case 6: // 预约状态和退款中相对应
					vs.reg_detail_gopay.setVisibility(View.GONE);
					break;
				case 9: // 预约状态和失效相对应
					vs.reg_detail_gopay.setVisibility(View.GONE);
					break;
				
				}
			}else{ // 除了预约之外都不显示
				vs.reg_detail_gopay.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Builds the payment payload from registerData: department, doctor and patient names under
	 * their own objects, the expected date, time, index and fees under "expect", plus id, password
	 * and creation time. payCreateOrder later adds orderId to this same object.
	 */
	private void click(View v){ 
		if(v == vs.reg_detail_gopay) { // 在线支付
			JSONObject json = new JSONObject(); 
			JSONObject js_dep = new JSONObject(); 
			JSONObject js_doc = new JSONObject(); 
			JSONObject js_patient = new JSONObject(); 
			JSONObject js_expect = new JSONObject(); 
			
			JsonUtils.put(js_dep, "name", registerData.getDepName()); 
			JsonUtils.put(js_doc, "name", registerData.getDrName()); 
			JsonUtils.put(js_expect, "date", registerData.getDate()); 
			JsonUtils.put(js_expect, "time", registerData.getTime()); 
			JsonUtils.put(js_expect, "index", registerData.getIndex());
			JsonUtils.put(js_expect, "serviceFee", registerData.getServiceFee()); 
			JsonUtils.put(js_expect, "regFee", registerData.getRegFee()); 
			JsonUtils.put(js_expect, "cost", registerData.getCost()); 
			JsonUtils.put(js_patient, "name", registerData.getName()); 	
				
			JsonUtils.put(json, "department", js_dep);
			JsonUtils.put(json, "doctor", js_doc);
			JsonUtils.put(json, "expect", js_expect);
			JsonUtils.put(json, "patient", js_patient);
			
			JsonUtils.put(json, "id", registerData.getID());
			JsonUtils.put(json, "password", registerData.getPassword());
			JsonUtils.put(json, "created", registerData.getXdTime()); 
			payCreateOrder(json); // 创建订单
		}
		
	}
	@Override
	protected void clickRightButton(View v) {//取消预约
		// Cancellation only proceeds after confirmation; the request is a DELETE with code 1028
		// and the record's JSON, and only a successful result closes the page.
		AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
		builder.setMessage("是否取消预约？");
		builder.setPositiveButton(R.string.ok,
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	String reqUrl = UrlConfig.getRequestUrl(mThis, 1028, registerData.toJson());
		            	CloudUtils.sendDeleteRequest(reqUrl, true, mThis, new JsonResultHandler() {

		    				@InjectHttpOk
		    				private void success(ResponseEntity res) {
		    					if (res.isSuccessResult()) {
		    						MessageUtils.showMessage(mThis, "取消预约成功！");
		    						finish();
		    					} else {
		    						MessageUtils.showMessage(mThis, res.getMessage());
		    					}
		    				}

		    				@InjectHttpErr
		    				private void fail(ResponseEntity ety) {
		    					MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
		    				}

		    			});
		            }
		        });

		// The negative button's listener is empty, so the dialog closes and nothing is sent.
		builder.setNegativeButton(R.string.cancel,
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        });

		builder.show();
	}

	// 在线支付创建订单
	private void payCreateOrder(final JSONObject jsonreg) {
		
		// The record id goes both into the URL parameters of request code 3 and, as bId, into the
		// POST body along with the hospital ID and the business type "reg".
		JSONObject jsonparams = new JSONObject();
		JSONObject jsonReq = new JSONObject();
				
		// If a put fails, the exception is printed and the request is still sent with whatever was
		// added before it.
		try {
			jsonparams.put("id", JsonUtils.getStr(jsonreg, "id")); // 挂号记录id
			
			jsonReq.put("hospitalId", AppConfig.getHospitalID(mThis)); //需要添加hospitaid
			jsonReq.put("business", "reg"); //业务类型：普通挂号
			jsonReq.put("bId", JsonUtils.getStr(jsonreg, "id")); //需要添加业务id
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = UrlConfig.getRequestUrl(mThis, 3, jsonparams); 
		
		CloudUtils.sendPostRequest(url, jsonReq, true, mThis, new JsonResultHandler() {
			// On an HTTP error the text of the response's "msg" field is shown.
			@InjectHttpErr
			protected void onFailure(ResponseEntity ety) {
				JSONObject js = ety.getResponse();
				MessageUtils.showMessage(mThis, JsonUtils.getStr(js, "msg"));
			}

			@InjectHttpOk
			protected void onSuccess(ResponseEntity ety) {
				JSONObject js = ety.getResponse();
				// A response that is not a success shows its message and opens nothing.
				if (!ety.isSuccessResult()) {
					MessageUtils.showMessage(mThis, ety.getMessage());
					return;
				}

				String orderId = JsonUtils.getStr(js, "orderId");
				
				try {
					// jsonreg is the object built in click; it is changed in place and then
					// becomes the payment page's data.
					jsonreg.put("orderId", orderId); //把orderId放到之前添加的接口里
				} catch (JSONException e) {
					e.printStackTrace();
				}
				openActivity(makeStyle(PayActivityNew.class, 0, "预约挂号",
						"back", "返回", null, null), jsonreg.toString());

			}


		});
	}
}
