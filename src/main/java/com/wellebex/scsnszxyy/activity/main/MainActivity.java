/*
 * Builds the home list from a fixed table of Entry rows and, on a tap, opens the chosen screen.
 * Each Entry carries the target class, the module type and title passed through makeStyle, an
 * optional request code, fixed data, and whether sign-in is required. open checks sign-in first.
 * It then either opens the screen at once with the entry's data or, when a request code is set,
 * makes a GET request built by UrlConfig and opens the screen with the response JSON only if the
 * server reports success.
 */
package com.wellebex.scsnszxyy.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.examine.TjEnterActivity;
import com.wellebex.scsnszxyy.activity.healthpedia.KnowledgeSearchActivity;
import com.wellebex.scsnszxyy.activity.feequery.FeeEnterActivity;
import com.wellebex.scsnszxyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.scsnszxyy.activity.report.ReportEnterActivity;
import com.wellebex.scsnszxyy.activity.hospital.HospitalAroundActivity;
import com.wellebex.scsnszxyy.activity.hospital.HospitalDeptmentList;
import com.wellebex.scsnszxyy.activity.hospital.HospitalFloorsActivity;
import com.wellebex.scsnszxyy.activity.hospital.HospitalAllDocShow;
import com.wellebex.scsnszxyy.activity.register.MyDoctorListActivity;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.wellebex.scsnszxyy.manager.UserManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen (launcher): one entry for each top-level screen. An entry with a request code
 * fetches its screen's data first and hands the answer on.
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_main)
public class MainActivity extends HsBaseActivity {
	/**
	 * The binder routes item clicks of this list to the private open method by its name, so
	 * renaming open stops the taps from working.
	 */
	@InjectView
	@InjectBinder(listeners = OnItemClick.class, method = "open")
	ListView main_list;

	/**
	 * The order here is the order shown and the index that open reads with the click position. A
	 * request code of 0 means no fetch, and data is passed on as it is (null for most entries).
	 */
	private final List<Entry> entries = new ArrayList<Entry>();
	{
		entries.add(new Entry("预约挂号", HospitalRegisterIntroActivity.class, 2, 0, "{\"flag\":\"1\"}", false));
		entries.add(new Entry("体检须知", TjEnterActivity.class, 0, 0, null, false));
		entries.add(new Entry("健康百科", KnowledgeSearchActivity.class, 4, 911, null, false));
		entries.add(new Entry("检查检验报告", ReportEnterActivity.class, 16, 0, null, false));
		entries.add(new Entry("费用查询", FeeEnterActivity.class, 18, 0, null, false));
		entries.add(new Entry("科室导航", HospitalDeptmentList.class, 0, 0, null, false));
		entries.add(new Entry("楼层分布", HospitalFloorsActivity.class, 0, 801, null, false));
		entries.add(new Entry("周边设施", HospitalAroundActivity.class, 0, 800, null, false));
		entries.add(new Entry("全部医生", HospitalAllDocShow.class, 22, 0, null, false));
		entries.add(new Entry("我的医生", MyDoctorListActivity.class, 22, 600, null, true));
	}

	/**
	 * One home row; ArrayAdapter draws each row from its item's toString, which returns the title.
	 */
	private static class Entry {
		final String title;
		final Class<?> screen;
		final int moduleType, requestCode;
		final String data;
		final boolean signin;

		Entry(String title, Class<?> screen, int moduleType, int requestCode, String data, boolean signin) {
			this.title = title;
			this.screen = screen;
			this.moduleType = moduleType;
			this.requestCode = requestCode;
			this.data = data;
			this.signin = signin;
		}

		@Override
		public String toString() {
			return title;
		}
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extendData) {
		setTitle(getString(R.string.app_name));
		main_list.setAdapter(new ArrayAdapter<Entry>(this, R.layout.item_main_entry, entries));
	}

	private void open(AdapterView<?> parent, View view, int position, long id) {
		final Entry entry = entries.get(position);
		// An entry that needs sign-in goes to the sign-in screen instead and is not opened;
		// nothing here reopens it afterwards.
		if (entry.signin && !UserManager.isSignin(this)) {
			CommonManager.gotoSignin(this);
			return;
		}
		if (entry.requestCode == 0) {
			openActivity(makeStyle(entry.screen, entry.moduleType, entry.title, "back", "返回", null, null), entry.data);
			return;
		}
		// An empty JSON object is passed as the parameters, so the URL carries only what
		// getRequestUrl adds for the code, for example 911 for the fourth entry.
		String url = UrlConfig.getRequestUrl(this, entry.requestCode, new JSONObject());
		CloudUtils.sendGetRequest(url, true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity r) {
				// An unsuccessful reply shows the server's message and opens nothing; a network
				// error shows the request_fail text instead.
				if (r.isSuccessResult()) {
					openActivity(makeStyle(entry.screen, entry.moduleType, entry.title, "back", "返回", null, null),
							r.getResponse().toString());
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
