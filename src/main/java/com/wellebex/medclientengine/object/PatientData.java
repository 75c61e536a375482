/*
 * Copies three patient fields out of JSON into an immutable Serializable value that can travel in
 * an Intent extra.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A patient of the signed-in account as the patient list (patient_mode 1) returns it: the name,
 * the identity card number and the hospital card (inpatient) number.
 */
public class PatientData implements Serializable {
	private final String name, ID, card;

	public PatientData(JSONObject o) {
		// getStr tolerates a null object, in which case all three fields are empty strings.
		name = JsonUtils.getStr(o, "name");
		ID = JsonUtils.getStr(o, "ID");
		card = JsonUtils.getStr(o, "card");
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return ID;
	}

	public String getCard() {
		return card;
	}
}
