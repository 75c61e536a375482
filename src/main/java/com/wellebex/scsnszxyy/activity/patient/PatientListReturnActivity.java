/*
 * Loads the account's patients from the server, lists them, and returns the tapped one to the
 * caller as a Serializable extra named data with RESULT_OK, then closes. patients holds the raw
 * JSON rows in the same order as the adapter's text rows, so a click position picks the matching
 * object. The right button opens a dialog whose name and card fields are posted as a new patient,
 * and a successful post reloads the whole list. toPatient is the one step subclasses change,
 * deciding what object the caller receives.
 */
package com.wellebex.scsnszxyy.activity.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's patients (patient_mode 1): a tap returns the patient as the "data" extra
 * with RESULT_OK (no injection, so that the patient manager's list can extend it). The right button adds a patient (name, identity card number) to the account.
 */
public class PatientListReturnActivity extends HsBaseActivity implements AdapterView.OnItemClickListener {
	private ListView patient_list;
	/**
	 * Rebuilt on each load; its indexes must stay aligned with the adapter rows set in the same
	 * pass.
	 */
	private final List<JSONObject> patients = new ArrayList<JSONObject>();

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extendData) {
		// patient_list must be found before load runs, since the load handler sets its adapter.
		addMainView(R.layout.activity_patient_list);
		patient_list = (ListView) findViewById(R.id.patient_list);
		patient_list.setOnItemClickListener(this);
		load();
	}

	/** The patient as the caller reads it. */
	protected Serializable toPatient(JSONObject patient) {
		return new PatientData(patient);
	}

	private void load() {
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(this, 300, null), true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				// An unsuccessful reply leaves the previous list and patients untouched.
				if (!r.isSuccessResult()) {
					MessageUtils.showMessage(mThis, r.getMessage());
					return;
				}
				// Clearing first keeps a reload after an added patient from doubling the rows;
				// each text row is the name, two spaces, then the ID.
				patients.clear();
				List<String> rows = new ArrayList<String>();
				JSONArray ja = JsonUtils.getJsonArray(r.getResponse(), "items");
				for (int i = 0; ja != null && i < ja.length(); i++) {
					JSONObject o = ja.optJSONObject(i);
					patients.add(o);
					rows.add(JsonUtils.getStr(o, "name") + "  " + JsonUtils.getStr(o, "ID"));
				}
				patient_list.setAdapter(new ArrayAdapter<String>(mThis, android.R.layout.simple_list_item_1, rows));
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getString(R.string.request_fail));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The extra is whatever toPatient builds; the base class builds a PatientData from the
		// row's JSON.
		setResult(RESULT_OK, new Intent().putExtra("data", toPatient(patients.get(position))));
		finish();
	}

	@Override
	protected void clickRightButton(View button) {
		final View form = LayoutInflater.from(this).inflate(R.layout.dialog_patient_add, null);
		new AlertDialog.Builder(this).setTitle("新增就诊人").setView(form)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject json = new JSONObject();
						// Both fields are trimmed and sent under name and ID, the same keys the
						// list reads back.
						JsonUtils.put(json, "name", ((EditText) form.findViewById(R.id.patient_add_name)).getText().toString().trim());
						JsonUtils.put(json, "ID", ((EditText) form.findViewById(R.id.patient_add_card)).getText().toString().trim());
						add(json);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void add(JSONObject json) {
		CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(this, 301, null), json, true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				if (r.isSuccessResult()) {
					// The list is refreshed from the server rather than appended locally, so it
					// shows exactly what the server holds.
					load();
				} else {
					MessageUtils.showMessage(mThis, r.getMessage());
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity r) {
				MessageUtils.showMessage(mThis, getString(R.string.request_fail));
			}
		});
	}
}
