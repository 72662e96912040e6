/** Stand-in for the game platform's sign-in and billing SDK (no registry serves it). */
package com.game.sdk.domain;

public class LoginErrorMsg {
    public final int code;
    public final String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
