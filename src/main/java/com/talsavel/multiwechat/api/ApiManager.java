package com.talsavel.multiwechat.api;

import android.content.Context;

import com.talsavel.multiwechat.R;

/**
 * The app server's requests; its address is the api_host setting.
 */
public class ApiManager {

    /**
     * Asks for the agreement and privacy policy addresses: {"agreement": url, "protocolurl": url}.
     */
    public static void getAgreementProtocol(Context context, OkHttpClientManager.OnResponseListener listener) {
        OkHttpClientManager.getInstance().get(context.getString(R.string.api_host) + "agreement", listener);
    }
}
