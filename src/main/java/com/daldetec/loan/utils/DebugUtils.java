/*
 * Reports whether the host app is a debug build by reading the DEBUG field of its BuildConfig
 * class through reflection. In debug builds it also checks that two Apache HTTP multipart classes
 * can be loaded.
 */
package com.daldetec.loan.utils;

import com.daldetec.loan.AppContextHolder;

import java.lang.reflect.Field;

public class DebugUtils {

    public static void checkDebugDependencies() throws Exception {
        // return immediately if release version
        if (!isDebugBuild()) {
            return;
        }

        try {
            checkHttpClasses();
        } catch (Exception e) {
            throw e;
        }
    }

    public static boolean isDebugBuild() {
        // The class is looked up under the host package name. Any lookup or reflection failure is
        // printed and counts as a release build.
        String className = AppContextHolder.getContext().getPackageName() + ".BuildConfig";
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField("DEBUG");
            return (boolean) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void checkHttpClasses() throws ClassNotFoundException {
        // Class.forName throws ClassNotFoundException when either class is absent, and
        // checkDebugDependencies passes that exception on to its caller.
        Class.forName("org.apache.http.entity.mime.HttpMultipartMode");
        Class.forName("org.apache.http.entity.mime.MultipartEntityBuilder");
    }
}
