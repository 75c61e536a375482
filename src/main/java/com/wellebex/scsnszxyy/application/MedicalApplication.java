/*
 * Application object that stores itself as a static singleton when created, then initialises the
 * Ioc configuration and the image loader once per process. The booking mode lives only in memory,
 * so it is back to 0 after the process restarts.
 */
package com.wellebex.scsnszxyy.application;

import android.app.Application;

import com.android.pc.ioc.app.Ioc;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: loads the configuration and holds the booking mode chosen on the notice
 * screen (0 normal booking, 1 today's booking).
 */
public class MedicalApplication extends Application {
	private static MedicalApplication instance;
	private int regTimeType;

	public static MedicalApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs, so nothing may call it before the
		// application is created.
		instance = this;
		Ioc.getIoc().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public int getRegTimeType() {
		return regTimeType;
	}

	public void setRegTimeType(int regTimeType) {
		this.regTimeType = regTimeType;
	}
}
