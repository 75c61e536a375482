/*
 * Form where the user gives a patient name, a card number and a date range, then opens
 * FeeDetailActivity with them as query fields. freeType from the incoming payload decides the card
 * field: types 1 and 3 use fee_user_card with an ID card hint, types 2 and 4 use fee_user_card_ZY
 * with an inpatient number hint, and each pair has its own last-used patient in AppConfig that
 * prefills the form and is overwritten on each search. Tapping the name opens a patient list
 * chosen by the patient_mode setting, and the pick returns through onActivityResult. The dates
 * start as one month ago to today and change through a wheel picker dialog.
 */
package com.wellebex.scsnszxyy.activity.feequery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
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
 * @ClassName: FeeValiCardActivity
 * @Description: 就诊卡信息页面
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_valicard_fee)
public class FeeValiCardActivity extends HsBaseActivity {
    @InjectAll
    Views vs;
    /**
     * Stays -1 until renderContentView reads the setting; only 1 and 2 open a patient list when
     * the name is tapped.
     */
    private int patient_mode = -1;
    /**
     * Used by selectTime to parse the current field text back into a date; the pattern matches the
     * one used to fill the fields.
     */
    private DateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
    protected ClearEditText userDateStart;
    protected ClearEditText userDateEnd;

    /**
     * Replaced on every selectTime call, and the dialog's confirm button reads whichever picker
     * was built last.
     */
    private WheelMain wheelMain;
    private int freeType;
    @Override
    public void renderContentView(Bundle saveInstanceState, JSONObject extendData) {
    	userDateStart = (ClearEditText) findViewById(R.id.user_date_start );
    	userDateEnd = (ClearEditText) findViewById(R.id.user_date_end );
    	userDateStart.setOnClickListener(requestStartDate);
    	userDateEnd.setOnClickListener(requestEndDate);
    	Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        // Calendar.add clamps the day, so on the 31st of a month that follows a 30-day month the
        // start shows the 30th.
        calendarStart.add(Calendar.MONTH, -1);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date start=calendarStart.getTime();
        Date end=calendarEnd.getTime();
        String timeShowStart=sdf.format(start);
        String timeShowEnd=sdf.format(end);
        userDateStart.setText(timeShowStart);
        userDateEnd.setText(timeShowEnd);
    	// Both date fields are unfocusable so they cannot be typed into, and a tap only opens the
    	// picker.
    	userDateStart.setFocusable(false);
    	userDateEnd.setFocusable(false);
    	patient_mode = AppConfig.versionParamInteger(mThis, "patient_mode");
    	
    	JSONObject extendvo = CommonManager.parseToData(extendData);
    	freeType = JsonUtils.getInt(extendvo, "freeType");
    	String str = null;
    	if(freeType == 1 || freeType == 3){
    		// Outpatient types and inpatient types keep separate saved patients, so switching
    		// query type does not mix an ID card number with an inpatient number.
    		str = AppConfig.getLastFeePatient(mThis);
    		vs.fee_user_card.setHint("身份证号");
			vs.fee_user_card.setVisibility(View.VISIBLE);
			vs.fee_user_card_ZY.setVisibility(View.GONE);
    	}
    	if(freeType == 2 || freeType == 4){
    		str = AppConfig.getLastFeeHospitalPatient(mThis);
			vs.fee_user_card.setVisibility(View.GONE);
			vs.fee_user_card_ZY.setVisibility(View.VISIBLE);
			vs.fee_user_card_ZY.setHint("住院号");
    	}
    	try {
			// An empty saved string means no earlier search and the form is left blank; otherwise
			// its name and card keys fill the visible fields.
			if(!str.isEmpty()){
				JSONObject jsonPatient = new JSONObject(str);
				vs.fee_user_name.setText(JsonUtils.getStr(jsonPatient, "name"));
				if(freeType == 1 || freeType == 3){
					vs.fee_user_card.setText(JsonUtils.getStr(jsonPatient, "card"));
				}
				if(freeType == 2 || freeType == 4){
					vs.fee_user_card_ZY.setText(JsonUtils.getStr(jsonPatient, "card"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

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
    
    /**
     * fee_user_card is bound to this method too but matches no branch, so a tap on it does nothing
     * here.
     */
    public void click( View v ) {
    	if ( v == vs.fee_success_tip_close ) {
			vs.fee_tip_layout_close.setVisibility(View.GONE);
		}
		if( v == vs.fee_user_name ){
			// Picking a patient needs a signed-in user; otherwise the sign-in screen opens and no
			// list is shown.
			if(!UserManager.isSignin(mThis)){
				CommonManager.gotoSignin(mThis);
				return;
			}
			if(patient_mode == 1){
	        	// Request code 1000 is the one onActivityResult checks to read the picked patient.
	        	openActivityForResult( 1000, makeStyle( PatientListReturnActivity.class, 0, "就诊人信息列表", "back", "返回",null, "新增"), null);
			}else if(patient_mode == 2 ){
				openActivityForResult( 1000, makeStyle( ManagerPatientListForSearchActivity.class, 0, "就诊人信息列表", "back", "返回",null, "新增"), null);
			}
		}
		
		if ( v == vs.fee_submit_button){
			doSearch();
		}
    }
    
    private void doSearch(){
    	String name = vs.fee_user_name.getText().toString().trim();
    	String card = null;
    	if(freeType == 1 || freeType == 3){
			card = vs.fee_user_card.getText().toString().trim();
		}
    	if(freeType == 2 || freeType == 4){
			card = vs.fee_user_card_ZY.getText().toString().trim();
		}
    	// A missing name or card shows the tip layout instead of searching, and the tip's close
    	// text hides it again.
    	if(name.isEmpty() || card.isEmpty()){
    		vs.fee_tip_layout_close.setVisibility(View.VISIBLE);
    	}else{
    		JSONObject json = new JSONObject();
    		if(freeType == 1 || freeType == 3){
    			// The trimmed name and card are saved as the last patient for this query type
    			// before the search opens.
    			AppConfig.setLastFeePatient(mThis, name, card);
    			// Keys ic and c are the ones FeeDetailActivity reads for outpatient and inpatient
    			// types; the values here are the untrimmed field text.
    			JsonUtils.put(json, "ic", vs.fee_user_card.getText().toString());
    		}
    		if(freeType == 2 || freeType == 4){
    			AppConfig.setLastFeeHospitalPatient(mThis, name, card);
    			JsonUtils.put(json, "c", vs.fee_user_card_ZY.getText().toString());
    		}
    		JsonUtils.put(json, "n", vs.fee_user_name.getText().toString());
    		JsonUtils.put(json, "freeType", freeType);
    		// st and et are the yyyy-MM-dd texts shown in the date fields, used by
    		// FeeDetailActivity only for types 3 and 4.
    		JsonUtils.put(json, "st", userDateStart.getText().toString().trim());
    		JsonUtils.put(json, "et", userDateEnd.getText().toString().trim());
    		openActivity( makeStyle( FeeDetailActivity.class, 18, "查询结果", "back", "返回",null, null), json.toString() );
    	}
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
    	// Only a successful pick from the list opened with code 1000 is used; a cancelled list
    	// leaves the form unchanged.
    	if ( requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null ) {
    		if(patient_mode == 1){
    			// With patient_mode 1 the card field takes the patient's ID for outpatient types
    			// and the card value for inpatient types.
    			PatientData p = (PatientData) data.getSerializableExtra("data");
    			vs.fee_user_name.setText(p.getName());
    			if(freeType == 1 || freeType == 3){
    				vs.fee_user_card.setText(p.getID());
    			}
    			if(freeType == 2 || freeType == 4){
    				vs.fee_user_card_ZY.setText(p.getCard());
    			}
    		}else if(patient_mode == 2){
    			// With patient_mode 2 both card fields take the same hospital patient card number.
    			PatientDataNew p = (PatientDataNew) data.getSerializableExtra("data");
    			vs.fee_user_name.setText(p.getPatientName());
    			if(freeType == 1 || freeType == 3){
    				vs.fee_user_card.setText(p.getHosPatCardNo());
    			}
    			if(freeType == 2 || freeType == 4){
    				vs.fee_user_card_ZY.setText(p.getHosPatCardNo());
    			}
    		}
		}
		
	}
    
    /**
     * Opens a date picker dialog preset to the field's current date, or to today if that text is
     * not a yyyy-MM-dd date, and writes the picked time into the field on confirm; cancel leaves
     * it unchanged.
     */
    public void selectTime(final ClearEditText v){
		//加载底部弹出框选择时间尺寸
		View timepickerview = LayoutInflater.from( mThis )
				.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo( mThis );
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		//用户已选择时间
		String time = v.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if(JudgeDate.isDate(time, "yyyy-MM-dd")){
			try {
				// If parsing still fails, the calendar keeps today's date.
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// MONTH is zero-based, so January is passed as 0.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year,month,day);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mThis);
		dialog.setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								v.setText(wheelMain.getTime());
							}
						}).setNegativeButton("取消", null).show();
	}
    class Views {
		//就诊人信息
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private TextView fee_success_tip_close;
		private RelativeLayout fee_tip_layout_close;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private TextView fee_user_name;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private TextView fee_user_card;
		private ClearEditText fee_user_card_ZY;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private Button fee_submit_button;
	}

}
