/*
 * Drives booking from a doctor's schedule. The schedule arrives either inside the start data or
 * from a request, and is parsed into mSchedule, a flat list read in pairs: entry 2k is day k's
 * morning and 2k+1 its afternoon. The table adapter and the cell listener both index that list, so
 * its order fixes the table's layout. A tap stores the slot in mSlot and opens a patient picker;
 * onActivityResult then posts the slot id with the chosen patient.
 */
package com.wellebex.scsnszxyy.activity.depart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.constants.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.patient.PatientListReturnActivity;
import com.wellebex.scsnszxyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.scsnszxyy.activity.register.RegSuccessActivity;
import com.wellebex.scsnszxyy.adapter.TableAdapter;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.fragment.FlagImageView;
import com.wellebex.scsnszxyy.fragment.TableFragment;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.wellebex.scsnszxyy.manager.UserManager;

import org.json.JSONObject;

import java.util.List;

/**
 * The booking screen: the doctor's header over the schedule table (two slots a day, morning and
 * afternoon). A free slot books: sign in if needed, choose the patient, post the booking, then
 * RegSuccessActivity shows the new registration. DoctorBriefActivity builds on the header and
 * its follow button (btn_reg_doc, shown when needFavour).
 */
public class RegDoctorBaseActivity extends HsBaseActivity implements View.OnClickListener {
	/**
	 * The request code that onActivityResult matches to recognise the picker's answer.
	 */
	private static final int PICK_PATIENT = 1000;
	protected DoctorData mDoctor;
	/** Whether the header shows what the doctor is good at. */
	protected boolean is_goodAt = true;
	private TableFragment mTable;
	private List<ScheduleData> mSchedule;
	/**
	 * The tapped slot, kept across the patient picker because the answer arrives later in
	 * onActivityResult.
	 */
	private ScheduleData mSlot;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		addMainView(R.layout.reg_doctor_activity);
		data = CommonManager.parseToData(data);
		// The header is filled from the start data itself, whether or not the doctor sits under
		// "doc".
		setDoctorTitle(data, is_goodAt);
		mDoctor = new DoctorData(data.has("doc") ? JsonUtils.getJson(data, "doc") : data);
		mTable = (TableFragment) getSupportFragmentManager().findFragmentById(R.id.reg_doc_table);
		mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {
			@Override
			public void onCellClick(int row, int column) {
				// Column 1 maps to entry row*2 and column 2 to row*2+1, so row 3, column 2 is
				// entry 7.
				book(mSchedule.get(row * 2 + column - 1));
			}
		});
		// When the schedule is already in the start data, no request is sent.
		if (data.has("items")) {
			showSchedule(data);
			return;
		}
		// Opened with the doctor alone (doctor_mode 1): the department as id, the doctor as docId.
		int code = ((MedicalApplication) getApplication()).getRegTimeType() == 1 ? 793 : 776;
		// The request code chosen just above depends only on getRegTimeType; the answer is shown
		// only on a success result.
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(this, code, data), true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity res) {
				if (res.isSuccessResult()) {
					showSchedule(res.getResponse());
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

	/** Fills the doctor's header from the doctor, or from the doctor under "doc". */
	protected void setDoctorTitle(JSONObject data, boolean showGoodAt) {
		// A "doc" object takes precedence; otherwise the data is the doctor itself.
		DoctorData doc = new DoctorData(data.has("doc") ? JsonUtils.getJson(data, "doc") : data);
		((TextView) findViewById(R.id.cate_name)).setText(doc.getName());
		((TextView) findViewById(R.id.cate_doc_name)).setText(doc.getTitle());
		((TextView) findViewById(R.id.hos_name)).setText(doc.getDepName());
		TextView skill = (TextView) findViewById(R.id.cate_doc_skill);
		skill.setText("擅长:" + doc.getGoodAt());
		skill.setVisibility(showGoodAt ? View.VISIBLE : View.GONE);
		FlagImageView avatar = (FlagImageView) findViewById(R.id.avatar);
		// Any non-zero expert value sets the avatar's flag.
		avatar.setFlag(doc.getExpert() != 0);
		// Corners are rounded by 5 dip, which ImageUtils converts to pixels.
		ImageUtils.loadImage(this, doc.getImage(), 5, avatar);
		View follow = findViewById(R.id.btn_reg_doc);
		// Layouts without btn_reg_doc skip the follow button.
		if (follow != null) {
			follow.setVisibility(needFavour() ? View.VISIBLE : View.GONE);
			follow.setOnClickListener(this);
		}
	}

	/** Whether the follow button shows. */
	protected boolean needFavour() {
		// Subclasses return true to show the follow button.
		return false;
	}

	/** The follow button's click. */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void clickRightButton(View button) {
		CommonManager.gotoMain(this);
	}

	private void showSchedule(JSONObject json) {
		mSchedule = ScheduleData.parseScheduleListData(json);
		// An empty schedule still gets an adapter, which leaves a table with no rows.
		if (mSchedule.isEmpty()) {
			MessageUtils.showMessage(this, "该医生暂无排班！");
		}
		mTable.setTableAdapter(new TableAdapter() {
			@Override
			public int getColumns() {
				return 3;
			}

			@Override
			public int getRows() {
				// Integer division: seven entries make three rows, and the seventh entry is not
				// shown.
				return mSchedule.size() / 2;
			}

			@Override
			public CharSequence getTitle(int column) {
				return new String[] { "日期", "上午", "下午" }[column];
			}

			@Override
			public CharSequence getValue(int row, int column) {
				// Column 0 reads the morning entry; columns 1 and 2 read the morning and afternoon
				// entries.
				ScheduleData d = mSchedule.get(row * 2 + Math.max(column - 1, 0));
				if (column == 0) {
					// A day with no morning slot takes its date from the afternoon entry;
					// substring(5) drops the yyyy- prefix, leaving MM-dd before the weekday.
					d = d != null ? d : mSchedule.get(row * 2 + 1);
					return d.getDate().substring(5) + " " + d.getDay();
				}
				// An empty slot shows no text.
				return d == null ? null : ScheduleConstants.getStateDesc(d.getState());
			}

			@Override
			public int getRowHighlight(int row) {
				return 0;
			}

			@Override
			public int getColumnHighlight(int column) {
				return 0;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				ScheduleData d = column == 0 ? null : mSchedule.get(row * 2 + column - 1);
				// Only free slots are tappable; the date column and empty slots never are.
				return d != null && d.getState() == ScheduleConstants.STATE_FREE;
			}
		});
	}

	private void book(ScheduleData slot) {
		// A user who is not signed in is sent to sign in and must tap the slot again afterwards.
		if (!UserManager.isSignin(this)) {
			CommonManager.gotoSignin(this);
			return;
		}
		mSlot = slot;
		// patient_mode picks the picker: 1 returns a PatientData and 2 a PatientDataNew; any other
		// value opens nothing.
		int patientMode = AppConfig.versionParamInteger(this, "patient_mode");
		if (patientMode == 1) {
			openActivityForResult(PICK_PATIENT, makeStyle(PatientListReturnActivity.class, 0, "就诊人信息列表", "back",
					"返回", null, "新增"), null);
		} else if (patientMode == 2) {
			openActivityForResult(PICK_PATIENT, makeStyle(ManagerPatientListForSearchActivity.class, 0, "就诊人信息列表",
					"back", "返回", null, "新增"), null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker, another request code or a missing result ends here with nothing
		// posted.
		if (requestCode != PICK_PATIENT || resultCode != RESULT_OK || intent == null) {
			return;
		}
		JSONObject booking = new JSONObject();
		JsonUtils.put(booking, "scheduleId", mSlot.getID());
		Object p = intent.getSerializableExtra("data");
		// Anything that is not a PatientData is cast to PatientDataNew, the type patient_mode 2
		// returns.
		boolean list = p instanceof PatientData;
		JsonUtils.put(booking, "name", list ? ((PatientData) p).getName() : ((PatientDataNew) p).getPatientName());
		// Both branches send the identity card number under "ID".
		JsonUtils.put(booking, "ID", list ? ((PatientData) p).getID() : ((PatientDataNew) p).getHosPatCardNo());
		// The booking body is {scheduleId, name, ID}; the URL needs no start data.
		CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(this, 500, null), booking, true, this,
				new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity res) {
						if (res.isSuccessResult()) {
							// The success screen receives the registration answer as text, then
							// finish() removes this screen from the back stack.
							openActivity(makeStyle(RegSuccessActivity.class, mModuleType, "预约成功", null, null, null,
									null), res.getResponse().toString());
							finish();
						} else {
							// A refused booking shows the server's message and leaves the screen
							// open for another try.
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
