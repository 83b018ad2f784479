package com.zaldevia.coach;

import android.app.Application;

import com.dalvinor.android.GB_DalviNorStatic;

/**
 * The program's start: gives the helper library the app's context once.
 */
public class CoachApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		GB_DalviNorStatic.setContext(this);
	}
}
