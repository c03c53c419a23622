/*
 * A Runnable that invokes a method by name through reflection. It lets a caller schedule work on
 * the main thread with an object and a method name instead of writing its own Runnable.
 */
package com.ellavik.android.engine.utils;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Posted to the main looper by EngineUtils.postToMainThread: calls the named public method without
 * arguments on the target object.
 */
final class MainThreadTask implements Runnable {

	private final Object target;
	private final String method;

	MainThreadTask(Object target, String method) {
		this.target = target;
		this.method = method;
	}

	@Override
	public final void run() {
		try {
			// A missing or non-public name makes getMethod throw NoSuchMethodException, which the
			// general catch only logs and prints.
			Method m = target.getClass().getMethod(method);
			m.invoke(target);
		} catch (InvocationTargetException e) {
			// A failure inside the method is not hidden: it surfaces on the main thread as it would
			// from a direct call.
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled)
				Log.e("AptvEngineUtils", "MainThreadTask could not call " + method + " " + e.getMessage());
			e.printStackTrace();
		}
	}
}
