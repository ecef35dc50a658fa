/*
 * Hooks into every activity start of the application. If an ad is loaded, it is laid over that
 * activity's content view; if not, a load begins so an ad is ready for a later start. appOpenAd
 * and isLoadingAd keep at most one ad held and one load running at a time. A shown ad is taken out
 * of appOpenAd at once, and closing it starts the next load. The constructor registers the
 * callbacks and begins the first load.
 */
package com.talsavel.multiwechat.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback;
import com.google.android.gms.ads.appopen.AppOpenAdView;
import com.talsavel.multiwechat.R;

/**
 * Loads an app-open ad and shows it over the app's screen each time one of its activities comes
 * to the front, then loads the next.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application myApplication;
    private AppOpenAd appOpenAd;
    /**
     * True while a load is in flight, so fetchAd starts no second one; both load callbacks clear
     * it.
     */
    private boolean isLoadingAd;

    public AppOpenManager(Application application) {
        myApplication = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        // Returning here holds the manager to a single ad and a single request at a time.
        if (appOpenAd != null || isLoadingAd) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(myApplication, myApplication.getString(R.string.app_open_ad_unit_id),
                new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(int errorCode) {
                        isLoadingAd = false;
                    }
                });
    }

    private void showAdIfAvailable(Activity activity) {
        // With no ad ready, a load starts (fetchAd ignores this while one runs) and this start
        // shows nothing.
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        // android.R.id.content is the parent of the activity's own layout, so a MATCH_PARENT child
        // covers all of it.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final AppOpenAdView adView = new AppOpenAdView(activity);
        adView.setAppOpenAdPresentationCallback(new AppOpenAdPresentationCallback() {
            @Override
            public void onAppOpenAdClosed() {
                // Removing the view gives the activity its own layout back.
                content.removeView(adView);
                fetchAd();
            }
        });
        adView.setAppOpenAd(appOpenAd);
        // Cleared before the view is added, so the same ad is never shown twice; the next is
        // fetched when this one closes or on a later start.
        appOpenAd = null;
        content.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        showAdIfAvailable(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
