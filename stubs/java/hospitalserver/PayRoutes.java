/*
 * Part of the hospital server replacement (see HospitalServer): orders for registrations, their
 * payment parameters (Alipay's order string, WeChat's PayReq fields, signed with the hospital's
 * key) and the reported payment results. Order status: 0 unpaid, 1 paying, 2 paid, 3 failed.
 */
package hospitalserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

class PayRoutes {
	static void register(final HospitalServer s) throws Exception {
		final JSONArray orders = s.data.getJSONArray("orders"), regs = s.data.getJSONArray("registrations");
		final JSONObject pay = s.data.getJSONObject("payment");
		s.route("POST", "/hospitals/{hospital_id}/registrations/{id}/orders", r -> {
			JSONObject reg = HospitalServer.find(regs, "id", r.param("id"));
			if (reg == null || reg.getInt("status") != 1 || reg.getInt("order_status") == 2) {
				return HospitalServer.fail("该预约不能支付");
			}
			JSONObject order = new JSONObject().put("id", "O" + (orders.length() + 1)).put("bId", reg.getString("id"))
					.put("business", r.param("business")).put("amount", reg.getString("cost")).put("status", 0);
			orders.put(order);
			return HospitalServer.ok().put("orderId", order.getString("id"));
		});
		s.route("POST", "/hospitals/{hospital_id}/orders/{oId}/pay", r -> {
			JSONObject order = HospitalServer.find(orders, "id", r.param("oId"));
			if (order == null || order.getInt("status") == 2) {
				return HospitalServer.fail(order == null ? "没有该订单" : "订单已支付");
			}
			if ("alipay".equals(r.param("payChannel"))) {
				String info = "partner=\"" + pay.getString("alipayPartner") + "\"&seller_id=\"" + pay.getString("alipaySeller")
						+ "\"&out_trade_no=\"" + order.getString("id") + "\"&subject=\"预约挂号费\"&total_fee=\""
						+ order.getString("amount") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
				return HospitalServer.ok("sign", info + "&sign=\"" + sign(pay, info) + "\"&sign_type=\"SHA-256\"");
			}
			if (!"tenpay".equals(r.param("payChannel"))) {
				return HospitalServer.fail("不支持的支付方式");
			}
			JSONObject req = new JSONObject().put("appId", pay.getString("wxAppId")).put("partnerId", pay.getString("wxPartnerId"))
					.put("prepayId", "wx" + order.getString("id") + System.currentTimeMillis()).put("tenpayPackage", "Sign=WXPay")
					.put("noncestr", UUID.randomUUID().toString().replace("-", ""))
					.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			req.put("sign", sign(pay, "appid=" + req.getString("appId") + "&noncestr=" + req.getString("noncestr") + "&package="
					+ req.getString("tenpayPackage") + "&partnerid=" + req.getString("partnerId") + "&prepayid="
					+ req.getString("prepayId") + "&timestamp=" + req.getString("timestamp")));
			order.put("tenpay", req);
			return HospitalServer.ok().put("appId", req.get("appId")).put("partnerId", req.get("partnerId"))
					.put("prepayId", req.get("prepayId")).put("tenpayPackage", req.get("tenpayPackage"))
					.put("noncestr", req.get("noncestr")).put("timestamp", req.get("timestamp")).put("sign", req.get("sign"));
		});
		// the payment's result: the order and its registration take the status; a failure answers so
		s.route("POST", "/hospitals/{hospital_id}/orders/{oId}/status", r -> {
			JSONObject order = HospitalServer.find(orders, "id", r.param("oId"));
			String status = r.param("order_status");
			if (order == null || !order.getString("bId").equals(r.param("bId")) || !status.matches("[123]")) {
				return HospitalServer.fail(order == null ? "没有该订单" : "支付结果不明");
			}
			order.put("status", Integer.parseInt(status));
			HospitalServer.find(regs, "id", r.param("bId")).put("order_status", Integer.parseInt(status));
			return status.equals("3") ? HospitalServer.fail("支付失败") : HospitalServer.ok();
		});
	}

	private static String sign(JSONObject pay, String content) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((content + "&key=" + pay.getString("key")).getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
