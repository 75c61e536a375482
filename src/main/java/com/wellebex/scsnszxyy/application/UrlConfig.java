/*
 * Builds request URLs by filling a per-code template, looking up each value in a fixed order and
 * URL-encoding it. Templates load from assets once and are cached for the life of the process.
 * Every URL is prefixed with the server host taken from the Ioc configuration, so that
 * configuration must be initialised before any request is built.
 */
package com.wellebex.scsnszxyy.application;

import android.content.Context;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.scsnszxyy.base.BaseUserManager;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Request URLs: assets/url_config.properties holds a template per request code whose {name}
 * placeholders are filled from the params, then from the configuration ({hospital_id}) and the
 * signed-in {account}. Keys that the template does not name are not sent.
 */
public class UrlConfig {
	/**
	 * Names may use only letters, digits and underscores. Any other text in braces is copied
	 * through unchanged.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z_0-9]+)\\}");
	private static Properties templates;

	public static String getRequestUrl(Context context, int code, JSONObject params) {
		String template = templates(context).getProperty(String.valueOf(code));
		// An unknown request code throws instead of returning a URL with no path.
		if (template == null) {
			throw new IllegalArgumentException("no url for request " + code);
		}
		Matcher m = PLACEHOLDER.matcher(template);
		StringBuffer url = new StringBuffer(host());
		while (m.find()) {
			// Each value is encoded before it is inserted, so the template's own slashes and '?'
			// stay literal while the same characters inside a value are escaped.
			m.appendReplacement(url, Matcher.quoteReplacement(encode(value(context, m.group(1), params))));
		}
		m.appendTail(url);
		return url.toString();
	}

	/** The path prefix of a group of web pages ("patient", "fees"): "api.<name>" of the templates. */
	public static String getApiUrl(Context context, String name) {
		return templates(context).getProperty("api." + name, "");
	}

	private static String host() {
		Ioc ioc = Ioc.getIoc();
		return CloudUtils.getServerHost(ioc.getConfigValue("server_ip"), ioc.getConfigValue("server_port"));
	}

	private static String value(Context context, String name, JSONObject params) {
		// A param that is present but holds JSON null falls through to the account and
		// configuration lookups, exactly as an absent one does.
		if (params != null && params.has(name) && !params.isNull(name)) {
			return params.optString(name);
		}
		if ("account".equals(name)) {
			return BaseUserManager.getUserAccount(context);
		}
		String config = Ioc.getIoc().getConfigValue(name);
		// An unknown name becomes an empty segment rather than staying as the literal placeholder.
		return config == null ? "" : config;
	}

	private static String encode(String value) {
		try {
			// URLEncoder uses form encoding, which turns spaces into '+'. A literal '+' has
			// already become %2B, so the replace touches only spaces. Example: 'a b' gives
			// 'a%20b'.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls load the file only once. If the asset is missing
	 * or unreadable, every call throws, because templates stays null.
	 */
	private static synchronized Properties templates(Context context) {
		if (templates == null) {
			Properties p = new Properties();
			try (Reader reader = new InputStreamReader(context.getAssets().open("url_config.properties"), "UTF-8")) {
				p.load(reader);
			} catch (Exception e) {
				throw new IllegalStateException("assets/url_config.properties", e);
			}
			templates = p;
		}
		return templates;
	}
}
