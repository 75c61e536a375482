/*
 * Form for looking up reports by patient name, report number and a date range, which defaults to
 * one month ago through today. The name can be picked from a patient list (sign-in required) or
 * restored from the last saved lookup. The report number can be typed, restored or scanned. On
 * submit, the name and number are saved and sent with the dates and reportType in a GET request. A
 * success opens MyCheckReportListActivity with the response, and any failure shows a message. The
 * configured patient_mode decides which patient list opens and how its result is read.
 */
package com.wellebex.scsnszxyy.activity.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.ui.widget.ClearEditText;
import com.wellebex.medclientuikit.ui.widget.time.JudgeDate;
import com.wellebex.medclientuikit.ui.widget.time.ScreenInfo;
import com.wellebex.medclientuikit.ui.widget.time.WheelMain;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.patient.PatientListReturnActivity;
import com.wellebex.scsnszxyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.wellebex.scsnszxyy.manager.UserManager;
import com.medutilities.JsonUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告单验证
 */

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valireport)
public class ReportValiCardActivity extends HsBaseActivity {


	/**
	 * Uses the same pattern as the default dates set in renderContentView, so selectTime can parse
	 * those defaults back.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final String LOG_TAG = ReportValiCardActivity.class.getName();
	@InjectAll
	Views vs;
	protected ClearEditText userDateStart;
	protected ClearEditText userDateEnd;
	private WheelMain wheelMain;
	private TextView user_ic;
	/**
	 * Stays -1 until renderContentView reads the config. Any value other than 1 or 2 makes tapping
	 * the name do nothing after the sign-in check.
	 */
	private int patient_mode = -1;
	/**
	 * A value of 2 hides the demo image. The value is sent as "tt" and forwarded to the list
	 * screen.
	 */
	private int reportType;
	/**
	 * Each listener opens the date picker bound to its own field, so the chosen date is written
	 * back there.
	 */
	public OnClickEffectiveListener requestStartDate = new OnClickEffectiveListener() {
		@Override
		public void onClickEffective(View v) {
			selectTime(userDateStart);
		}
	};
	public OnClickEffectiveListener requestEndDate = new OnClickEffectiveListener() {
		@Override
		public void onClickEffective(View v) {
			selectTime(userDateEnd);
		}
	};
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		user_ic = (TextView)findViewById(R.id.user_ic);
		userDateStart = (ClearEditText)findViewById(R.id.user_date_start);
		userDateEnd = (ClearEditText)findViewById(R.id.user_date_end);

		userDateStart.setOnClickListener(requestStartDate);
		userDateEnd.setOnClickListener(requestEndDate);


		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();
		// Calendar.add clamps the day when the previous month is shorter. For example, the 31st
		// becomes the 30th of a 30-day month.
		startTime.add(Calendar.MONTH, -1);//如果是前一个月的话，那就是-1。
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = startTime.getTime();
		Date date2 = endTime.getTime();
		String timeShow1 = sdf.format(date1);
		String timeShow2 = sdf.format(date2);
		userDateStart.setText(timeShow1);
		userDateEnd.setText(timeShow2);
		// Turning focus off stops the keyboard from opening, so a tap only reaches the picker
		// listener.
		userDateStart.setFocusable(false);
		userDateEnd.setFocusable(false);
		patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
		data = CommonManager.parseToData(data);
		reportType = JsonUtils.getInt(data, "reportType");
		if(reportType==2){
			vs.demoshow_img.setVisibility(View.GONE);
		}else{
			vs.demoshow_img.setVisibility(View.VISIBLE);
		}
		// The name and number from the last submit are restored. If the stored text does not
		// parse, the error is printed and the fields stay blank.
		String lastReport = AppConfig.getLastReport(this);
		try {
			if (!lastReport.isEmpty()) {
				JSONObject jsonPatient = new JSONObject(lastReport);
				vs.user_name.setText(JsonUtils.getStr(jsonPatient, "name"));
				user_ic.setText(JsonUtils.getStr(jsonPatient, "ID"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void click(View view) {
		//选择就诊人，未登录时跳转登录
		if (view == vs.user_name) {
			// Choosing a patient needs a signed-in user, so the user is sent to sign in and
			// nothing else runs.
			if (!UserManager.isSignin(this)) {
				CommonManager.gotoSignin(this);
				return;
			}
			if (patient_mode == 1) {
				// Request code 1000 ties this screen's result to the first branch of
				// onActivityResult.
				this.openActivityForResult(1000, makeStyle(PatientListReturnActivity.class, 16, "就诊人信息列表", "back", "返回", null, "新增"), null);
			} else if (patient_mode == 2) {
				this.openActivityForResult(1000, makeStyle(ManagerPatientListForSearchActivity.class, 16, "就诊人信息列表", "back", "返回", null, "新增"), null);
			}
		}
		if (view == vs.report_image) {
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 2000 routes the scanner's result to the second branch of
			// onActivityResult.
			startActivityForResult(intent, 2000);
		}
		if (view == vs.submit_button) {
			// Only the name and report number are required, since both date fields always hold
			// text from their defaults or the picker.
			if(!vs.user_name.getText().toString().isEmpty()&&!user_ic.getText().toString().isEmpty()) {
				// Saved before the request is sent, so the next visit is prefilled even if the
				// lookup fails.
				AppConfig.setLastReport(this, vs.user_name.getText().toString(), null, user_ic.getText().toString(), null);
				getReportDetail();
			}else{
				MessageUtils.showMessage(mThis,"请填写完整就诊人姓名和报告单号");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
			// Mode 1 fills both the name and the report number from PatientData. Mode 2 fills only
			// the name from PatientDataNew.
			if (patient_mode == 1) {
				PatientData p = (PatientData) data.getSerializableExtra("data");
				vs.user_name.setText(p.getName());
				user_ic.setText(p.getID());
			} else if (patient_mode == 2) {
				PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
				vs.user_name.setText(p.getPatientName());
			}
		}
		if (requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null) {
			// The scanned text becomes the report number.
			String contentString = data.getExtras().getString("result");

			if (contentString == null) {
				Log.e(LOG_TAG, "Can't get scanning result!");
			} else {
				user_ic.setText(contentString);
			}
		}
	}
	/**
	 *
	 * 选择时间器
	 * @param v 显示所选日期的输入框
	 */
	public void selectTime(final ClearEditText v) {
		LayoutInflater inflater = LayoutInflater.from(mThis);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(mThis);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = v.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// If the field does not hold a valid yyyy-MM-dd date, the picker starts at today's date.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(mThis)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
							                    int which) {
								// Writes the picker's value into whichever field opened the
								// dialog.
								v.setText(wheelMain.getTime());
							}
						}).setNegativeButton("取消", null).show();

	}

	/**
	 * Holds the injected views. Tapping the name, the submit button or the scan image calls click,
	 * while demoshow_img is only shown or hidden.
	 */
	class Views {
		@InjectBinder(listeners = OnClick.class, method = "click")
		private
		TextView user_name;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private
		Button submit_button;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private
		ImageView report_image;
		private ImageView demoshow_img;
	}

	//检查单
	private void  getReportDetail(){
		try {
			// The query parameters are start date "st", end date "et", report number "ic", name
			// "n" and report type "tt", all trimmed.
			JSONObject param = new JSONObject();
			JsonUtils.put(param,"st", userDateStart.getText().toString().trim());
			JsonUtils.put(param,"et", userDateEnd.getText().toString().trim());
			JsonUtils.put(param,"ic", user_ic.getText().toString().trim());
			JsonUtils.put(param,"n", vs.user_name.getText().toString().trim());
			JsonUtils.put(param,"tt", reportType);

			String url = UrlConfig.getRequestUrl(mThis, 1796, param);
			// The handler methods are found by their annotations: success runs when a response
			// arrives and fail runs when the request errors.
			CloudUtils.sendGetRequest(url, true,mThis,new JsonResultHandler(){
				@InjectHttpOk
				private void success(ResponseEntity entity) {
					// A response that arrives can still report failure, and in that case the
					// server's own message is shown.
					if (entity.isSuccessResult()) {
						JSONObject data = entity.getResponse();
						// reportType is added to the response so the list screen can pass it on to
						// the detail screen.
						JsonUtils.put(data, "reportType", reportType);
						ReportValiCardActivity.this.openActivity(makeStyle(MyCheckReportListActivity.class, 16, "我的检查项", "back", "返回", null, null),data.toString());
					}else {
						MessageUtils.showMessage(ReportValiCardActivity.this.mThis, entity.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity entity) {
					MessageUtils.showMessage(ReportValiCardActivity.this.mThis, getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			// Any exception while building or sending the request is only printed, and the user
			// sees no message.
			e.printStackTrace();
		}

	}
}
