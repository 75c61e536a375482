/*
 * Each test gets its own in-process hospital server on a free port. Configuration overrides are
 * written as "ioc."-prefixed system properties and removed after the test. Helpers navigate by
 * building activities from the intents a screen has started. They wait by repeatedly idling the
 * main looper, because request answers are delivered there.
 */
package com.wellebex.scsnszxyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.scsnszxyy.activity.main.MainActivity;
import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.base.BaseUserManager;

import hospitalserver.HospitalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the server replacement on a free port, points the settings at it and idles the looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected HospitalServer server;
	private final List<String> settings = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, which getPort then reports.
		server = new HospitalServer(0);
		// Only the port is overridden; the host stays as configured.
		setting("server_port", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
		// Clears every key recorded by setting, so one test's overrides never carry over into the
		// next.
		for (String key : settings) {
			System.clearProperty("ioc." + key);
		}
	}

	protected void setting(String key, String value) {
		settings.add(key);
		System.setProperty("ioc." + key, value);
	}

	protected void signIn(String account) {
		BaseUserManager.setUserAccount(MedicalApplication.getInstance(), account);
	}

	/** Idles the main looper until the condition holds (the answers of requests arrive there). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs everything queued on the main looper before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that becomes true on the
			// last pass still succeeds. The whole wait lasts about 10 seconds.
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			// The short sleep gives background work time to post its answer.
			Thread.sleep(10);
		}
	}

	protected void waitForToast() throws Exception {
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	/** Waits for the activity that the given one starts next, and builds it. */
	protected <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// peek leaves the intent queued, and getNextStartedActivity then removes it, so each
		// started activity is consumed only once.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If a different screen was started, the test fails with that screen's class name instead
		// of building the wrong type.
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the main screen's entry of that title and builds the screen it starts. */
	protected <T extends Activity> T fromMain(String title, Class<T> type) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.main_list);
		for (int i = 0; i < list.getCount(); i++) {
			// Every entry with a matching title is clicked. With duplicate titles, next sees the
			// first intent that was started.
			if (list.getItemAtPosition(i).toString().equals(title)) {
				list.performItemClick(null, i, i);
			}
		}
		return next(main, type);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Every text shown under the view. */
	protected static String texts(View view) {
		// A TextView, including a Button, is read whatever its visibility. Only groups are skipped
		// when not visible, so a hidden container hides all of its texts. Each text ends with a
		// newline.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
