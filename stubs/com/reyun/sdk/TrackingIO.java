/** Stand-in for the TrackingIO analytics SDK (no registry serves it): it keeps the app key and logs. */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class TrackingIO {
    private static String appId;

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        appId = appKey;
        Log.i("TrackingIO", "init " + appKey + " channel " + channelId);
    }

    public static String getAppId() {
        return appId;
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i("TrackingIO", "login " + accountId);
    }
}
