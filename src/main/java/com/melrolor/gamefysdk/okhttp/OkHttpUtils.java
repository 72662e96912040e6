/*
 * Builds the game page URL for a signed-in account from the game_url string resource; it needs
 * AppContext.onCreate to have run first.
 */
package com.melrolor.gamefysdk.okhttp;

import android.net.Uri;

import com.game.sdk.domain.LogincallBack;
import com.melrolor.gamefysdk.AppContext;
import com.melrolor.gamefysdk.R;

public class OkHttpUtils {
    public static class API {
        /** The game page's URL (the game_url setting) for this login. */
        public static String postLogin(LogincallBack logincallBack) {
            return Uri.parse(AppContext.application().getString(R.string.game_url)).buildUpon()
                    .appendQueryParameter("userId", logincallBack.userId)
                    .appendQueryParameter("sign", logincallBack.sign)
                    .build().toString();
        }
    }
}
