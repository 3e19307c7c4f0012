/*
 * Reads the installed package's version code and name from PackageManager. The name is cached in a
 * static field and used to detect development builds by the DEVELOPMENT marker. Instances only
 * hold a version code passed to the constructor.
 */
package com.brivolor.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.brivolor.common.logging.AwLogger;

import java.io.Serializable;

public class Version implements Serializable {

    private static final String LOG_TAG = Version.class.toString();

    private int versionCode;
    /**
     * Static, so it is shared across the process and never serialized. A failed lookup leaves it
     * null, and the next call tries again.
     */
    private static transient String cachedVersionName;

    public Version(int version) {
        versionCode = version;
    }

    /**
     * Returns 0 after logging when the package cannot be found.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AwLogger.logException(LOG_TAG, "Unable to get version code", e);
        }
        return versionCode;
    }

    /**
     * Get the version name of the installed package
     *
     * @param context the context
     * @return String containing the version name if it could be found, null if not
     */
    public static String getVersionName(Context context) {

        if (cachedVersionName == null) {
            try {
                cachedVersionName = getPackageInfo(context).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                AwLogger.logException(LOG_TAG, "Error getting application versionName", e);
            }
        }

        return cachedVersionName;
    }

    /**
     * Flags 0 asks only for the basic package info.
     */
    @VisibleForTesting
    static PackageInfo getPackageInfo(@NonNull Context context)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        return pm.getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * A null version name counts as not a development build.
     */
    public static boolean isDevelopmentBuild(Context context) {
        String versionName = getVersionName(context);
        return versionName != null && versionName.contains("DEVELOPMENT");
    }
}
