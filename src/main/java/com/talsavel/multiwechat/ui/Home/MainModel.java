/*
 * Holds the main screen's non-UI work for the given activity: storage permission checks and
 * requests, opening the app's system settings page, starting and stopping a MultOpenManager, a
 * pre-flight environment check and a stored rename flag. Request codes 321 and 123 used here are
 * the ones Act_Main's result callbacks test for. The manager is kept in a field so stopMake can
 * reach the one started last.
 */
package com.talsavel.multiwechat.ui.Home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talsavel.multiwechat.biz.MultOpenManager;
import com.talsavel.multiwechat.db.UserSpUtils;
import com.talsavel.multiwechat.util.AppUtil;
import com.talsavel.multiwechat.util.UtilTool;

class MainModel {

    /**
     * Shared with Act_Main, which rechecks index 0 after returning from settings.
     */
    public static String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Activity mAct;
    private MultOpenManager multManager;

    MainModel(Activity act) {
        mAct = act;
    }

    public void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mAct.getPackageName(), null);
        intent.setData(uri);
        // Started for a result so Act_Main.onActivityResult receives code 123 when the user comes
        // back.
        mAct.startActivityForResult(intent, 123);
    }

    public boolean checkSelfPermission() {
        // Below M, permissions are granted at install, so the method returns true. Otherwise only
        // the first entry, write access, is checked.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (ContextCompat.checkSelfPermission(mAct, permissions[0]) == PackageManager.PERMISSION_GRANTED);
    }

    public void startRequestPermission() {
        ActivityCompat.requestPermissions(mAct, permissions, 321);
    }


    public void startMake(MultOpenManager.OnMakingListener mOnMakingListener) {
        // Each call replaces the previous manager reference, so stopMake acts only on the newest
        // one.
        multManager = new MultOpenManager(mAct,mOnMakingListener);
        multManager.start();
    }


    public void stopMake()
    {
        if (multManager!=null)
        {
            multManager.StopAll();
        }
    }


    public String  checkMultiEnviroment()
    {
        // Checks run in order, network then installed package then memory, and the first failure's
        // message is returned; the literal success comes back only when all three pass.
        if (!UtilTool.isNetworkAvailable(mAct)){
            return "Please check your \nnetwork...";
        }
        if (!AppUtil.isAppExitWithPgk(mAct, "com.tencent.mm")) {
            return "Please install the \nofficial WeChat First！";
        }
        if (!UtilTool.getAvailMemory()) {
            return "Mobile phone memory, \nplease clean up the cell phone memory!";
        }
        return "success";
    }

    public boolean checkIsNeedSetName() {
        // Reads a stored flag through UserSpUtils.
        return UserSpUtils.isChangeName(mAct);
    }
}
