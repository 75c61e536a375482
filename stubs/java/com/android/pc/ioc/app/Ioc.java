/*
 * Stand-in for the com.android.pc.ioc injection framework (not served by any registry): its
 * configuration part. Values come from assets/config.properties (UTF-8); a system property
 * "ioc.<key>" overrides one, which is how a host or a test points the app at its server.
 */
package com.android.pc.ioc.app;

import android.content.Context;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class Ioc {
	private static final Ioc IOC = new Ioc();
	private final Properties config = new Properties();

	public static Ioc getIoc() {
		return IOC;
	}

	/** Loads the configuration; the application calls it once at start. */
	public void init(Context context) {
		try (Reader reader = new InputStreamReader(context.getAssets().open("config.properties"), "UTF-8")) {
			config.clear();
			config.load(reader);
		} catch (Exception e) {
			throw new IllegalStateException("assets/config.properties", e);
		}
	}

	public String getConfigValue(String key) {
		return System.getProperty("ioc." + key, config.getProperty(key));
	}
}
