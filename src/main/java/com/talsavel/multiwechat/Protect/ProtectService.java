/*
 * Keeps the app in the foreground with one low-importance notification whose text lists the
 * protected package names joined by commas. Each start command rebuilds that notification and
 * posts it again under the same id. START_STICKY asks the system to restart the service after it
 * is killed.
 */
package com.talsavel.multiwechat.Protect;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.talsavel.multiwechat.R;

import java.util.ArrayList;

/**
 * Runs in the foreground while protection is on, so the system keeps the app and the copies it
 * names alive.
 */
public class ProtectService extends Service {
    static final String EXTRA_PACKAGES = "packages";
    private static final String CHANNEL_ID = "protect";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts a sticky service the intent is null, so the list can be null
        // and the text then shows no names.
        ArrayList<String> packages = intent == null ? null : intent.getStringArrayListExtra(EXTRA_PACKAGES);
        Notification.Builder builder;
        // Channels exist only from Android O on, and creating a channel that already exists does
        // no harm, so this runs on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.protect),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(getString(R.string.protect))
                .setContentText(getString(R.string.protecting,
                        packages == null ? "" : TextUtils.join(", ", packages)));
        // The id is always 1, so each start replaces the one notification instead of adding
        // another.
        startForeground(1, builder.build());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
