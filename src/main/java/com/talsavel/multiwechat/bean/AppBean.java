package com.talsavel.multiwechat.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An app shown in a list: a share target, or a copy made by MultOpenManager.
 */
public class AppBean {
    public String packageName;
    public String appLauncherClassName;
    public String appName;
    public Drawable appDrawable;
    /** The copy's APK file. */
    public String filePath;
    public String installed_time;
    /** ApkSearcher.INSTALLED or ApkSearcher.UNINSTALLED. */
    public int isInstalled;

    /**
     * The icon read from the app, or the system's default icon when it has none.
     */
    public Drawable getAppIcon(Context context) {
        if (appDrawable == null) {
            appDrawable = context.getPackageManager().getDefaultActivityIcon();
        }
        return appDrawable;
    }
}
