/*
 * Keeps one app-wide stack of activities in a static list: pushActivity adds to the top, and the
 * pop methods remove and finish activities from the top down. pushActivity must be called before
 * any other method, because only it creates the list.
 */
package com.zaldevia.coach.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

	private static List<Activity> activityStack;
	private static ActivityManager instance;

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void popActivity() {
		if (activityStack.size() > 0) {
			Activity activity = activityStack.remove(activityStack.size() - 1);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes the given activity first, then removes it from the list by equality; an activity
	 * not in the list is still finished.
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	public Activity currentActivity() {
		return activityStack.size() > 0 ? activityStack.get(activityStack.size() - 1) : null;
	}

	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new ArrayList<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * Finishes activities from the top until one whose exact class equals cls is on top; that one
	 * stays. Subclasses do not match, and if none match the whole stack is emptied.
	 */
	public void popToActivity(Class<?> cls) {
		Activity activity;
		for ( ; ; ) {
			activity = null;
			if (activityStack.size() > 0) {
				activity = activityStack.get(activityStack.size() - 1);
			}
			if (activity == null || activity.getClass().equals(cls)) {
				break;
			}
			popActivity(activity);
		}
	}

	/**
	 * Same walk as popToActivity, but the matching activity is finished too, so with stack A, B, C
	 * and cls B, both C and B are finished and A remains.
	 */
	public void popPassActivity(Class<?> cls) {
		Activity activity;
		for ( ; ; ) {
			activity = null;
			if (activityStack.size() > 0) {
				activity = activityStack.get(activityStack.size() - 1);
			}
			if (activity == null) {
				break;
			}
			if (activity.getClass().equals(cls)) {
				popActivity(activity);
				break;
			}
			popActivity(activity);
		}
	}

	/**
	 * Empties the stack from the top and finishes each non-null entry, so the last pushed activity
	 * finishes first.
	 */
	public void finish() {
		while (activityStack.size() > 0) {
			Activity activity = activityStack.remove(activityStack.size() - 1);
			if (activity != null) {
				activity.finish();
			}
		}
	}

}
