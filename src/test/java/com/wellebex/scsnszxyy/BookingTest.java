/*
 * End-to-end booking tests against the local server. They walk from the main screen through the
 * booking notice, the department and doctor lists, the doctor's schedule table and a patient
 * picker to the success and detail screens. They check both the texts on the screens and the data
 * the server stored. Configuration overrides (dep_mode, doctor_mode, patient_mode, pay_enabled)
 * change which screens the flow passes through. The detail screen's states are also tested
 * directly, by starting it with a registration JSON built by hand.
 */
package com.wellebex.scsnszxyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.scsnszxyy.activity.depart.DoctorBriefActivity;
import com.wellebex.scsnszxyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.scsnszxyy.activity.depart.RegisterDetailActivity;
import com.wellebex.scsnszxyy.activity.patient.PatientListReturnActivity;
import com.wellebex.scsnszxyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.scsnszxyy.activity.register.BigDepartmentDetailActivity;
import com.wellebex.scsnszxyy.activity.register.DepartmentSchedule;
import com.wellebex.scsnszxyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.scsnszxyy.activity.register.RegDoctorActivity;
import com.wellebex.scsnszxyy.activity.register.RegExpertListActivity;
import com.wellebex.scsnszxyy.activity.register.RegSuccessActivity;
import com.wellebex.scsnszxyy.activity.register.RegdepartmentList;
import com.wellebex.scsnszxyy.activity.register.SmallDepartmentListActivity;
import com.wellebex.scsnszxyy.activity.user.SigninActivity;
import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestBase {

	/** Opens the notice from the main screen, ticks it and takes the normal or today's booking. */
	private HospitalRegisterIntroActivity notice(boolean today) throws Exception {
		// The notice's checkbox must be ticked before either button goes on.
		// noticeRefusesToGoOnUnticked covers the opposite case.
		HospitalRegisterIntroActivity intro = fromMain("预约挂号", HospitalRegisterIntroActivity.class);
		((CheckBox) intro.findViewById(R.id.hospitalregister_checkbox)).setChecked(true);
		// today picks the today button, otherwise the normal booking button. In these tests both
		// lead to the department list.
		intro.findViewById(today ? R.id.btn_reg_today : R.id.hospitalregister_button).performClick();
		return intro;
	}

	private <T extends Activity> T tap(Activity from, int list, int position, Class<T> type) throws Exception {
		AbsListView view = (AbsListView) from.findViewById(list);
		// Lists fill in after their request returns, so this waits until the adapter exists and
		// holds enough items.
		waitFor(() -> view.getAdapter() != null && view.getCount() > position);
		// With a null view, the position is passed as both the position and the id.
		view.performItemClick(null, position, position);
		return next(from, type);
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the given text. Returns
	 * null when nothing matches.
	 */
	private static TextView cell(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = cell(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Books the first free slot with the first patient of the picker, ending on RegSuccessActivity. */
	private RegSuccessActivity book(RegDoctorBaseActivity base, Class<? extends Activity> picker) throws Exception {
		// The schedule table fills in asynchronously. The first cell showing the free-slot text,
		// in depth-first order, is the one booked.
		waitFor(() -> cell(base.getWindow().getDecorView(), "可预约") != null);
		cell(base.getWindow().getDecorView(), "可预约").performClick();
		// Clicking a free cell opens the patient picker. Which picker class opens depends on the
		// configuration.
		Activity patients = next(base, picker);
		ListView list = (ListView) patients.findViewById(R.id.patient_list);
		waitFor(() -> list.getAdapter() != null);
		// Picking the first patient sets the picker's result.
		list.performItemClick(null, 0, 0);
		// Robolectric does not deliver the picker's result to the booking screen by itself. It is
		// passed back by hand, using the picker's own result code and intent, and the booking
		// screen then goes on to the success screen.
		shadowOf(base).receiveResult(patients.getIntent(), shadowOf(patients).getResultCode(), shadowOf(patients).getResultIntent());
		return next(base, RegSuccessActivity.class);
	}

	private JSONObject slot(String id) throws Exception {
		// Reads a schedule entry by id from the server's live data, so its state can be checked
		// after a booking.
		return hospitalserver.HospitalServer.find(server.data.getJSONArray("schedules"), "id", id);
	}

	@Test
	public void bookingFromTheDepartmentListEndsOnItsDetail() throws Exception {
		// Signing in first makes the free-slot click go straight to the patient picker.
		signIn("13800000001");
		RegdepartmentList deps = next(notice(false), RegdepartmentList.class);
		RegExpertListActivity doctors = tap(deps, R.id.cate_grid, 0, RegExpertListActivity.class);
		ListView list = (ListView) doctors.findViewById(R.id.mLeft);
		waitFor(() -> list.getAdapter() != null);
		// The first department's doctor list must hold exactly two doctors.
		assertEquals(2, list.getCount());
		DoctorBriefActivity brief = tap(doctors, R.id.mLeft, 0, DoctorBriefActivity.class);
		assertTrue(texts(brief.findViewById(R.id.layout_main)).contains("从事心血管内科临床工作三十年"));
		// The right title button on the doctor's brief opens the booking table.
		brief.findViewById(R.id.title_right_button).performClick();
		RegDoctorBaseActivity base = next(brief, RegDoctorBaseActivity.class);
		String table = texts(base.findViewById(R.id.layout_main));
		// The table must show the doctor's name, a full slot and a free slot.
		assertTrue(table, table.contains("王建国") && table.contains("已约满") && table.contains("可预约"));
		RegSuccessActivity success = book(base, PatientListReturnActivity.class);
		// Booking s2 sets its state on the server to 2. In the cancel test, s1 goes from 2 back to
		// 1.
		assertEquals(2, slot("s2").getInt("state"));

		success.findViewById(R.id.btn_reg_detail).performClick();
		RegisterDetailActivity detail = next(success, RegisterDetailActivity.class);
		String shown = texts(detail.findViewById(R.id.layout_main));
		// Values that end in a newline must fill a whole TextView, not just match part of a longer
		// text.
		assertTrue(shown, shown.contains("张明\n") && shown.contains("男\n") && shown.contains("预约\n") && shown.contains("未支付\n")
				&& shown.contains("12.0元\n") && shown.contains("08:00-12:00") && shown.contains("心血管内科"));
		// An unpaid registration shows the pay button.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.reg_detail_gopay).getVisibility());
	}

	@Test
	public void todaysBookingBySectionsAndScheduleThenCancel() throws Exception {
		// These modes route the flow through the small-department list, the department schedule
		// and the search patient picker.
		setting("dep_mode", "2");
		setting("doctor_mode", "1");
		setting("patient_mode", "2");
		SmallDepartmentListActivity small = tap(next(notice(true), RegdepartmentList.class), R.id.cate_grid, 0,
				SmallDepartmentListActivity.class);
		// The small-department list's right button opens the big department's detail, whose
		// section text lists its sections.
		small.findViewById(R.id.title_right_button).performClick();
		assertTrue(texts(next(small, BigDepartmentDetailActivity.class).findViewById(R.id.sectshow)).contains("心血管内科、消化内科"));
		DepartmentSchedule schedule = tap(small, R.id.cate_grid, 0, DepartmentSchedule.class);
		// The schedule list is found as the first child of layout_main, not by an id.
		ListView slots = (ListView) ((ViewGroup) schedule.findViewById(R.id.layout_main)).getChildAt(0);
		waitFor(() -> slots.getAdapter() != null);
		assertEquals(1, slots.getCount());
		// Each item's toString holds the period, the doctor, the title and the state, with two
		// spaces after the period.
		assertTrue(slots.getItemAtPosition(0).toString().contains("上午  王建国 主任医师  可预约"));
		slots.performItemClick(null, 0, 0);
		DoctorBriefActivity brief = next(schedule, DoctorBriefActivity.class);
		brief.findViewById(R.id.title_right_button).performClick();
		RegDoctorBaseActivity base = next(brief, RegDoctorBaseActivity.class);
		waitFor(() -> cell(base.getWindow().getDecorView(), "可预约") != null);
		cell(base.getWindow().getDecorView(), "可预约").performClick();
		// Nobody is signed in yet, so the free cell opens the sign-in screen. signIn then stores
		// the account directly, and book clicks a free cell again.
		next(base, SigninActivity.class);
		signIn("13800000001");
		RegSuccessActivity success = book(base, ManagerPatientListForSearchActivity.class);
		assertEquals(2, slot("s1").getInt("state"));

		success.findViewById(R.id.btn_reg_detail).performClick();
		RegisterDetailActivity detail = next(success, RegisterDetailActivity.class);
		// The detail screen's right button asks to cancel, and the dialog's positive button
		// confirms it.
		detail.findViewById(R.id.title_right_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
		assertEquals("取消预约成功！", ShadowToast.getTextOfLatestToast());
		// The cancelled registration's status becomes 3, the same status used in the detail-state
		// test's fourth case, and the slot's state goes back to 1.
		assertEquals(3, server.data.getJSONArray("registrations").getJSONObject(0).getInt("status"));
		assertEquals(1, slot("s1").getInt("state"));
	}

	@Test
	public void todaysDoctorsShowTheirFreeSlots() throws Exception {
		// In today's mode, position 1 of the department grid leads to a doctor list that shows how
		// many slots are left today.
		RegExpertListActivity doctors = tap(next(notice(true), RegdepartmentList.class), R.id.cate_grid, 1,
				RegExpertListActivity.class);
		ListView list = (ListView) doctors.findViewById(R.id.mLeft);
		waitFor(() -> list.getAdapter() != null);
		// Renders the first row's view directly from the adapter and compares its texts exactly
		// and in order.
		assertEquals("陈静\n副主任医师\n今日余号:1\n", texts(list.getAdapter().getView(0, null, list)));
		DoctorBriefActivity brief = tap(doctors, R.id.mLeft, 0, DoctorBriefActivity.class);
		brief.findViewById(R.id.title_right_button).performClick();
		String table = texts(next(brief, RegDoctorBaseActivity.class).findViewById(R.id.layout_main));
		// Today's table must contain the free-slot text and must not contain the second text.
		assertTrue(table, table.contains("可预约") && !table.contains("停诊"));
	}

	@Test
	public void noticeRefusesToGoOnUnticked() throws Exception {
		HospitalRegisterIntroActivity intro = fromMain("预约挂号", HospitalRegisterIntroActivity.class);
		intro.findViewById(R.id.btn_reg_today).performClick();
		// The toast is shown as soon as the button is clicked, so it is checked before any
		// waiting.
		assertEquals("请您仔细阅读预约须知，并且同意以上内容！", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		// The sleep and one looper pass give any stray navigation a chance to happen before the
		// test asserts that no screen was started.
		waitFor(() -> true);
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	private RegisterDetailActivity detail(int status, int orderStatus) {
		// Only id, card, status and order_status are given. The same card is used in every case,
		// and every case expects the same sex text.
		String reg = "{\"id\":\"R1\",\"card\":\"510104201805051229\",\"status\":" + status + ",\"order_status\":" + orderStatus + "}";
		// The screen is started directly with makeStyle and the data extra, skipping navigation.
		// The right text makes the cancel button visible.
		return start(RegisterDetailActivity.class, HsBaseActivity.makeStyle(MedicalApplication.getInstance(),
				RegisterDetailActivity.class, 0, "预约详情", "back", "返回", null, "取消预约").putExtra("data", reg));
	}

	/**
	 * Compares the status, payment and sex texts joined by "/", then checks the pay button's
	 * visibility.
	 */
	private void assertDetail(int status, int orderStatus, String texts, int pay) {
		RegisterDetailActivity d = detail(status, orderStatus);
		assertEquals(texts, ((TextView) d.findViewById(R.id.reg_detail_status_text)).getText() + "/"
				+ ((TextView) d.findViewById(R.id.reg_pay_status_text)).getText() + "/"
				+ ((TextView) d.findViewById(R.id.reg_detail_sex_text)).getText());
		assertEquals(pay, d.findViewById(R.id.reg_detail_gopay).getVisibility());
	}

	@Test
	public void detailStatusTextsAndPayButtonFollowTheStates() {
		// The pay button shows here only for order_status 3 with status 1, and it showed for
		// order_status 0 in the end-to-end test. order_status 2 and 6 hide it, and status 3 hides
		// it even with order_status 0.
		assertDetail(1, 3, "预约/支付失败/女", View.VISIBLE);
		assertDetail(1, 2, "预约/支付完成/女", View.GONE);
		assertDetail(1, 6, "预约/退款中/女", View.GONE);
		assertDetail(3, 0, "退号/未支付/女", View.GONE);
		// With pay_enabled set to 0, even an unpaid booking hides the button. The override stays
		// in force until the test ends, so it comes last.
		setting("pay_enabled", "0");
		assertDetail(1, 0, "预约/未支付/女", View.GONE);
	}

	@Test
	public void regDoctorScreenShowsTheDoctorsSchedule() throws Exception {
		// Starts the screen directly with module type 2 and a doctor object taken from the
		// server's own data.
		RegDoctorActivity reg = start(RegDoctorActivity.class, HsBaseActivity.makeStyle(MedicalApplication.getInstance(),
				RegDoctorActivity.class, 2, "预约挂号", "back", "返回", null, null)
				.putExtra("data", server.data.getJSONArray("doctors").getJSONObject(0).toString()));
		// Waits on the texts of the whole window until the schedule has loaded.
		waitFor(() -> texts(reg.getWindow().getDecorView()).contains("已约满"));
		String table = texts(reg.getWindow().getDecorView());
		// The table must show its header text, a free slot and the doctor's specialty line.
		assertTrue(table, table.contains("放号日") && table.contains("可预约") && table.contains("擅长:高血压"));
	}
}
