package com.melrolor.gamefysdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class JJUtils {
    /** The device id; where the system refuses it or has none, ANDROID_ID. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            // isEmpty covers both null and "". A missing telephony service, a null id and a blank
            // id all fall back to ANDROID_ID.
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (SecurityException e) {
            // no READ_PHONE_STATE, or an app that may no longer read it
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
