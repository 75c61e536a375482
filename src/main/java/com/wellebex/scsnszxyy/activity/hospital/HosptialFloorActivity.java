/*
 * Shows one floor plan image: the injected Views holder supplies the ImageView, and
 * renderContentView decodes the image string of the passed data and sets the resulting bitmap on
 * it.
 */
package com.wellebex.scsnszxyy.activity.hospital;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.medutilities.JsonUtils;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.base.HsBaseActivity;

import org.json.JSONObject;

/**
 * The hospital's floor plan: the image (Base64 PNG under "image") of the "planegraph" object that
 * the floors screen passes on.
 */
@InjectLayer(value = R.layout.activity_hosptial_floor, parent = R.id.layout_main)
public class HosptialFloorActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		// Base64.DEFAULT turns the text into PNG bytes, and BitmapFactory then builds the bitmap
		// from the whole array, from offset 0 through its length.
		byte[] png = Base64.decode(JsonUtils.getStr(json, "image"), Base64.DEFAULT);
		vs.hosptial_floor_image.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
	}

	class Views {
		private ImageView hosptial_floor_image;
	}
}
