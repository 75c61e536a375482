/*
 * Register-flow activity on BaseActivity2 whose initView and fillData overrides have empty bodies.
 */
package com.wellebex.scsnszxyy.activity.register;

import com.wellebex.scsnszxyy.base.BaseActivity2;

import org.json.JSONObject;

public class RegDoctorListActivity extends BaseActivity2 {
    @Override
    protected void initView() {

    }

    @Override
    protected void fillData(JSONObject respond) {

    }
}
