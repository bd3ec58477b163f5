/*
 * Checks whether a package is installed by asking the static application's PackageManager for its
 * info; a missing package throws, which gives false.
 */
package com.android.support.ad.util;

import android.content.pm.PackageManager;

import base.BaseApplication;

public class AppUtil {
    public static boolean isAppInstalled(String pkg) {
        try {
            BaseApplication.getInstance().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
