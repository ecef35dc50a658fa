/*
 * Scans the save folder for .apk files and sorts them by modification time. For each file the
 * package manager can parse, it builds an AppBean with the label, icon, path, formatted file time
 * and whether that package is installed now. Files that cannot be parsed as packages are skipped.
 */
package com.talsavel.multiwechat.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.talsavel.multiwechat.bean.AppBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Finds the copies that MultOpenManager saved.
 */
public class ApkSearcher {
    public static final int UNINSTALLED = 0;
    public static final int INSTALLED = 1;

    private final Context mContext;

    public ApkSearcher(Context context) {
        mContext = context;
    }

    /**
     * The folder on external storage that holds the copies.
     */
    public static File getSaveDir() {
        return new File(Environment.getExternalStorageDirectory(), "MultiWeChat");
    }

    /**
     * @return a row for each copy file, oldest first, read from the file itself
     */
    public List<AppBean> getManagerList() {
        List<AppBean> list = new ArrayList<>();
        File[] files = getSaveDir().listFiles((dir, name) -> name.endsWith(".apk"));
        // listFiles returns null when the folder does not exist or cannot be read, which gives an
        // empty list.
        if (files == null) {
            return list;
        }
        // Sorting by lastModified in ascending order puts the most recently written copy last.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        PackageManager pm = mContext.getPackageManager();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        for (File file : files) {
            // Flags 0 read only the basic package data from the archive, without installing it.
            PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
            if (info == null) {
                continue;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            // An archive's ApplicationInfo has no source paths, so both are pointed at the file;
            // this lets loadLabel and loadIcon read the file's resources.
            appInfo.sourceDir = file.getPath();
            appInfo.publicSourceDir = file.getPath();
            AppBean bean = new AppBean();
            bean.packageName = info.packageName;
            bean.appName = appInfo.loadLabel(pm).toString();
            bean.appDrawable = appInfo.loadIcon(pm);
            bean.filePath = file.getPath();
            // The time shown is the file's modification time as year-month-day hour:minute, not an
            // install time.
            bean.installed_time = format.format(new Date(file.lastModified()));
            // Installed means that some package with this name exists now, whichever file it came
            // from.
            bean.isInstalled = AppUtil.isAppExitWithPgk(mContext, info.packageName) ? INSTALLED : UNINSTALLED;
            list.add(bean);
        }
        return list;
    }
}
