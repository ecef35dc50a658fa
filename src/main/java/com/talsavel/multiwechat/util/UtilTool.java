/*
 * Static helpers for the app's screens, such as starting screens, toasts and dp conversion, plus
 * the environment checks a copy needs and a scan for installed copies. Only the click guard keeps
 * state: the time of the last click, shared by all callers and guarded by the class lock.
 */
package com.talsavel.multiwechat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.talsavel.multiwechat.biz.MultOpenManager;
import com.talsavel.multiwechat.ui.MyApp;

import java.util.ArrayList;
import java.util.List;

public class UtilTool {
    /** Free memory a copy needs. */
    private static final long MIN_AVAIL_MEMORY = 100L * 1024 * 1024;
    private static final long FAST_CLICK_TIME = 500;
    private static long lastClickTime;

    public static void startAct(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * @return true when this click follows the last one too closely to count
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // With the 500 ms window, clicks at 1000 and 1300 ms make the second one fast. Every call
        // moves the reference time, so tapping every 400 ms stays fast indefinitely.
        boolean fast = time - lastClickTime < FAST_CLICK_TIME;
        lastClickTime = time;
        return fast;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which becomes 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return whether the phone has enough free memory to make a copy
     */
    public static boolean getAvailMemory() {
        ActivityManager manager = (ActivityManager) MyApp.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Fails whenever the system flags low memory, even if availMem is at least 100 MB
        // (104,857,600 bytes).
        return !info.lowMemory && info.availMem >= MIN_AVAIL_MEMORY;
    }

    /**
     * @return the installed copies
     */
    public static List<PackageInfo> getPackageInfos(Context context) {
        List<PackageInfo> copies = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Copies are recognised only by MultOpenManager.COPY_PACKAGE_PREFIX at the start of
            // the package name.
            if (info.packageName.startsWith(MultOpenManager.COPY_PACKAGE_PREFIX)) {
                copies.add(info);
            }
        }
        return copies;
    }
}
