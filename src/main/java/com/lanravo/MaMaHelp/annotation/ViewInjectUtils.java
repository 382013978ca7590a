package com.lanravo.MaMaHelp.annotation;

import android.view.View;

import java.lang.reflect.Field;

public class ViewInjectUtils {

	/**
	 * Sets each @ViewInject field of target (and of its superclasses) to the view with that id
	 * under root. Fields whose id is not under root are left as they are, so one target can be
	 * filled from several roots. A null root stands for the content of the target activity.
	 */
	public static void inject(Object target, View root) {
		if (root == null) root = ((android.app.Activity) target).getWindow().getDecorView();
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
