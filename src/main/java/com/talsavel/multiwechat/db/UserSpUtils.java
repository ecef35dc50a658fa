/*
 * Reads and writes the two UserModel flags in the private "user_settings" preferences, and each
 * flag is false until saved. saveUserSettings writes both flags at once, so a caller that changes
 * one must pass the current value of the other, for example from getUserInfo.
 */
package com.talsavel.multiwechat.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsavel.multiwechat.bean.UserModel;

/**
 * The user's settings, kept in SharedPreferences.
 */
public class UserSpUtils {
    private static final String SP_NAME = "user_settings";
    private static final String KEY_CHANGE_NAME = "isChangeName";
    private static final String KEY_PROTECT = "isProtect";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isChangeName(Context context) {
        return getSp(context).getBoolean(KEY_CHANGE_NAME, false);
    }

    public static UserModel getUserInfo(Context context) {
        UserModel userModel = new UserModel();
        userModel.isChangeName = isChangeName(context);
        userModel.isProtect = getSp(context).getBoolean(KEY_PROTECT, false);
        return userModel;
    }

    public static void saveUserSettings(Context context, UserModel userModel) {
        getSp(context).edit()
                .putBoolean(KEY_CHANGE_NAME, userModel.isChangeName)
                .putBoolean(KEY_PROTECT, userModel.isProtect)
                .apply();
    }
}
