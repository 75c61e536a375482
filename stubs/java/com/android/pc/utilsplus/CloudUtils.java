/*
 * Stand-in for com.android.pc.utilsplus (not served by any registry): real HTTP with
 * HttpURLConnection on a worker thread. The answer goes to the handler's @InjectHttpOk method on the
 * main thread, or to its @InjectHttpErr method when the connection failed or the status is an
 * error. Cookies that the server sets are kept for the next requests.
 */
package com.android.pc.utilsplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

public class CloudUtils {
	public static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	public static String getServerHost(String ip, String port) {
		return "http://" + ip + ":" + port;
	}

	public static void sendGetRequest(String url, boolean showProgress, Context context, Object handler) {
		send("GET", url, null, showProgress, context, handler);
	}

	/** A GET carries no body: only what the url itself names is sent. */
	public static void sendGetRequest(String url, JSONObject params, boolean showProgress, Context context, Object handler) {
		send("GET", url, null, showProgress, context, handler);
	}

	public static void sendPostRequest(String url, boolean showProgress, Context context, Object handler) {
		send("POST", url, new JSONObject(), showProgress, context, handler);
	}

	public static void sendPostRequest(String url, JSONObject json, boolean showProgress, Context context, Object handler) {
		send("POST", url, json, showProgress, context, handler);
	}

	public static void sendDeleteRequest(String url, boolean showProgress, Context context, Object handler) {
		send("DELETE", url, null, showProgress, context, handler);
	}

	private static void send(final String method, final String url, final JSONObject json, boolean showProgress,
			Context context, final Object handler) {
		final ProgressDialog progress = showProgress && context instanceof Activity && !((Activity) context).isFinishing()
				? ProgressDialog.show(context, null, "加载中…") : null;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ResponseEntity entity = request(method, url, json);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						boolean ok = entity.getStatus() >= 200 && entity.getStatus() < 400;
						call(handler, ok ? InjectHttpOk.class : InjectHttpErr.class, entity);
					}
				});
			}
		}).start();
	}

	private static ResponseEntity request(String method, String url, JSONObject json) {
		if (java.net.CookieHandler.getDefault() != COOKIES) {
			java.net.CookieHandler.setDefault(COOKIES);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (json != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(json.toString().getBytes("UTF-8"));
				}
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return new ResponseEntity(url, status, in == null ? null : read(in));
		} catch (Exception e) {
			return new ResponseEntity(url, 0, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void call(Object handler, Class<? extends Annotation> kind, ResponseEntity entity) {
		for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(kind)) {
					try {
						m.setAccessible(true);
						m.invoke(handler, entity);
					} catch (java.lang.reflect.InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
		}
	}
}
