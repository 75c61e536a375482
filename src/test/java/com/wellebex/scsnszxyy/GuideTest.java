/*
 * Covers the hospital guide screens: department navigation and its summaries, the floor table and
 * plan image, and the nearby-facility search with its map. Every screen is opened from the main
 * menu and fed by server.data's guide entry. Some tests edit that entry before the screen opens to
 * produce the no-plan and no-location cases. Rows are compared as joined view texts, each piece
 * ending in a newline.
 */
package com.wellebex.scsnszxyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellebex.scsnszxyy.activity.hospital.HospitalAroundActivity;
import com.wellebex.scsnszxyy.activity.hospital.HospitalAroundListActivity;
import com.wellebex.scsnszxyy.activity.hospital.HospitalDepmentDetail;
import com.wellebex.scsnszxyy.activity.hospital.HospitalDeptmentList;
import com.wellebex.scsnszxyy.activity.hospital.HospitalFloorsActivity;
import com.wellebex.scsnszxyy.activity.hospital.HosptialFloorActivity;
import com.wellebex.scsnszxyy.activity.hospital.NearMapActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GuideTest extends AppTestBase {

	private static void click(ListView list, int position) {
		// A row view built by the adapter is passed as the clicked view, with the position also
		// given as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private HospitalAroundListActivity around(String facility) throws Exception {
		HospitalAroundActivity around = fromMain("周边设施", HospitalAroundActivity.class);
		ListView kinds = (ListView) around.findViewById(R.id.hospital_around_list_view);
		Thread.sleep(500); // ToolUtils ignores a tap within half a second of the last (another test's)
		// A row matches only on the facility name followed by the newline that texts appends.
		// Every matching row is clicked, and next expects the click to have started
		// HospitalAroundListActivity.
		for (int i = 0; i < kinds.getCount(); i++) {
			if (texts(kinds.getAdapter().getView(i, null, kinds)).equals(facility + "\n")) {
				click(kinds, i);
			}
		}
		return next(around, HospitalAroundListActivity.class);
	}

	@Test
	public void departmentsShowTheSectionsAndATapShowsTheSummary() throws Exception {
		HospitalDeptmentList deps = fromMain("科室导航", HospitalDeptmentList.class);
		GridView grid = (GridView) deps.findViewById(R.id.cate_grid);
		waitFor(() -> grid.getAdapter() != null);
		// The server data holds two sections, and position 1 is the one whose summary is checked
		// below.
		assertEquals(2, grid.getCount());
		assertEquals("外科\n", texts(grid.getAdapter().getView(1, null, grid)));
		grid.performItemClick(null, 1, 1);
		HospitalDepmentDetail detail = next(deps, HospitalDepmentDetail.class);
		assertTrue(texts(detail.findViewById(R.id.dep_detail)).startsWith("外科设普通外科、骨科"));
	}

	@Test
	public void floorsShowTheDepartmentsAndThePlan() throws Exception {
		HospitalFloorsActivity floors = fromMain("楼层分布", HospitalFloorsActivity.class);
		String table = texts(floors.findViewById(R.id.layout_main));
		// The table begins with the header cells, followed by department and location pairs in
		// server order.
		assertTrue(table, table.startsWith("科室\n位置\n心血管内科\n门诊楼二层东区\n消化内科\n"));
		floors.findViewById(R.id.title_right_button).performClick();
		HosptialFloorActivity plan = next(floors, HosptialFloorActivity.class);
		ImageView image = (ImageView) plan.findViewById(R.id.hosptial_floor_image);
		// A width of 96 shows that the plan image was decoded and set on the view.
		assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void floorsOfAHospitalWithoutPlanTellSo() throws Exception {
		// Removing planegraph before the floors screen opens leaves its answer without a plan, so
		// the right button only shows a toast.
		server.data.getJSONObject("guide").remove("planegraph");
		HospitalFloorsActivity floors = fromMain("楼层分布", HospitalFloorsActivity.class);
		floors.findViewById(R.id.title_right_button).performClick();
		assertEquals("医院没有平面导航图！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aroundSearchesNearbyPlacesAndShowsOneOnTheMap() throws Exception {
		HospitalAroundListActivity places = around("酒店");
		ListView list = (ListView) places.findViewById(R.id.hospital_around_list_view);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("遂宁宾馆\n明月路20号"));
		assertTrue(texts(list.getAdapter().getView(1, null, list)).startsWith("锦江之星遂宁店\n"));
		click(list, 1);
		NearMapActivity map = next(places, NearMapActivity.class);
		assertEquals("锦江之星遂宁店\n纬度 30.526，经度 105.585\n", texts(map.findViewById(R.id.layout_main)));
	}

	@Test
	public void aroundWithNothingNearOrNoPointShowsTheHint() throws Exception {
		// The server data has no nearby places of this kind, so the list request comes back empty
		// and only the hint toast appears.
		around("加油站");
		waitForToast();
		assertEquals("暂无数据，请确认网络是否有问题", ShadowToast.getTextOfLatestToast());

		// The toast is cleared so that the second waitForToast waits for a new toast rather than
		// the first one.
		ShadowToast.reset();
		// The location now has a name but no coordinates, so there is no point to search around,
		// and this path ends in the same hint.
		server.data.getJSONObject("guide").put("location", new JSONObject().put("name", "遂宁市中心医院"));
		around("银行");
		waitForToast();
		assertEquals("暂无数据，请确认网络是否有问题", ShadowToast.getTextOfLatestToast());
	}
}
