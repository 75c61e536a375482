/*
 * Shows one doctor's profile, lets a signed-in user follow or unfollow that doctor, and offers a
 * right-hand action chosen by mModuleType: booking a registration or opening expert consultation.
 * renderContentView narrows the incoming JSON to the doctor, builds mDoctor and hands the same
 * data to the tab fragment, which onPostCreate then restyles. A follow toggle changes mDoctor's
 * stored flag, the icon, the label and isStore together. isStore goes back to the caller as the
 * "data" extra when the page is left by the back key or the left button.
 */
package com.wellebex.scsnszxyy.activity.depart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.consulation.ConsultationListActivity;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.fragment.AbsTabFragment;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.wellebex.scsnszxyy.manager.UserManager;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorBriefActivity extends RegDoctorBaseActivity {
	private ImageView care_image;
	private TextView care_text;
	private JSONObject data;
	private Bitmap bm = null;
	private String depId = "";
	AbsTabFragment frag;
	/**
	 * Stays null until a follow or unfollow succeeds, then holds "true" or "false", so a caller
	 * receives null when nothing changed.
	 */
	String isStore; // 判断此医生是否关注了

	/**
	 * Read from the application once in renderContentView; in clickRightButton it picks request
	 * code 793 when it is 1 and 776 otherwise.
	 */
	int regTimeType;
	MedicalApplication myapp;

	@Override
	protected void clickLeftButton(View button) {
		setResult(Activity.RESULT_OK, getIntent().putExtra("data", isStore));
		finish();
	}

	/**
	 * Only the first back press (repeat count 0) returns the result and closes; held-key repeats
	 * and all other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(Activity.RESULT_OK, getIntent().putExtra("data", isStore));
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;

	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		addMainView(R.layout.doc_brief);
		myapp = (MedicalApplication) getApplication();
		regTimeType = myapp.getRegTimeType(); // 获取当前预约挂号的模式

		care_image = (ImageView) findViewById(R.id.doc_detail_care_image);
		care_text = (TextView) findViewById(R.id.doc_detail_care_text);

		// Module types 2, 1, 8 and 5 label the right button for booking and 22 for consultation;
		// any other type leaves it as set elsewhere.
		if (2 == mModuleType || 1 == mModuleType || 8 == mModuleType || 5 == mModuleType) {
			setRightButton(null, "预约挂号");
		} else if (22 == mModuleType) {
			setRightButton(null, "咨询专家");
		}
		this.data = CommonManager.parseToData(data);
		// depId is read from the outer object before data is narrowed to its "doc" child, so this
		// line must stay above that step; setDoctorTitle also receives the outer object.
		depId = JsonUtils.getStr(this.data, "depId");
		setDoctorTitle(this.data, is_goodAt);
		if (this.data != null) {
			// A payload with a "doc" child is replaced by that child; otherwise the object itself
			// is taken as the doctor.
			if (this.data.has("doc"))
				this.data = JsonUtils.getJson(this.data, "doc");
			mDoctor = new DoctorData(this.data);
			// A doctor whose expert flag is 0 loses the right button, overriding whatever the
			// module type set above.
			if (mDoctor.getExpert() == 0) {
				setRightButton(null, null);
			}
			// needFavour returns true in this class, so the follow icon and label always start
			// from the doctor's stored flag.
			if (needFavour()) {
				if (mDoctor.isStored()) {
					bm = BitmapFactory.decodeResource(getResources(),
							R.drawable.nb_btn_favorite);
					care_image.setImageBitmap(bm);
					care_text.setText("取消关注");
				} else {
					bm = BitmapFactory.decodeResource(getResources(),
							R.drawable.nb_btn_favorite_no);
					care_image.setImageBitmap(bm);
					care_text.setText("关注");
				}
			}
			// onPostCreate later restyles this same fragment, and it is assigned only inside this
			// non-null branch.
			frag = (AbsTabFragment) getSupportFragmentManager()
					.findFragmentById(R.id.tab_doc_brief);
			frag.setup(this.data);
		}

	}

	@Override
	protected void clickRightButton(View button) {// 预约挂号
		if (5 == mModuleType || 2 == mModuleType || 1 == mModuleType
				|| 8 == mModuleType) {

			// The request parameters are the doctor's JSON plus the department id as "id" and the
			// doctor's ID as "docId".
			JSONObject param = mDoctor.toJson();
			JsonUtils.put(param, "id", depId);
			JsonUtils.put(param, "docId", mDoctor.getID());
			int doctor_mode = AppConfig.versionParamInteger(this,
					"doctor_mode");
			// With doctor_mode 1 the schedule request is skipped and RegDoctorBaseActivity opens
			// with module type 2 and the bare parameters.
			if (doctor_mode == 1) {
				openActivity(makeStyle(RegDoctorBaseActivity.class, 2, "预约挂号",
						"back", "返回", null, "首页"), param.toString());
				return;
			}
			String reqUrl ;
			
			if (regTimeType == 1) { // 不同预约模式使用不同接口
				reqUrl = UrlConfig.getRequestUrl(mThis, 793, param);
			} else {
				reqUrl = UrlConfig.getRequestUrl(mThis, 776, param);
			}

			CloudUtils.sendGetRequest(reqUrl, true, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void success(ResponseEntity res) {
							if (res.isSuccessResult()) {
								JSONObject js = res.getResponse();

								// The response is passed on with the doctor attached under "doc",
								// and the next page keeps the current mModuleType.
								JsonUtils.put(js, "doc", mDoctor.toJson());
								openActivity(makeStyle(
										RegDoctorBaseActivity.class, mModuleType,
										"预约挂号", "back", "返回", null, "首页"),
										js.toString());

							} else {
								MessageUtils.showMessage(mThis,
										res.getMessage());
							}

						}

						@InjectHttpErr
						private void fail(ResponseEntity ety) {
							MessageUtils.showMessage(mThis,
									getResources().getString(
											R.string.request_fail));
						}

					});
		} else if (22 == mModuleType) {// 专家咨询
			openConsultationList();
		}
	}

	/**
	 * 打开专家咨询
	 */
	private void openConsultationList() {
		// renderContentView has already narrowed data to the doctor
		DoctorData doctor = new DoctorData(data);
		JSONObject json = new JSONObject();

		// If any put fails, the exception is only printed and the consultation list is not opened.
		try {
			json.put("doctor_id", doctor.getID());
			json.put("doctor_name", doctor.getName());
			json.put("doctor_avatar_url", doctor.getImage());

			openActivity(makeStyle(ConsultationListActivity.class, 0, "专家咨询",
					"back", "返回", null, null), json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean needFavour() {
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_reg_doc) {// 关注医生事件

			// Signed-out users are sent to sign in and no request is made.
			if (UserManager.isSignin(this)) {
				// The current stored flag picks the request: code 1036 sent as DELETE to unfollow,
				// otherwise code 1035 sent as POST to follow, each built from the doctor's JSON.
				if (mDoctor.isStored()) {
					String reqUrl = UrlConfig.getRequestUrl(mThis, 1036,
							mDoctor.toJson());
					CloudUtils.sendDeleteRequest(reqUrl, true, mThis,
							new JsonResultHandler() {

								@InjectHttpOk
								private void success(ResponseEntity res) {
									if (res.isSuccessResult()) {

										MessageUtils.showMessage(mThis, "取消关注成功！");
										// Flag, icon, text and isStore change only on a
										// successful result, so a failure leaves the old state
										// shown.
										mDoctor.setStored(false);

										bm = BitmapFactory.decodeResource(
												getResources(),
												R.drawable.nb_btn_favorite_no);
										care_image.setImageBitmap(bm);
										care_text.setText("关注");
										isStore = "false"; // 返回给上一层用
									} else {
										MessageUtils.showMessage(mThis,
												res.getMessage());
									}
								}

								@InjectHttpErr
								private void fail(ResponseEntity ety) {
									MessageUtils.showMessage(mThis, getResources()
											.getString(R.string.request_fail));
								}

							});
				} else {
					String reqUrl = UrlConfig.getRequestUrl(mThis, 1035,
							mDoctor.toJson());
					CloudUtils.sendPostRequest(reqUrl, true, mThis,
							new JsonResultHandler() {
								@InjectHttpOk
								private void success(ResponseEntity res) {
									if (res.isSuccessResult()) {
										MessageUtils.showMessage(mThis, "添加关注成功！");
										// As with unfollowing, state changes only on a successful
										// result; a failed or rejected request keeps the previous
										// icon and label.
										mDoctor.setStored(true);

										bm = BitmapFactory.decodeResource(
												getResources(),
												R.drawable.nb_btn_favorite);
										care_image.setImageBitmap(bm);
										care_text.setText("取消关注");
										isStore = "true";
									} else {
										MessageUtils.showMessage(mThis,
												res.getMessage());
									}
								}

								@InjectHttpErr
								private void fail(ResponseEntity ety) {
									MessageUtils.showMessage(mThis, getResources()
											.getString(R.string.request_fail));
								}

							});
				}
			} else {
				CommonManager.gotoSignin(mThis);
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
		// Restyling applies only when the fragment has fewer than two tabs: stretched tabs 30dp
		// high, black and white text colours, a 20%-alpha black background (0x33 alpha), and a
		// single tab titled 医生介绍.
		if (frag.getTabCount() < 2) {
			frag.setFillTab(true);
			frag.setTabHeightAndMargin((int) PixValue.dip.valueOf(30), 0, 10,
					0, 0);
			frag.setTabTextStyle(Color.BLACK, Color.WHITE);
			frag.setTabBackground(0x33000000);
			frag.resetTab("医生介绍");
		}
	}
}
