/*
 * Entry screen with two tappable rows. Both open ReportValiCardActivity and differ only in the
 * title and in reportType, which is 1 for report_sh_rela and 2 for report_yx_rela. The layout and
 * click binding come from the annotations, so renderContentView has nothing to do.
 */
package com.wellebex.scsnszxyy.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 检查检验入口
 */

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_report_enter)
public class ReportEnterActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
	}

	/**
	 * Both rows are routed here, and the view is told apart by comparing references. A fresh JSON
	 * object carries only reportType to the next screen.
	 */
	public void click(View view) {
		JSONObject data = new JSONObject();
		if (view == vs.report_sh_rela) {
			JsonUtils.put(data, "reportType", 1);
			openActivity(makeStyle(ReportValiCardActivity.class, 16, "检查报告单", "back", "返回", null, null),data.toString());
		}

		if (view == vs.report_yx_rela) {
			JsonUtils.put(data, "reportType", 2);
			openActivity(makeStyle(ReportValiCardActivity.class, 16, "检验报告单", "back", "返回", null, null),data.toString());
		}
	}

	class Views {
		/**
		 * Each row's OnClick is bound by name to the click method above.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private
		RelativeLayout report_sh_rela;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private
		RelativeLayout report_yx_rela;
	}
}
