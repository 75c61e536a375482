/*
 * Requests a doctor's answered consultations using the start data and shows each one as a single
 * text row, question above answer. The list view is created in code and added to the base layout's
 * main container, and the request's handler fills it on success or shows a message.
 */
package com.wellebex.scsnszxyy.activity.consulation;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The consultations a doctor (doctor_id) has answered: each question with its answer. */
public class ConsultationListActivity extends HsBaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		final ListView list = new ListView(this);
		((ViewGroup) findViewById(R.id.layout_main)).addView(list);
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(this, 502, data), true, this, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity res) {
				if (!res.isSuccessResult()) {
					MessageUtils.showMessage(mThis, res.getMessage());
					return;
				}
				// A missing "items" array gives an empty list, not an error.
				JSONArray items = res.getResponse().optJSONArray("items");
				List<String> rows = new ArrayList<String>();
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject c = items.optJSONObject(i);
					// Each row joins the prefixed question and answer with a newline; a missing
					// field shows as empty.
					rows.add("问：" + c.optString("question") + "\n答：" + c.optString("answer"));
				}
				// An ArrayAdapter given only a layout id needs item_main_entry to be a TextView.
				list.setAdapter(new ArrayAdapter<String>(mThis, R.layout.item_main_entry, rows));
			}

			@InjectHttpErr
			private void fail(ResponseEntity res) {
				// Network failures show a fixed message rather than the server's.
				MessageUtils.showMessage(mThis, getString(R.string.request_fail));
			}
		});
	}
}
