/*
 * Copies a patient's name and card number into an immutable Serializable value for an Intent
 * extra.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A patient of the signed-in account as the patient manager (patient_mode 2) returns it: the name
 * and the card number the hospital knows the patient by (the identity card number).
 */
public class PatientDataNew implements Serializable {
	private final String patientName, hosPatCardNo;

	public PatientDataNew(JSONObject o) {
		patientName = JsonUtils.getStr(o, "name");
		// Read from "ID", the same key PatientData uses, so the booking sends this number under
		// either patient mode.
		hosPatCardNo = JsonUtils.getStr(o, "ID");
	}

	public String getPatientName() {
		return patientName;
	}

	public String getHosPatCardNo() {
		return hosPatCardNo;
	}
}
