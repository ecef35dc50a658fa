/*
 * Keeps the first-use flag and the agreement and policy URLs in the private "app_info"
 * preferences, and wraps package actions: checking that a package exists, opening the installer or
 * uninstaller, launching an app and deleting an APK file. The install and uninstall intents carry
 * FLAG_ACTIVITY_NEW_TASK so they can be started from a Context that is not an Activity.
 */
package com.talsavel.multiwechat.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's stored first-use state and agreement addresses, and the package actions on copies.
 */
public class AppUtil {
    private static final String SP_NAME = "app_info";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getIsFirstUse(Context context) {
        // Defaults to true, so a fresh install counts as first use until setIsFirstUse(false) is
        // called.
        return getSp(context).getBoolean("isFirstUse", true);
    }

    public static void setIsFirstUse(Context context, boolean isFirstUse) {
        getSp(context).edit().putBoolean("isFirstUse", isFirstUse).apply();
    }

    public static String getAgreement(Context context) {
        // An empty string until setAgreement stores a URL; getProtocol behaves the same way.
        return getSp(context).getString("agreement", "");
    }

    public static void setAgreement(Context context, String url) {
        getSp(context).edit().putString("agreement", url).apply();
    }

    public static String getProtocol(Context context) {
        return getSp(context).getString("protocol", "");
    }

    public static void setProtocol(Context context, String url) {
        getSp(context).edit().putString("protocol", url).apply();
    }

    /**
     * @return whether a package of that name is installed
     */
    public static boolean isAppExitWithPgk(Context context, String pkg) {
        try {
            // Only a NameNotFoundException gives false; any package the package manager reports
            // under this name gives true.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the package installer on the APK file.
     */
    public static void installBinFilePath(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest as the package name
            // plus ".fileprovider", with a path that covers the file, or this call throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Lets the installer read the content Uri without holding a storage permission of its
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type makes the view intent open the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void deleteApkFile(String filePath) {
        // The result of delete is ignored, so a missing file does not count as an error.
        new File(filePath).delete();
    }

    public static void unInstallApp(Context context, String pkg) {
        // The "package:" Uri names the package for the system's uninstall screen, where the user
        // confirms.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openApp(Context context, String pkg) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity; nothing happens then.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
