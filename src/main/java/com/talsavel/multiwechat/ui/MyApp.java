/*
 * Application class that keeps a static reference to itself and opens shared preferences. At
 * startup it configures an analytics SDK and then the Mobile Ads SDK. An app-open ad manager is
 * created only when a stored subscription flag is false; otherwise the public field stays null.
 */
package com.talsavel.multiwechat.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.talsavel.multiwechat.ads.AppOpenManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;

public class MyApp extends MultiDexApplication{
    private SharedPreferences mPreferences;
    private static MyApp gApp;
    /**
     * Returns null until attachBaseContext has run, and after that returns this instance for the
     * rest of the process.
     */
    public static MyApp getApp(){
        return gApp;
    }
 
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, before onCreate, so code running during application startup can already reach
        // the instance.
        gApp = this;
        mPreferences = base.getSharedPreferences("va", Context.MODE_MULTI_PROCESS);
    }
 
 
    @Override
    public void onCreate() {
        super.onCreate();
        initU_APP();
        init_ADS();
    }
 
 
    /**
     * 打印 广告 id
     */
    private void printlnADS_ID() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MyApp.this);
                    String adId = adInfo.getId();
                    Log.i("MYAPP", adId);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
 
 
    /**
     * 初始化 ADS 广告
     * sp 判断是否订阅的广告
     *
     */
    private void init_ADS() {
        // The flag defaults to false, so when no value is stored the user is treated as
        // unsubscribed and gets the ad manager.
        boolean subState = getSharedPreferences("adsub",Context.MODE_PRIVATE).getBoolean("adsubstatus",false);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Subscribed users get no AppOpenManager, so appOpenManager stays null and callers must
        // check it.
        if(!subState)
            appOpenManager = new AppOpenManager(this);
    }
 
 
    public AppOpenManager appOpenManager;
 
 
    /**
     * 初始化统计的
     */
    private void initU_APP() {
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE, "");
 
        // Turns off automatic activity-duration tracking in the analytics SDK. The following calls
        // disable its logging and enable encryption of the data it sends.
        MobclickAgent.openActivityDurationTrack(false);
 
        UMConfigure.setLogEnabled(false);
 
        UMConfigure.setEncryptEnabled(true);
    }
}
