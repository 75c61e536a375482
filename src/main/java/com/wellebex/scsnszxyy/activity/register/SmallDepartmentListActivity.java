/*
 * Shows the departments of the section data in a grid and opens the next screen for a tapped
 * department, chosen by the doctor_mode setting. A mode of 2 opens RegExpertListActivity, and 1 or
 * 3 opens DepartmentSchedule, each with the department's JSON. The section object parsed in
 * renderContentView is kept so that the right button can pass it whole to
 * BigDepartmentDetailActivity.
 */
package com.wellebex.scsnszxyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.adapter.GridAdapter;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;

import org.json.JSONObject;

import java.util.List;

/**
 * The departments of one section (dep_mode 2); a department opens its doctors as doctor_mode says.
 * The right button (科室介绍) tells about the section.
 */
public class SmallDepartmentListActivity extends HsBaseActivity {
	/**
	 * Null until renderContentView runs; clickRightButton reads it.
	 */
	private JSONObject section;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		section = CommonManager.parseToData(data);
		addMainView(R.layout.activity_register_dep);
		GridView grid = (GridView) findViewById(R.id.cate_grid);
		final List<DepartmentData> deps = DepartmentData.parseDepartmentListData(section);
		grid.setAdapter(new GridAdapter(grid, deps) {
			@Override
			protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int columns) {
				((TextView) typedView).setText(deps.get(position).getName());
				// Even positions get the blue background and odd ones the right-hand one. With two
				// columns, for example, positions 0 and 2 are left and blue, and 1 and 3 are
				// right.
				typedView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_module_bg_blue
						: R.drawable.selector_module_bg_right);
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DepartmentData dep = deps.get(position);
				int doctorMode = AppConfig.versionParamInteger(mThis, "doctor_mode");
				Class<?> next = doctorMode == 2 ? RegExpertListActivity.class
						: doctorMode == 1 || doctorMode == 3 ? DepartmentSchedule.class : null;
				// Any other doctor_mode, including 0 when the setting is missing, makes the tap do
				// nothing.
				if (next != null) {
					openActivity(makeStyle(next, mModuleType, dep.getName(), "back", "返回", null, null),
							dep.toJson().toString());
				}
			}
		});
	}

	@Override
	protected void clickRightButton(View button) {
		openActivity(makeStyle(BigDepartmentDetailActivity.class, mModuleType, "科室介绍", "back", "返回", null, null),
				section.toString());
	}
}
