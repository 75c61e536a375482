/*
 * Stand-in for the com.android.pc.ioc injection framework (not served by any registry): the view
 * injector. @InjectLayer sets the layout (into its parent view when one is given), @InjectView and
 * each field of an @InjectAll holder get the view whose id is the field's name, and @InjectBinder
 * makes the listed listeners call the activity's method of the given name.
 */
package com.android.pc.ioc.inject;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Injector {

	public static void inject(Activity activity) {
		InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
		if (layer != null) {
			if (layer.parent() != -1) {
				ViewGroup parent = (ViewGroup) activity.findViewById(layer.parent());
				LayoutInflater.from(activity).inflate(layer.value(), parent, true);
			} else {
				activity.setContentView(layer.value());
			}
		}
		try {
			for (Field field : activity.getClass().getDeclaredFields()) {
				if (field.isAnnotationPresent(InjectView.class)) {
					injectView(activity, activity, field);
				} else if (field.isAnnotationPresent(InjectAll.class)) {
					Object holder = newHolder(activity, field.getType());
					for (Field f : field.getType().getDeclaredFields()) {
						if (!f.isSynthetic() && View.class.isAssignableFrom(f.getType())) {
							injectView(activity, holder, f);
						}
					}
					field.setAccessible(true);
					field.set(activity, holder);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("injection of " + activity.getClass().getName(), e);
		}
	}

	private static Object newHolder(Activity activity, Class<?> type) throws Exception {
		Constructor<?> constructor = type.getDeclaredConstructors()[0];
		constructor.setAccessible(true);
		boolean inner = type.getEnclosingClass() != null && !Modifier.isStatic(type.getModifiers());
		return inner ? constructor.newInstance(activity) : constructor.newInstance();
	}

	private static void injectView(Activity activity, Object target, Field field) throws Exception {
		int id = activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		field.setAccessible(true);
		field.set(target, view);
		InjectBinder binder = field.getAnnotation(InjectBinder.class);
		if (binder == null || view == null) {
			return;
		}
		for (Class<?> kind : binder.listeners()) {
			final Method method = find(activity.getClass(), binder.method());
			final Activity a = activity;
			if (kind == OnClick.class) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(method, a, v);
					}
				});
			} else if (kind == OnItemClick.class) {
				((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						invoke(method, a, parent, v, position, id);
					}
				});
			}
		}
	}

	private static Method find(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		throw new IllegalStateException("no method " + name);
	}

	private static void invoke(Method method, Object target, Object... args) {
		try {
			int n = method.getParameterTypes().length;
			Object[] given = new Object[n];
			System.arraycopy(args, 0, given, 0, Math.min(n, args.length));
			method.invoke(target, given);
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
