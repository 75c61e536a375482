/*
 * Drives the doctor screens against the shared test server: the all-doctors grid, a doctor's brief
 * with its follow button, the followed-doctors list and the consultation list. Each test signs in,
 * or deliberately does not, then opens a screen from the main menu. Rows are read back as the
 * joined texts of their views. Follow tests check both the brief's button label and the follows
 * map stored in server.data, reading the server only after the answer's toast has appeared,
 * because the toast is the sign that the answer arrived.
 */
package com.wellebex.scsnszxyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.scsnszxyy.activity.consulation.ConsultationListActivity;
import com.wellebex.scsnszxyy.activity.depart.DoctorBriefActivity;
import com.wellebex.scsnszxyy.activity.hospital.HospitalAllDocShow;
import com.wellebex.scsnszxyy.activity.register.MyDoctorListActivity;
import com.wellebex.scsnszxyy.activity.user.SigninActivity;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

public class DoctorsTest extends AppTestBase {

	/** The grid that replaces the list once 798 answers. */
	private GridView grid(HospitalAllDocShow all) throws Exception {
		// The grid is taken as the last child of the hospital view's parent. waitFor polls until
		// that child is a GridView, so a caller never receives the list that is shown before the
		// answer.
		ViewGroup parent = (ViewGroup) all.findViewById(R.id.hospital).getParent();
		waitFor(() -> parent.getChildAt(parent.getChildCount() - 1) instanceof GridView);
		return (GridView) parent.getChildAt(parent.getChildCount() - 1);
	}

	private static String rows(AdapterView<?> list) {
		// Each row is built fresh through getView with a null convertView, so rows that are not on
		// screen are read too. Each text piece ends in a newline, so two rows of name and title
		// give four lines.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	private DoctorBriefActivity brief(Activity from, AdapterView<?> list, int position) throws Exception {
		// The clicked view is null and the id equals the position, so the click listener must work
		// from the position alone; next expects the click to have started DoctorBriefActivity.
		list.performItemClick(null, position, position);
		return next(from, DoctorBriefActivity.class);
	}

	private static String care(DoctorBriefActivity brief) {
		return ((TextView) brief.findViewById(R.id.doc_detail_care_text)).getText().toString();
	}

	private String follows(String account) throws Exception {
		// String.valueOf turns an absent account array into the text null instead of throwing. An
		// account that never followed anyone therefore reads as null, while one that unfollowed
		// reads as [].
		return String.valueOf(server.data.getJSONObject("follows").optJSONArray(account));
	}

	/** Taps the follow button and waits for the answer's toast. */
	private void tapFollow(DoctorBriefActivity brief) throws Exception {
		// Clearing the previous toast first means waitForToast cannot be satisfied by the toast
		// left over from an earlier tap.
		ShadowToast.reset();
		brief.findViewById(R.id.btn_reg_doc).performClick();
		waitForToast();
	}

	@Test
	public void followThenUnfollowReachesAllDoctors() throws Exception {
		signIn("13800000001");
		HospitalAllDocShow all = fromMain("全部医生", HospitalAllDocShow.class);
		GridView grid = grid(all);
		assertEquals("王建国\n主任医师\n刘敏\n主治医师\n陈静\n副主任医师\n赵强\n主任医师\n", rows(grid));
		DoctorBriefActivity brief = brief(all, grid, 0);
		assertEquals("关注", care(brief));

		tapFollow(brief);
		assertEquals("添加关注成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("取消关注", care(brief));
		// The doctor at grid position 0 is stored on the server under id 2001.
		assertEquals("[\"2001\"]", follows("13800000001"));

		brief.findViewById(R.id.title_left_button).performClick();
		// Pressing back only sets the brief's result. Handing that result to the grid activity by
		// hand is what updates the grid's DoctorData, so the stored check below depends on this
		// step.
		shadowOf(all).receiveResult(brief.getIntent(), shadowOf(brief).getResultCode(),
				shadowOf(brief).getResultIntent());
		assertTrue(((DoctorData) grid.getItemAtPosition(0)).isStored());

		brief = brief(all, grid, 0);
		assertEquals("取消关注", care(brief));
		tapFollow(brief);
		assertEquals("取消关注成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("关注", care(brief));
		assertEquals("[]", follows("13800000001"));
	}

	@Test
	public void aFailedFollowKeepsTheOldState() throws Exception {
		signIn("13800000001");
		HospitalAllDocShow all = fromMain("全部医生", HospitalAllDocShow.class);
		DoctorBriefActivity brief = brief(all, grid(all), 2);
		// The follow for 2003, the doctor at position 2, is written to the server after the brief
		// has opened, so the brief still offers to follow. The tap then meets a refusal, and the
		// label must stay unchanged.
		server.data.getJSONObject("follows").put("13800000001", new JSONArray().put("2003"));
		tapFollow(brief);
		assertEquals("已关注该医生", ShadowToast.getTextOfLatestToast());
		assertEquals("关注", care(brief));
	}

	@Test
	public void allDoctorsWithoutAListShowAnEmptyGrid() throws Exception {
		// Port 0 lets the system choose a free port. The handler answers every path with code 0
		// and no list at all, and server_port is pointed at it so the grid's request goes there
		// instead of to the shared server.
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bare.createContext("/", e -> {
			byte[] body = "{\"code\":0,\"msg\":\"成功\"}".getBytes("UTF-8");
			e.sendResponseHeaders(200, body.length);
			e.getResponseBody().write(body);
			e.close();
		});
		bare.start();
		setting("server_port", String.valueOf(bare.getAddress().getPort()));
		// The finally block stops the extra server even when the assertion fails, so it does not
		// outlive the test.
		try {
			assertEquals(0, grid(fromMain("全部医生", HospitalAllDocShow.class)).getCount());
		} finally {
			bare.stop(0);
		}
	}

	@Test
	public void followingAsksToSignInFirst() throws Exception {
		HospitalAllDocShow all = fromMain("全部医生", HospitalAllDocShow.class);
		DoctorBriefActivity brief = brief(all, grid(all), 0);
		// Nobody has signed in, so the tap must open SigninActivity and leave the label as it was.
		brief.findViewById(R.id.btn_reg_doc).performClick();
		next(brief, SigninActivity.class);
		assertEquals("关注", care(brief));
	}

	@Test
	public void myDoctorsListsTheFollowedOnes() throws Exception {
		signIn("13800000001");
		MyDoctorListActivity mine = fromMain("我的医生", MyDoctorListActivity.class);
		// The first account follows nobody, so the empty-state image is shown and the list is
		// hidden. The second account already follows one doctor in the server data.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.doc_img_no_data).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.mLeft).getVisibility());

		signIn("13800000002");
		mine = fromMain("我的医生", MyDoctorListActivity.class);
		ListView list = mine.findViewById(R.id.mLeft);
		assertEquals(View.GONE, mine.findViewById(R.id.doc_img_no_data).getVisibility());
		// Rows here carry a third line with the doctor's specialty, which the grid does not show.
		assertEquals("赵强\n主任医师\n擅长:关节置换、脊柱外科\n", rows(list));
		DoctorBriefActivity brief = brief(mine, list, 0);
		assertEquals("取消关注", care(brief));
	}

	@Test
	public void consultationOpensForTheDoctorShown() throws Exception {
		HospitalAllDocShow all = fromMain("全部医生", HospitalAllDocShow.class);
		DoctorBriefActivity brief = brief(all, grid(all), 0);
		TextView right = brief.findViewById(R.id.title_right_button);
		assertEquals("咨询专家", right.getText().toString());
		right.performClick();
		ConsultationListActivity consult = next(brief, ConsultationListActivity.class);
		// The list is the first child of layout_main and gets its adapter only once the answer has
		// arrived, which is why the wait comes before reading rows.
		ListView list = (ListView) ((ViewGroup) consult.findViewById(R.id.layout_main)).getChildAt(0);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("问：血压偶尔偏高需要长期吃药吗？\n答：先连续监测两周血压，再来门诊评估。\n"
				+ "问：冠心病术后多久复查？\n答：术后一个月、三个月各复查一次。\n", rows(list));
	}
}
