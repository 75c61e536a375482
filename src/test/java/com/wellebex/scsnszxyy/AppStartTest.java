/*
 * Robolectric tests of the launcher screen, of sign-in against the local test server, and of error
 * reporting. Each test gets a fresh server and port setting from AppTestBase. The sign-in tests
 * drive the real form and wait on the main looper for the asynchronous answer.
 */
package com.wellebex.scsnszxyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.wellebex.scsnszxyy.activity.main.MainActivity;
import com.wellebex.scsnszxyy.activity.user.SigninActivity;
import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.base.BaseUserManager;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.wellebex.scsnszxyy.manager.UserManager;
import com.wellebex.scsnszxyy.util.UmengAnalyticsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends AppTestBase {

	/**
	 * Starts from a built main screen because gotoSignin needs a context to launch from. The
	 * returned sign-in screen has already sent its request, which may not have been answered yet.
	 */
	private SigninActivity signin(String account, String password) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CommonManager.gotoSignin(main);
		SigninActivity signin = next(main, SigninActivity.class);
		((EditText) signin.findViewById(R.id.signin_account)).setText(account);
		((EditText) signin.findViewById(R.id.signin_password)).setText(password);
		signin.findViewById(R.id.signin_button).performClick();
		return signin;
	}

	@Test
	public void theLauncherIsTheMainScreenWithAnEntryForEachTopLevelScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Checks that the manifest's launcher is the main screen, then builds that screen from the
		// same intent.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, launch);
		ListView list = main.findViewById(R.id.main_list);
		StringBuilder entries = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			entries.append(list.getItemAtPosition(i)).append(' ');
		}
		// Every entry, including the last, is followed by a space, matching the append loop. The
		// order of the entries matters.
		assertEquals("预约挂号 体检须知 健康百科 检查检验报告 费用查询 科室导航 楼层分布 周边设施 全部医生 我的医生 ", entries.toString());
	}

	@Test
	public void signinAcceptsTheRightPassword() throws Exception {
		SigninActivity signin = signin("13800000001", "123456");
		// Success shows up as the sign-in screen finishing. Only then is the stored account
		// checked.
		waitFor(signin::isFinishing);
		assertTrue(UserManager.isSignin(signin));
		assertEquals("13800000001", BaseUserManager.getUserAccount(signin));
	}

	@Test
	public void signinRefusesAWrongPassword() throws Exception {
		SigninActivity signin = signin("13800000001", "000000");
		waitForToast();
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// After a wrong password the screen stays open and no account is stored.
		assertFalse(signin.isFinishing());
		assertFalse(UserManager.isSignin(signin));
	}

	@Test
	public void errorReportCarriesTheAccountAndMessage() {
		// signIn writes the account straight to the preferences without sending any request.
		signIn("13800000002");
		UmengAnalyticsUtil.reportError("故障");
		String report = MobclickAgent.getLastError();
		assertTrue(report, report.startsWith("userName=13800000002 "));
		assertTrue(report, report.endsWith("errorMsg=故障"));
		// getInstance is non-null because Robolectric creates the application before each test.
		assertTrue(MedicalApplication.getInstance() != null);
	}
}
