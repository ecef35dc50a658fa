/*
 * Turns protection on and off through ProtectService: StartProtect sends the package names of the
 * given PackageInfo list in the start intent, and StopProtect stops that same service.
 */
package com.talsavel.multiwechat.Protect;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the copies protected by a foreground service while protection is on.
 */
public class ProtectHelper {

    public static void StartProtect(Context context, List<PackageInfo> packageInfos) {
        ArrayList<String> packages = new ArrayList<>();
        for (PackageInfo info : packageInfos) {
            packages.add(info.packageName);
        }
        Intent intent = new Intent(context, ProtectService.class);
        intent.putStringArrayListExtra(ProtectService.EXTRA_PACKAGES, packages);
        // startForegroundService requires the service to call startForeground soon after it
        // starts, and ProtectService does so in onStartCommand.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void StopProtect(Context context) {
        context.stopService(new Intent(context, ProtectService.class));
    }
}
