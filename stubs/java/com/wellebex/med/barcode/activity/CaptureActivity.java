/*
 * Stand-in for the maker's camera barcode scanner (com.wellebex.med.barcode, not served by any
 * registry): there is no camera here, so it closes at once with no result (RESULT_CANCELED).
 */
package com.wellebex.med.barcode.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
