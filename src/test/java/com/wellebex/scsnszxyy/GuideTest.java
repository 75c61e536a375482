package com.wellebex.scsnszxyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.wellebex.scsnszxyy.activity.hospital.HospitalAroundActivity;
import com.wellebex.scsnszxyy.activity.hospital.HospitalAroundListActivity;
import com.wellebex.scsnszxyy.activity.hospital.NearMapActivity;
import com.wellebex.scsnszxyy.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GuideTest extends AppTestBase {

	private <T extends android.app.Activity> T openFromMain(String title, Class<T> type) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(list.getItemAtPosition(i).toString())) {
				list.performItemClick(null, i, i);
			}
		}
		return next(main, type);
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private HospitalAroundListActivity around(String facility) throws Exception {
		HospitalAroundActivity around = openFromMain("周边设施", HospitalAroundActivity.class);
		ListView kinds = (ListView) around.findViewById(R.id.hospital_around_list_view);
		for (int i = 0; i < kinds.getCount(); i++) {
			if (texts(kinds.getAdapter().getView(i, null, kinds)).equals(facility + "\n")) {
				click(kinds, i);
			}
		}
		return next(around, HospitalAroundListActivity.class);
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
	public void aroundWithNothingNearShowsTheHint() throws Exception {
		HospitalAroundListActivity places = around("加油站");
		waitForToast();
		assertEquals("暂无数据，请确认网络是否有问题", ShadowToast.getTextOfLatestToast());
	}
}
