/*
 * Calls a method chosen by name at run time on the object's runtime class and passes back its
 * return value.
 */
package com.google.android.apps.iosched.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a public method by reflection. Any failure to find, access or run
 * the method yields {@code null}.
 */
public final class ReflectionHelper {

    public static Object invokeMethod(Object object, String methodName,
            Class[] paramTypes, Object... params) {
        Object invocationResult = null;
        try {
            // getMethod finds only public methods, inherited ones included. A null object throws
            // NullPointerException, which is not caught here.
            Method method = object.getClass().getMethod(methodName, paramTypes);
            invocationResult = method.invoke(object, params);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return invocationResult;
    }
}
