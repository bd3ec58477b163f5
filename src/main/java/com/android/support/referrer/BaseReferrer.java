/*
 * Describes a partner app by package, icon, title and web address; getPkg(true) appends a
 * referrer, giving for example "partner.player&referrer=utm_source%3D" followed by this app's
 * package name.
 */
package com.android.support.referrer;

import base.BaseApplication;

public class BaseReferrer {
    public String pkg;
    public String icon;
    public String title;
    public String webappurl;

    public String getPkg(boolean withReferrer) {
        if (!withReferrer) return pkg;
        return pkg + "&referrer=utm_source%3D" + BaseApplication.getInstance().getPackageName();
    }
}
