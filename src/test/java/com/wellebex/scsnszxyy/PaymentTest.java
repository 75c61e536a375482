/*
 * Runs the registration payment flow against the test server. detail books a slot over plain HTTP
 * and opens the registration's detail screen with the answer, and payScreen goes on to
 * PayActivityNew. PayTask.answerNext sets the result the next Alipay request returns, and getCalls
 * and getLastOrder expose what was sent. Outcomes are checked both on screen and in server.data's
 * orders and registrations, where status 0 stays unpaid, 2 follows a paid answer and 3 a failed
 * one. The WeChat test checks that the PayReq handed to WXAPIFactory carries the fields the server
 * stored for the order.
 */
package com.wellebex.scsnszxyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellebex.scsnszxyy.activity.depart.RegisterDetailActivity;
import com.wellebex.scsnszxyy.activity.pay.PayActivityNew;
import com.wellebex.scsnszxyy.activity.pay.Result;
import com.wellebex.scsnszxyy.activity.register.RegisterPaySuccessActivity;
import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.widget.WXEntryActivity;
import com.wellebex.scsnszxyy.wxpay.Constants;
import com.wellebex.scsnszxyy.wxpay.wxPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class PaymentTest extends AppTestBase {

	/** Books slot s2 for 张明 on the server and opens the registration's detail (without the key dropped). */
	private RegisterDetailActivity detail(String drop) throws Exception {
		// The registration is created the way a client would create it; the data object of the
		// answer is exactly what the detail screen is given.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/hospitals/1001/users/13800000001/registrations").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("{\"scheduleId\":\"s2\",\"ID\":\"510104199001011234\"}".getBytes("UTF-8"));
		}
		// With \A as the delimiter, Scanner returns the whole response body as a single token.
		JSONObject reg = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
		// A null key removes nothing, so detail(null) passes the registration unchanged, while
		// detail("cost") drops the cost to test the no-cost path.
		reg.remove(drop);
		// makeStyle builds the intent with the title and button labels the detail screen expects;
		// the registration rides along as the data extra.
		return start(RegisterDetailActivity.class, HsBaseActivity.makeStyle(MedicalApplication.getInstance(),
				RegisterDetailActivity.class, 0, "预约详情", "back", "返回", null, "取消预约").putExtra("data", reg.toString()));
	}

	/** Opens the pay screen from the registration's detail. */
	private PayActivityNew payScreen(String drop) throws Exception {
		RegisterDetailActivity detail = detail(drop);
		detail.findViewById(R.id.reg_detail_gopay).performClick();
		return next(detail, PayActivityNew.class);
	}

	private static void installAlipay() {
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(MedicalApplication.getInstance().getPackageManager()).installPackage(alipay);
	}

	/** Taps pay and waits until Alipay's answer has reached the screen. */
	private void payByAlipay(PayActivityNew pay) throws Exception {
		// The call count is taken before the tap, so the wait ends only when this tap's request
		// has reached PayTask.
		int calls = PayTask.getCalls();
		pay.findViewById(R.id.pay_button).performClick();
		waitFor(() -> PayTask.getCalls() > calls);
		// The pause and the final waitFor, whose condition is already true, give the answer's
		// handling time to finish before the caller asserts.
		Thread.sleep(100);
		waitFor(() -> true);
	}

	private JSONObject order() throws Exception {
		// Each test creates exactly one order and one registration, so index 0 is always the one
		// that detail made.
		return server.data.getJSONArray("orders").getJSONObject(0);
	}

	private int regOrderStatus() throws Exception {
		return server.data.getJSONArray("registrations").getJSONObject(0).getInt("order_status");
	}

	@Test
	public void paidAlipayAnswerEndsOnSuccessAndThePaidOrder() throws Exception {
		installAlipay();
		PayActivityNew pay = payScreen(null);
		String shown = texts(pay.findViewById(R.id.layout_main));
		assertTrue(shown, shown.contains("心血管内科\n王建国\n") && shown.contains("第1号") && shown.contains("14.0元"));
		// With 9000 queued as the answer, the tap must lead straight to the success screen and
		// close the pay screen.
		PayTask.answerNext("9000");
		pay.findViewById(R.id.pay_button).performClick();
		RegisterPaySuccessActivity success = next(pay, RegisterPaySuccessActivity.class);
		assertTrue(pay.isFinishing());
		// The order string sent to Alipay carries the server's order number O1, the subject and
		// the whole-yuan fee of 14.
		assertTrue(PayTask.getLastOrder().contains("out_trade_no=\"O1\"&subject=\"预约挂号费\"&total_fee=\"14\""));
		assertEquals(2, order().getInt("status"));
		assertEquals(2, regOrderStatus());
		String paid = texts(success.findViewById(R.id.layout_main));
		assertTrue(paid, paid.contains("张明\n14.0元\n14.0元\n"));
	}

	@Test
	public void unpaidAnswerLeavesTheScreenOpenAndReportsNothing() throws Exception {
		PayActivityNew pay = payScreen(null);
		// Alipay is not installed yet, so the first tap only shows the install toast; the second
		// tap comes after installing.
		pay.findViewById(R.id.pay_button).performClick();
		waitForToast();
		assertEquals("请安装支付宝", ShadowToast.getTextOfLatestToast());
		installAlipay();
		payByAlipay(pay);
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
		// No answer was queued, so the order and the registration both remain at status 0.
		assertEquals(0, order().getInt("status"));
		assertEquals(0, regOrderStatus());
	}

	@Test
	public void refusedOrderShowsTheMessageAndNoPayScreen() throws Exception {
		RegisterDetailActivity detail = detail(null);
		// order_status is set to 2 only after the detail screen has opened, so the refusal comes
		// when the pay button is tapped, not when the screen loads.
		server.data.getJSONArray("registrations").getJSONObject(0).put("order_status", 2);
		detail.findViewById(R.id.reg_detail_gopay).performClick();
		waitForToast();
		assertEquals("该预约不能支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void registrationWithoutCostIsShownAndPaid() throws Exception {
		installAlipay();
		PayActivityNew pay = payScreen("cost");
		String shown = texts(pay.findViewById(R.id.layout_main));
		assertTrue(shown, shown.contains("第1号") && shown.contains("0.0元"));
		PayTask.answerNext("9000");
		pay.findViewById(R.id.pay_button).performClick();
		RegisterPaySuccessActivity success = next(pay, RegisterPaySuccessActivity.class);
		assertTrue(texts(success.findViewById(R.id.layout_main)).contains("张明\n"));
	}

	@Test
	public void failedAnswerIsReportedAsFailed() throws Exception {
		// Result takes each value from between the braces after its key; the inner quotes and
		// semicolon of result are kept as they are.
		Result result = new Result("resultStatus={8000};memo={处理中};result={a=\"1\";b}");
		assertEquals("8000", result.resultStatus);
		assertEquals("处理中", result.memo);
		assertEquals("a=\"1\";b", result.result);
		// A null string leaves resultStatus null instead of throwing.
		assertNull(new Result(null).resultStatus);

		installAlipay();
		PayActivityNew pay = payScreen(null);
		PayTask.answerNext("4000");
		payByAlipay(pay);
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals(3, order().getInt("status"));
		assertEquals(3, regOrderStatus());
	}

	@Test
	public void wechatRequestCarriesTheServersFields() throws Exception {
		MedicalApplication app = MedicalApplication.getInstance();
		// This broadcast is what triggers registration of the app id. The wait lasts until
		// WXAPIFactory reports Constants.APP_ID as registered.
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		waitFor(() -> Constants.APP_ID.equals(WXAPIFactory.getRegisteredAppId()));
		// WXEntryActivity finishes as soon as it is set up.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());

		// The pay screen's data extra is reused, so the WeChat screen is given the same
		// registration.
		String data = payScreen(null).getIntent().getStringExtra("data");
		wxPayActivity wx = start(wxPayActivity.class, HsBaseActivity.makeStyle(app, wxPayActivity.class, 0, "微信支付",
				"back", "返回", null, null).putExtra("data", data));
		assertTrue(texts(wx.findViewById(R.id.layout_main)).contains("14.0元"));
		wx.findViewById(R.id.pay_button).performClick();
		// The wait needs both the server's stored tenpay fields and a PayReq whose prepayId
		// matches them, because the request is built from the server's answer.
		waitFor(() -> order().has("tenpay") && WXAPIFactory.getLastReq() instanceof PayReq
				&& ((PayReq) WXAPIFactory.getLastReq()).prepayId.equals(order().getJSONObject("tenpay").getString("prepayId")));
		PayReq req = (PayReq) WXAPIFactory.getLastReq();
		JSONObject sent = order().getJSONObject("tenpay");
		// Comparing the fields joined into one string covers all six at once; a mismatch shows
		// both full strings.
		assertEquals(sent.getString("appId") + sent.getString("partnerId") + sent.getString("tenpayPackage")
				+ sent.getString("noncestr") + sent.getString("timestamp") + sent.getString("sign"),
				req.appId + req.partnerId + req.packageValue + req.nonceStr + req.timeStamp + req.sign);
		assertEquals("wx0000000000000001", req.appId);
		// Sending the request does not pay anything, so the order stays at status 0.
		assertEquals(0, order().getInt("status"));
	}
}
