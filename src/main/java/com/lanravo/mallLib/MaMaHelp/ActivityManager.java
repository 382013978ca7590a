package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The stack of open activities: each one is pushed when created and popped when destroyed;
 * popall finishes them all (exit, logout).
 */
public class ActivityManager {

	private static final ArrayList<Activity> stack = new ArrayList<Activity>();

	public static synchronized void push(Activity activity) {
		stack.add(activity);
	}

	/** Removes the topmost finishing activity (the one being destroyed), else the top one. */
	public static synchronized void pop() {
		if (stack.isEmpty()) {
			return;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).isFinishing()) {
				stack.remove(i);
				return;
			}
		}
		stack.remove(stack.size() - 1);
	}

	public static synchronized void popall() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).finish();
		}
		stack.clear();
	}
}
