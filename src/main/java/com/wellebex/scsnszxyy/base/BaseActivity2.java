/*
 * fillData always runs right after initView, in the same call. It receives a non-null object,
 * which is empty when no data extra was passed or the extra held malformed JSON.
 */
package com.wellebex.scsnszxyy.base;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * A screen built in two steps: initView puts its views in place, then fillData fills them from
 * the extend data.
 */
public abstract class BaseActivity2 extends HsBaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extendData) {
		initView();
		fillData(extendData);
	}

	protected abstract void initView();

	protected abstract void fillData(JSONObject extendData);
}
