/*
 * Resolves an app's generated BuildConfig class by reflection and reads its static fields by name.
 * Each constructor stores the resolved class, or null on failure, in one final field that both
 * find methods check first. The Context constructor first tries the app's package name. If that
 * fails, it tries a package named in manifest meta-data under a key built from the caller's
 * package, and it logs setup guidance when no such key exists.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.logs.Logger;

/**
 * Utility class to get BuildConfig fields.
 */
public class BuildConfigFinder {
    /**
     * Appends ".BuildConfig" to the package, so "a.b" resolves "a.b.BuildConfig".
     */
    private static Class<?> findClass(String packageName) throws ClassNotFoundException {
        return Class.forName(packageName + ".BuildConfig");
    }

    /**
     * Null when resolution failed; the find methods then return their fallback values instead of
     * throwing.
     */
    private final Class<?> clazz;

    public BuildConfigFinder(String packageName) {
        Class<?> cls;

        try {
            cls = findClass(packageName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            cls = null;
        }

        this.clazz = cls;
    }

    public BuildConfigFinder(@NonNull Context context, Class<?> triggerClass) {
        Class<?> cls;

        final String packageName = context.getPackageName();

        try {
            cls = findClass(packageName);
        } catch (ClassNotFoundException notFound) {
            final PackageManager pm = context.getPackageManager();

            try {
                // GET_META_DATA is needed for metaData to be filled in; without it the alias key
                // below is never found.
                final BaseBundle bundle = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
                final Package triggerPackage;

                if ((triggerPackage = triggerClass.getPackage()) != null) {
                    final String triggerPackageName;
                    // A trigger class in package "a.b" reads the meta-data key "a.b.context",
                    // whose value names the package that holds BuildConfig.
                    final String contextAlias = (triggerPackageName = triggerPackage.getName()) + ".context";
                    cls = null;

                    // metaData is null when the manifest declares no meta-data at all
                    if (bundle != null && bundle.containsKey(contextAlias)) {
                        final String packageAlias = bundle.getString(contextAlias);

                        try {
                            cls = findClass(packageAlias);
                        } catch (ClassNotFoundException fallbackNotFound) {
                            Logger.INSTANCE.e(triggerClass.getSimpleName() + "Unable to find fallback " + packageAlias + ".BuildConfig class.\n" +
                                            "This file might have been removed during the build. " +
                                            "Add this rule to your Proguard config:\n" +
                                            "-keep class " + packageAlias + ".BuildConfig { *; }",
                                    fallbackNotFound);
                        }
                    } else {
                        Logger.INSTANCE.e(triggerClass.getSimpleName() + "Unable to find " + packageName + ".BuildConfig class.\n" +
                                "This file might have been removed during the build. " +
                                "Add this rule to your Proguard config:\n" +
                                "-keep class " + packageName + ".BuildConfig { *; }\n" +
                                "Or the PackageName might be different from the applicationId. " +
                                "Add this meta-data to your AndroidManifest file:\n" +
                                "<meta-data android:name=\"" + contextAlias + "\" android:value=\"ORIGINAL-PACKAGE-NAME-HERE\" />",
                                null);
                    }

                } else {
                    // getPackage() can return null; then no alias key can be built and the class
                    // stays unresolved.
                    cls = null;
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                cls = null;
            }
        }

        this.clazz = cls;
    }

    public Object find(String fieldName) {
        if (clazz == null) {
            // With no resolved class this returns the requested name itself, while a failed lookup
            // on a resolved class returns null.
            return fieldName;
        }

        try {
            // get(null) reads a static field; a missing field, an instance field or an access
            // error all end in the catch.
            return clazz.getDeclaredField(fieldName).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Like find(String), except that a failed lookup or a missing class gives defaultValue.
     */
    public Object find(String fieldName, Object defaultValue) {
        if (clazz == null) {
            return defaultValue;
        }

        try {
            return clazz.getDeclaredField(fieldName).get(null);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
