/*
 * Checks the fee query flow. Each entry row on the fee entry screen opens FeeValiCardActivity for
 * one kind of query; a patient is picked or typed, dates are set, and submitting opens
 * FeeDetailActivity, whose WebView URL is fetched through ReportsTest.page and searched for the
 * expected figures. The enter field keeps the entry screen, so later opens within a test reuse it,
 * and that is what lets a group's last chosen patient come back. Settings such as patient_mode and
 * the server ports are changed before any screen opens.
 */
package com.wellebex.scsnszxyy;

import static com.wellebex.scsnszxyy.ReportsTest.choose;
import static com.wellebex.scsnszxyy.ReportsTest.page;
import static com.wellebex.scsnszxyy.ReportsTest.picker;
import static com.wellebex.scsnszxyy.ReportsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellebex.scsnszxyy.activity.feequery.FeeDetailActivity;
import com.wellebex.scsnszxyy.activity.feequery.FeeEnterActivity;
import com.wellebex.scsnszxyy.activity.feequery.FeeValiCardActivity;
import com.wellebex.scsnszxyy.activity.patient.PatientListReturnActivity;
import com.wellebex.scsnszxyy.activity.patient.manager.ManagerPatientListForSearchActivity;
import com.wellebex.scsnszxyy.application.MedicalApplication;

import org.junit.Test;

public class FeesTest extends AppTestBase {
	/**
	 * This is null until the first open in a test. JUnit creates a new instance for each test
	 * method, so every test begins with a fresh entry screen.
	 */
	private FeeEnterActivity enter;

	private FeeValiCardActivity open(int rela) throws Exception {
		if (enter == null) {
			enter = fromMain("费用查询", FeeEnterActivity.class);
		}
		// rela is the id of one entry row, for example R.id.free_yj_door_rela. The click must
		// start a FeeValiCardActivity, which next returns.
		enter.findViewById(rela).performClick();
		return next(enter, FeeValiCardActivity.class);
	}

	/** Submits in March 2026 and reads the page that the detail screen loads. */
	private String submit(FeeValiCardActivity vali) throws Exception {
		((TextView) vali.findViewById(R.id.user_date_start)).setText("2026-03-01");
		((TextView) vali.findViewById(R.id.user_date_end)).setText("2026-03-31");
		vali.findViewById(R.id.fee_submit_button).performClick();
		FeeDetailActivity detail = next(vali, FeeDetailActivity.class);
		// The detail screen shows its result in a WebView. The shadow records the last URL loaded,
		// and page fetches that URL so its text can be searched.
		return page(shadowOf((WebView) detail.findViewById(R.id.fee_webview)).getLastLoadedUrl());
	}

	@Test
	public void eachKindShowsThePatientsFiguresAndKeepsItsLastPatient() throws Exception {
		signIn("13800000001");
		FeeValiCardActivity vali = open(R.id.free_yj_door_rela);
		// Tapping the name field opens the patient picker, and choose takes row 0. The card field
		// is then filled from that patient.
		choose(vali, picker(this, vali, R.id.fee_user_name, PatientListReturnActivity.class), 0);
		assertEquals("510104199001011234", text(vali, R.id.fee_user_card));
		String page = submit(vali);
		assertTrue(page, page.contains("张明 门诊预交金余额：320.50元"));

		vali = open(R.id.free_yj_in_hospital_rela);
		// The in-hospital kinds hide the ID card field and use fee_user_card_ZY for the admission
		// number instead.
		assertEquals(View.GONE, vali.findViewById(R.id.fee_user_card).getVisibility());
		choose(vali, picker(this, vali, R.id.fee_user_name, PatientListReturnActivity.class), 0);
		assertEquals("ZY20260001", text(vali, R.id.fee_user_card_ZY));
		page = submit(vali);
		assertTrue(page, page.contains("张明 住院预交金余额：1500.00元"));

		// the last patient of each group comes back prefilled
		vali = open(R.id.free_door_rela);
		assertEquals("张明", text(vali, R.id.fee_user_name));
		assertEquals("510104199001011234", text(vali, R.id.fee_user_card));
		page = submit(vali);
		// The absent item shows that the page lists only part of what the server stores for the
		// patient, so a page listing every item would fail here.
		assertTrue(page, page.contains("胸部正位片") && page.contains("合计：105.00元") && !page.contains("腹部B超"));

		vali = open(R.id.free_in_hospital_rela);
		assertEquals("张明", text(vali, R.id.fee_user_name));
		assertEquals("ZY20260001", text(vali, R.id.fee_user_card_ZY));
		page = submit(vali);
		assertTrue(page, page.contains("床位费") && page.contains("合计：90.50元") && !page.contains("血常规"));
	}

	@Test
	public void managerPatientFillsTheCardFieldOfTheKind() throws Exception {
		// patient_mode 2 makes the picker ManagerPatientListForSearchActivity. It is set before
		// any screen opens.
		setting("patient_mode", "2");
		signIn("13800000002");
		FeeValiCardActivity vali = open(R.id.free_yj_door_rela);
		choose(vali, picker(this, vali, R.id.fee_user_name, ManagerPatientListForSearchActivity.class), 0);
		assertEquals("李芳", text(vali, R.id.fee_user_name));
		String page = submit(vali);
		assertTrue(page, page.contains("李芳 门诊预交金余额：0.00元"));

		vali = open(R.id.free_in_hospital_rela);
		choose(vali, picker(this, vali, R.id.fee_user_name, ManagerPatientListForSearchActivity.class), 0);
		// For the in-hospital kind, the managed patient's ID number lands in the ZY field, because
		// that is the only card field shown.
		assertEquals("510105198803032221", text(vali, R.id.fee_user_card_ZY));
	}

	@Test
	public void emptyCardShowsTheTipAndOpensNothing() throws Exception {
		FeeValiCardActivity vali = open(R.id.free_in_hospital_rela);
		((TextView) vali.findViewById(R.id.fee_user_name)).setText("张明");
		// Without a sign-in or a picker only the name is typed, so the ZY card field is still
		// empty when submit is pressed.
		vali.findViewById(R.id.fee_submit_button).performClick();
		View tip = vali.findViewById(R.id.fee_tip_layout_close);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Null means the submit started no activity; the empty card stops the flow before the
		// detail screen.
		assertNull(shadowOf(vali).getNextStartedActivity());
		// Opening the kind again shows an empty name, so a failed submit does not record its typed
		// name as the last patient.
		assertEquals("", text(open(R.id.free_in_hospital_rela), R.id.fee_user_name));
		vali.findViewById(R.id.fee_success_tip_close).performClick();
		assertEquals(View.GONE, tip.getVisibility());
	}

	@Test
	public void debugPackageTakesTheDebugServer() throws Exception {
		PackageInfo debug = new PackageInfo();
		debug.packageName = "com.wellebex.hundsundebug";
		// A package with the debug name makes the app use server_port_debug. server_port is set to
		// 1, so a request sent to the normal port cannot reach the test server and the page check
		// would fail.
		shadowOf(MedicalApplication.getInstance().getPackageManager()).installPackage(debug);
		setting("server_port_debug", String.valueOf(server.getPort()));
		setting("server_port", "1");
		FeeValiCardActivity vali = open(R.id.free_in_hospital_rela);
		((TextView) vali.findViewById(R.id.fee_user_name)).setText("李芳");
		((TextView) vali.findViewById(R.id.fee_user_card_ZY)).setText("ZY20260002");
		String page = submit(vali);
		assertTrue(page, page.contains("床位费") && page.contains("合计：60.00元"));
	}
}
