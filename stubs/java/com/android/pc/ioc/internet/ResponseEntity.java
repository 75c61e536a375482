/*
 * Stand-in for the com.android.pc.ioc injection framework (not served by any registry): the answer
 * of one HTTP request, as handed to a handler's @InjectHttpOk or @InjectHttpErr method.
 */
package com.android.pc.ioc.internet;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseEntity {
	private final String url;
	private final int status;
	private final String content;
	private JSONObject response;

	public ResponseEntity(String url, int status, String content) {
		this.url = url;
		this.status = status;
		this.content = content;
		try {
			response = content == null ? null : new JSONObject(content);
		} catch (JSONException e) {
			response = null;
		}
	}

	public String getUrl() {
		return url;
	}

	/** The HTTP status, or 0 when no connection was made. */
	public int getStatus() {
		return status;
	}

	public String getContentAsString() {
		return content;
	}

	/** The body as a JSON object, or null when it is none. */
	public JSONObject getResponse() {
		return response;
	}

	public boolean isSuccessResult() {
		return response != null && response.optInt("code", -1) == 0;
	}

	public String getMessage() {
		return response == null ? null : response.optString("msg", null);
	}

	@Override
	public String toString() {
		return status + " " + url + " " + content;
	}
}
