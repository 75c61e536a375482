/*
 * Robolectric tests of the report lookup screen, ReportValiCardActivity, which is reached either
 * from the app's menus or started directly with enterIntent. Each test picks a patient through a
 * picker activity or types the fields, may set a date range through dialogs, submits, and checks
 * the report list and report page built from the server's answers. The helpers drive views the way
 * a user would: picker opens the patient picker and waits for its list, choose taps a row and
 * carries the picker's result back by hand, and date fills a DatePicker dialog.
 */
package com.wellebex.scsnszxyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.scsnszxyy.activity.patient.PatientListReturnActivity;
import com.wellebex.scsnszxyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.scsnszxyy.activity.report.MyCheckReportItemActivity;
import com.wellebex.scsnszxyy.activity.report.MyCheckReportListActivity;
import com.wellebex.scsnszxyy.activity.report.ReportEnterActivity;
import com.wellebex.scsnszxyy.activity.report.ReportValiCardActivity;
import com.wellebex.scsnszxyy.activity.user.SigninActivity;
import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.URL;
import java.util.Scanner;

public class ReportsTest extends AppTestBase {
	/**
	 * Fetches a whole page as one string. toASCIIString percent-encodes any non-ASCII characters
	 * in the URL so URL can open it, and the \A delimiter makes the entire stream a single token.
	 * An empty body makes next() throw NoSuchElementException.
	 */
	static String page(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(new URI(url).toASCIIString()).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the name and waits for the list of patients that the picker gets from the server. */
	static ListView picker(AppTestBase t, Activity vali, int name, Class<? extends Activity> type) throws Exception {
		vali.findViewById(name).performClick();
		ListView list = (ListView) t.next(vali, type).findViewById(R.id.patient_list);
		// The adapter is only set once the server's list has arrived, so callers can read
		// getAdapter() without a null check after this returns.
		t.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Taps a patient and hands the picker's answer back to the screen. */
	static void choose(Activity vali, ListView list, int position) {
		// The position doubles as the row id; a null view is enough for the item listener.
		list.performItemClick(null, position, position);
		// The list was inflated inside the picker, so its context is the picker activity itself.
		Activity picker = (Activity) list.getContext();
		assertTrue(picker.isFinishing());
		// Robolectric never runs the picker's finish back into the screen, so the result is
		// delivered here. receiveResult matches the picker's starting intent to the request code
		// the screen used and calls the screen's onActivityResult with the picker's code and data.
		shadowOf(vali).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * The month is zero-based as in DatePicker: year 2026, month 2, day 1 shows as 2026-03-01.
	 */
	static void date(Activity a, int field, int year, int month, int day) {
		a.findViewById(field).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.timepicker)).updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog runs its button listener through a Handler message, so the field is only
		// updated once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checkReportOfAChosenPatientOpensItsPage() throws Exception {
		signIn("13800000001");
		ReportEnterActivity enter = fromMain("检查检验报告", ReportEnterActivity.class);
		enter.findViewById(R.id.report_sh_rela).performClick();
		ReportValiCardActivity vali = next(enter, ReportValiCardActivity.class);
		assertEquals(View.VISIBLE, vali.findViewById(R.id.demoshow_img).getVisibility());
		// Position 0 is the first patient in the server's list.
		choose(vali, picker(this, vali, R.id.user_name, PatientListReturnActivity.class), 0);
		assertEquals("张明", text(vali, R.id.user_name));
		assertEquals("510104199001011234", text(vali, R.id.user_ic));
		date(vali, R.id.user_date_start, 2026, 2, 1);
		// Month 2 with day 31 is March 31, the end of the range.
		date(vali, R.id.user_date_end, 2026, 2, 31);
		assertEquals("2026-03-01", text(vali, R.id.user_date_start));
		assertEquals("2026-03-31", text(vali, R.id.user_date_end));
		vali.findViewById(R.id.submit_button).performClick();

		// the lab report of the same day and the check report of January are left out
		MyCheckReportListActivity list = next(vali, MyCheckReportListActivity.class);
		ListView reports = (ListView) list.findViewById(R.id.comlist);
		assertEquals(1, reports.getAdapter().getCount());
		assertEquals("胸部正位片\n2026-03-05 09:30\n", texts(reports.getAdapter().getView(0, null, reports)));
		reports.performItemClick(null, 0, 0);
		MyCheckReportItemActivity item = next(list, MyCheckReportItemActivity.class);
		// Robolectric's WebView renders nothing, so the last URL it was asked to load is fetched
		// directly and its HTML is checked instead.
		String page = page(shadowOf((WebView) item.findViewById(R.id.report_webview)).getLastLoadedUrl());
		// The page text is the assertion message, so a failure shows what was fetched.
		assertTrue(page, page.contains("双肺纹理清晰") && page.contains("胸部未见明显异常"));

		// A fresh screen opened with reportType 1 still shows the patient chosen earlier.
		ReportValiCardActivity again = start(ReportValiCardActivity.class, enterIntent(1));
		assertEquals("张明", text(again, R.id.user_name));
		assertEquals("510104199001011234", text(again, R.id.user_ic));
	}

	@Test
	public void patientAddedInTheManagerHasNoLabReport() throws Exception {
		// This setting is made before signing in; with it and reportType 2 the name field opens
		// ManagerPatientListForSearchActivity instead of PatientListReturnActivity.
		setting("patient_mode", "2");
		signIn("13800000001");
		ReportValiCardActivity vali = start(ReportValiCardActivity.class, enterIntent(2));
		assertEquals(View.GONE, vali.findViewById(R.id.demoshow_img).getVisibility());
		ListView patients = picker(this, vali, R.id.user_name, ManagerPatientListForSearchActivity.class);
		assertEquals(2, patients.getAdapter().getCount());
		((Activity) patients.getContext()).findViewById(R.id.title_right_button).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.patient_add_name)).setText("王丽");
		((EditText) form.findViewById(R.id.patient_add_card)).setText("510106199507074321");
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the add, the list is reloaded from the server and the new patient appears last, at
		// position 2.
		waitFor(() -> patients.getAdapter().getCount() == 3);
		choose(vali, patients, 2);
		assertEquals("王丽", text(vali, R.id.user_name));
		// A patient added in the manager comes back with an empty ID number, so it is typed in
		// before submitting.
		assertEquals("", text(vali, R.id.user_ic));
		((EditText) vali.findViewById(R.id.user_ic)).setText("510106199507074321");
		vali.findViewById(R.id.submit_button).performClick();

		MyCheckReportListActivity list = next(vali, MyCheckReportListActivity.class);
		// With no reports, the empty image is shown and the list is hidden.
		assertEquals(View.VISIBLE, list.findViewById(R.id.img_no_data).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.comlist).getVisibility());
	}

	@Test
	public void emptyNumberShowsTheMessageAndSendsNothing() throws Exception {
		// No sign-in in this test.
		ReportValiCardActivity vali = start(ReportValiCardActivity.class, enterIntent(1));
		vali.findViewById(R.id.user_name).performClick();
		// Without a signed-in user, tapping the name opens SigninActivity rather than a picker.
		// getNextStartedActivity also removes that intent from the queue.
		assertEquals(SigninActivity.class.getName(), shadowOf(vali).getNextStartedActivity().getComponent().getClassName());
		((TextView) vali.findViewById(R.id.user_name)).setText("张明");
		// The name is set but the number is empty, so submit has to stop at the message.
		vali.findViewById(R.id.submit_button).performClick();
		assertEquals("请填写完整就诊人姓名和报告单号", ShadowToast.getTextOfLatestToast());
		// The sleep and the always-true wait give any request that did start time to show its
		// dialog or open a screen before both are checked.
		Thread.sleep(200);
		waitFor(() -> true);
		assertNull(ShadowDialog.getLatestDialog());
		// Null here means submit started nothing after the sign-in intent taken above.
		assertNull(shadowOf(vali).getNextStartedActivity());
	}

	@Test
	public void scannedNumberFillsTheReportNumber() throws Exception {
		ReportValiCardActivity vali = start(ReportValiCardActivity.class, enterIntent(1));
		vali.findViewById(R.id.report_image).performClick();
		Intent scan = shadowOf(vali).getNextStartedActivity();
		// The scanner answers in the "result" extra; its text, here "R20260305", is copied into
		// the number field.
		shadowOf(vali).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "R20260305"));
		assertEquals("R20260305", text(vali, R.id.user_ic));
	}

	/**
	 * The data extra is JSON naming the report type, for example {"reportType":1}.
	 */
	private Intent enterIntent(int reportType) {
		return HsBaseActivity.makeStyle(MedicalApplication.getInstance(), ReportValiCardActivity.class, 16, "报告单", "back", "返回", null, null)
				.putExtra("data", "{\"reportType\":" + reportType + "}");
	}
}
