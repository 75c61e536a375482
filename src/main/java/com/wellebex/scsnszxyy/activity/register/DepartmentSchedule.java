/*
 * Fetches a department's schedule and lists one row per slot. Tapping a row fetches that slot's
 * doctor and opens DoctorBriefActivity with the doctor JSON plus the department id. The id chosen
 * in renderContentView is kept in depId because openDoctor adds it later. The schedule request
 * carries the id and, when the application's reg time type is 1, today's date as schDate.
 */
package com.wellebex.scsnszxyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.constants.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.depart.DoctorBriefActivity;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A department's schedule (doctor_mode 1 and 3): its doctors' slots of the coming days, or of today
 * in today's booking. A slot opens its doctor's brief, where the booking goes on.
 */
public class DepartmentSchedule extends HsBaseActivity {
	/**
	 * Set once in renderContentView and read in openDoctor, which runs only from a row tap after
	 * the schedule has loaded.
	 */
	private String depId;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		DepartmentData dep = new DepartmentData(CommonManager.parseToData(data));
		// With dep_mode 2 the department's getDeptId is used, otherwise getID; the same value goes
		// to the schedule request and on to the doctor screen.
		depId = AppConfig.versionParamInteger(this, "dep_mode") == 2 ? dep.getDeptId() : dep.getID();
		// The list is created in code and added straight to the layout_main container.
		final ListView list = new ListView(this);
		((ViewGroup) findViewById(R.id.layout_main)).addView(list);
		JSONObject param = new JSONObject();
		JsonUtils.put(param, "id", depId);
		if (((MedicalApplication) getApplication()).getRegTimeType() == 1) {
			// Formatted as year-month-day with zero-padded fields, from the device clock.
			JsonUtils.put(param, "schDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(this, 501, param), true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity res) {
				if (!res.isSuccessResult()) {
					MessageUtils.showMessage(mThis, res.getMessage());
					return;
				}
				final List<ScheduleData> slots = ScheduleData.parseScheduleListData(res.getResponse());
				// An empty schedule shows a notice but still sets an empty adapter, replacing any
				// earlier rows.
				if (slots.isEmpty()) {
					MessageUtils.showMessage(mThis, "该科室暂无排班！");
				}
				List<String> rows = new ArrayList<String>();
				for (ScheduleData d : slots) {
					// Each row is the date and day, a morning text when getShift is 1 and an
					// afternoon text for any other value, the doctor's name and title, then the
					// state text from ScheduleConstants.
					rows.add(d.getDate() + " " + d.getDay() + (d.getShift() == 1 ? " 上午  " : " 下午  ") + d.getDocName()
							+ " " + d.getTitle() + "  " + ScheduleConstants.getStateDesc(d.getState()));
				}
				list.setAdapter(new ArrayAdapter<String>(mThis, R.layout.item_main_entry, rows));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Rows were built in slot order, so position indexes slots directly.
						openDoctor(slots.get(position));
					}
				});
			}

			@InjectHttpErr
			private void fail(ResponseEntity res) {
				MessageUtils.showMessage(mThis, getString(R.string.request_fail));
			}
		});
	}

	private void openDoctor(final ScheduleData slot) {
		JSONObject param = new JSONObject();
		JsonUtils.put(param, "id", slot.getDocId());
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(this, 773, param), true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity res) {
				if (res.isSuccessResult()) {
					JSONObject json = res.getResponse();
					// depId is added to the doctor reply before it is passed on, so the brief
					// screen receives the department id next to the doctor fields.
					JsonUtils.put(json, "depId", depId);
					openActivity(makeStyle(DoctorBriefActivity.class, mModuleType, slot.getDocName() + "医生", "back",
							"返回", null, null), json.toString());
				} else {
					MessageUtils.showMessage(mThis, res.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity res) {
				MessageUtils.showMessage(mThis, getString(R.string.request_fail));
			}
		});
	}
}
