/*
 * Keeps the running Application in a static field so static helpers can reach a Context, and
 * starts TrackingIO with the app key and channel string resources.
 */
package com.melrolor.gamefysdk;

import android.app.Application;
import android.widget.Toast;

import com.reyun.sdk.TrackingIO;

public class AppContext extends Application {
    private static AppContext application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, application() returns null.
        application = this;
        TrackingIO.initWithKeyAndChannelId(this, getString(R.string.trackingio_appkey),
                getString(R.string.trackingio_channel));
    }

    public static AppContext application() {
        return application;
    }

    public static void showToast(String msg) {
        Toast.makeText(application, msg, Toast.LENGTH_LONG).show();
    }
}
