/** Stand-in for the game platform's sign-in and billing SDK (no registry serves it). */
package com.game.sdk.domain;

public class LogincallBack {
    public final String userId;
    public final String sign;

    public LogincallBack(String userId, String sign) {
        this.userId = userId;
        this.sign = sign;
    }
}
