/*
 * Shows a hospital's departments in a grid and routes a tap according to two settings.
 * renderContentView parses the department list, reads dep_mode once into a field and builds a
 * GridAdapter whose labels depend on that mode. With dep_mode 1, a tap goes to request, which
 * picks the schedule screen or the expert list by doctor_mode. With dep_mode 2, a tap opens
 * SmallDepartmentListActivity. Any other value leaves the labels unset and taps without effect.
 */
package com.wellebex.scsnszxyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.adapter.GridAdapter;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.activity_register_dep)
public class RegdepartmentList extends HsBaseActivity {
    @InjectAll
    Views vs;

    String hospId, daytype;
    int depMode;


    class Views {
        GridView cate_grid;
    }

    /**
     * 初始化
     */
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject respond) {
        JSONObject data = CommonManager.parseToData(respond);
        final List<DepartmentData> departments = DepartmentData.parseDepartmentListData(data);
        depMode = AppConfig.versionParamInteger(this, "dep_mode");
        // hid is read from the raw respond, not from the parsed data used for the list.
        hospId = JsonUtils.getStr(respond, "hid");

        vs.cate_grid.setAdapter(new GridAdapter(vs.cate_grid, departments) {
            @Override
            protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
                TextView v = (TextView) typedView;
                DepartmentData item = (DepartmentData) getItem(position);

                // Mode 1 labels by name and mode 2 by section name; a null item clears the text.
                if (depMode == 1) {
                    v.setText(item != null ? item.getName() : null);
                } else if (depMode == 2) {
                    v.setText(item != null ? item.getSectName() : null);
                }

                // Enabled items at even positions get the blue selector and all others the
                // right-hand one, so positions 0, 2 and 4 are blue while 1 and 3 are not.
                v.setBackgroundResource(isEnabled(position) && position % 2 == 0 ? R.drawable.selector_module_bg_blue : R.drawable.selector_module_bg_right);
            }
        });
        vs.cate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DepartmentData depData = (DepartmentData) parent.getItemAtPosition(position);
                if (depMode == 1) {
                    request(depData);
                } else if (depMode == 2) {
                    // The department goes on as JSON. The title is its section name, and the right
                    // button text is 科室介绍.
                    JSONObject jsonObject = depData.toJson();
                    openActivity(makeStyle(SmallDepartmentListActivity.class, mModuleType, depData.getSectName(), "back", "返回", null, "科室介绍"), jsonObject.toString());
                }

            }
        });
    }

    /**
     * 按医生模式打开该科室的排班或医生列表页面
     */
    private void request(final DepartmentData depData) {

        // The department's JSON is the only data passed on, and both targets get the same mTitle.
        final JSONObject depJson = depData.toJson();

        int doctorMode = AppConfig.versionParamInteger(this, "doctor_mode");
        // doctor_mode 1 and 3 both open DepartmentSchedule, 2 opens RegExpertListActivity, and any
        // other value does nothing.
        if (doctorMode == 1 || doctorMode == 3) {
            openActivity(
                    makeStyle(DepartmentSchedule.class, mModuleType, mTitle, "back", "返回", null, null),
                    depJson.toString());
        } else if (doctorMode == 2) {
            openActivity(makeStyle(RegExpertListActivity.class, mModuleType, mTitle, "back", "返回", null, null), depJson.toString());
        }
    }


}
