/*
 * Sends error reports to Umeng analytics. Each report starts with the current user account, device
 * model and SDK level, and the prefix ends in "errorMsg=" so the message follows it directly. The
 * Throwable overload first turns the full stack trace into text through exception.
 */
package com.wellebex.scsnszxyy.util;

import android.os.Build;

import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.base.BaseUserManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class UmengAnalyticsUtil {
	public static void reportError(String pErrorMsg){
		MobclickAgent.reportError(MedicalApplication.getInstance(), mobileInfo()+pErrorMsg);
	}
	
	public static void reportError(Throwable pErrorThrowable){
		MobclickAgent.reportError(MedicalApplication.getInstance(), mobileInfo()+exception(pErrorThrowable));
	}

	private static String mobileInfo(){
		StringBuilder mobileInfoSB = new StringBuilder();
		mobileInfoSB.append("userName="+BaseUserManager.getUserAccount(MedicalApplication.getInstance()));
		mobileInfoSB.append(" mode="+Build.MODEL);
		mobileInfoSB.append(" sdk="+Build.VERSION.SDK);
		mobileInfoSB.append(" errorMsg=");
		
		return mobileInfoSB.toString();
	}
	
	/**
	 * 错误信息捕获  
	 */
	public static String exception(Throwable ex) {
		String str = null;
		// A null throwable returns null, so the Throwable overload of reportError appends the text
		// "null" after the prefix.
		if (ex == null) {

		} else {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			try {
				// The trace is written into the in-memory buffer, and toString below decodes it
				// with the platform default charset.
				ex.printStackTrace(new PrintStream(baos));
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			str = baos.toString();
		}
		return str;
	}

}
