/*
 * Shows the hospital's departments with their locations in a two-column table and offers a
 * floor-plan screen from the right-hand button. initView inflates the layout, labels the button
 * and finds the TableFragment; fillData, which uses that fragment, parses the department list into
 * a table adapter and keeps the "planegraph" object. clickRightButton opens HosptialFloorActivity
 * with that object, or shows a message when none was stored.
 */
package com.wellebex.scsnszxyy.activity.hospital;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.adapter.TableAdapter;
import com.wellebex.scsnszxyy.base.BaseActivity2;
import com.wellebex.scsnszxyy.fragment.TableFragment;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class HospitalFloorsActivity extends BaseActivity2 {
	protected TableFragment tableFragment;
	protected JSONObject jsonFloor;

	@Override
	protected void fillData(JSONObject data) {
		try {
			tableFragment.setUserVisibleHint(false);
			List<DepartmentData> departments = DepartmentData
					.parseDepartmentListData(data);
			tableFragment.setTableAdapter(getTableAdapter(departments));
			// If parsing above throws, this line is skipped and jsonFloor keeps its earlier value.
			jsonFloor = JsonUtils.getJson(data, "planegraph");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_hospital_floors);
		setRightButton("right", "平面图");
		tableFragment = (TableFragment) getSupportFragmentManager()
				.findFragmentById(R.id.hos_floor_date_frag);
		tableFragment.setBorderStyle(2, 0);
	}

	/**
	 * Builds the adapter with one row per entry in departments. Column 0 holds the name and column 1
	 * the address.
	 */
	TableAdapter getTableAdapter(final List<DepartmentData> departments) {
		return new TableAdapter() {
			String[] title = { "科室", "位置" };

			@Override
			public int getColumnHighlight(int column) {
				// Only the first column gets a highlight colour; the other columns return 0.
				if (column == 0)
					return getResources().getColor(R.color.mui_leftdrawer_bg);
				return 0;
			}

			@Override
			public int getColumns() {
				return title.length;
			}

			@Override
			public int getRowHighlight(int row) {
				// Only row -1 returns a colour; every other row returns 0.
				if (row == -1)
					return getResources().getColor(R.color.mui_module_breakline);
				return 0;
			}

			@Override
			public int getRows() {
				return departments.size();
			}

			@Override
			public CharSequence getTitle(int column) {

				// Titles are enlarged to 1.2 times their size; an out-of-range column yields null.
				if (column >= 0 && column < getColumns()) {
					SpannableString s = new SpannableString(title[column]);
					s.setSpan(new RelativeSizeSpan(1.2f), 0,
							title[column].length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					return s;
				}
				return null;
			}

			@Override
			public CharSequence getValue(int row, int column) {
				// For the two columns column / 2 is 0, so location equals row: row 3, column 1
				// reads entry 3.
				int location = row + column / 2;
				DepartmentData d = departments.get(location);
				CharSequence ret = null;
				// A null entry is rendered only in column 0, where the name is taken from the next
				// entry; column 1 of a null entry returns null.
				if (d != null || column == 0) {

					switch (column) {
					case 0:
						if (d == null)
							d = departments.get(location + 1);
						ret = d.getName();
						if (ret != null) {
							SpannableString s = new SpannableString(ret);
							StyleSpan span = new StyleSpan(Typeface.BOLD);
							s.setSpan(span, 0, ret.toString().length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							ret = s;
						}

						break;
					case 1:
						if (d == null)
							d = departments.get(location + 1);
						ret = d.getAddress();
						if (ret != null) {
							SpannableString s = new SpannableString(ret);
							StyleSpan span = new StyleSpan(Typeface.BOLD);
							s.setSpan(span, 0, ret.toString().length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							ret = s;
						}

						break;
					default:
						break;
					}
					// Non-empty text is shrunk to 0.9 size on top of the bold span.
					if (!TextUtils.isEmpty(ret)) {
						SpannableString s2 = new SpannableString(ret);
						s2.setSpan(new RelativeSizeSpan(0.9f), 0, ret.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ret = s2;
					}
				}
				return ret;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				int location = row + column / 2;
				DepartmentData sd = departments.get(location);
				// Only column 1 cells whose entry is not null are enabled; column 0 never is.
				return column > 0 && sd != null;
			}
		};
	}

	@Override
	public void clickRightButton(View v) {
		if (jsonFloor == null) {
			// jsonFloor stays null until fillData stores a plan object, so the plan screen is not
			// opened.
			MessageUtils.showMessage(mThis, "医院没有平面导航图！");
		} else {
			openActivity(makeStyle(HosptialFloorActivity.class, mModuleType,
					"医院平面图", "back", "返回", null, null), jsonFloor.toString());
		}
	}

}
