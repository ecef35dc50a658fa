/*
 * Records a named analytics event through MobclickAgent for the given context.
 */
package com.talsavel.multiwechat.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class MobClickUtil {

    /**
     * Sends an analytics event.
     */
    public static void mobClick(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
