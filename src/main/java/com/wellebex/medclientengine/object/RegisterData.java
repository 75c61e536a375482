/*
 * Wraps one registration's server object and reads its fields on demand through JsonUtils, so
 * absent text fields come back as "" and numbers as 0. The two fees are the exception: they go
 * through fee(), so a missing fee is null and can be told apart from an empty one. toJson gives an
 * independent copy to pass on.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A registration (a booking) as the server sends it: the slot (date, day, shift, time, index),
 * the patient (name, phone, card), the doctor and department, password (to fetch the number),
 * xdTime (when it was made), status, order_status and the fees (regFee, serviceFee, cost).
 */
public class RegisterData {
	private final JSONObject json;

	public RegisterData() {
		// An empty registration, whose getters all return defaults.
		this(new JSONObject());
	}

	public RegisterData(JSONObject json) {
		// The given object is kept without copying; null becomes an empty one.
		this.json = json == null ? new JSONObject() : json;
	}

	private String fee(String key) {
		// isNull covers both a missing key and a JSON null; any other value comes back as text, so
		// a number such as 12.5 becomes "12.5".
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getID() {
		return JsonUtils.getStr(json, "id");
	}

	public String getPassword() {
		return JsonUtils.getStr(json, "password");
	}

	public String getHospName() {
		return JsonUtils.getStr(json, "hospName");
	}

	public String getDate() {
		return JsonUtils.getStr(json, "date");
	}

	public String getDay() {
		return JsonUtils.getStr(json, "day");
	}

	public int getShift() {
		return JsonUtils.getInt(json, "shift");
	}

	public String getTime() {
		return JsonUtils.getStr(json, "time");
	}

	public String getIndex() {
		return JsonUtils.getStr(json, "index");
	}

	public String getXdTime() {
		return JsonUtils.getStr(json, "xdTime");
	}

	public String getName() {
		return JsonUtils.getStr(json, "name");
	}

	public String getPhone() {
		return JsonUtils.getStr(json, "phone");
	}

	public String getCard() {
		return JsonUtils.getStr(json, "card");
	}

	public String getDepName() {
		return JsonUtils.getStr(json, "depName");
	}

	public String getDrName() {
		return JsonUtils.getStr(json, "drName");
	}

	public int getStatus() {
		return JsonUtils.getInt(json, "status");
	}

	public int getOrderStatus() {
		return JsonUtils.getInt(json, "order_status");
	}

	/** The registration fee, or null when the record has none; likewise the service fee. */
	public String getRegFee() {
		return fee("regFee");
	}

	public String getServiceFee() {
		return fee("serviceFee");
	}

	public String getCost() {
		// Unlike the fees, a missing cost gives "".
		return JsonUtils.getStr(json, "cost");
	}

	public JSONObject toJson() {
		try {
			// Reparsing the object's own text yields a copy that callers may change freely.
			return new JSONObject(json.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
