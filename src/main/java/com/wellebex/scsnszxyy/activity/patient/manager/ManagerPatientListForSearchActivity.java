/*
 * Reuses the whole patient list, with its loading, adding and returning, and changes only the
 * object handed back: the tapped row's JSON becomes a PatientDataNew instead of a PatientData.
 */
package com.wellebex.scsnszxyy.activity.patient.manager;

import com.wellebex.medclientengine.object.PatientDataNew;
import com.wellebex.scsnszxyy.activity.patient.PatientListReturnActivity;

import org.json.JSONObject;

import java.io.Serializable;

/** The patient manager's list (patient_mode 2): the same list, returning a PatientDataNew. */
public class ManagerPatientListForSearchActivity extends PatientListReturnActivity {
	@Override
	protected Serializable toPatient(JSONObject patient) {
		return new PatientDataNew(patient);
	}
}
