/** Stand-in for the game platform's sign-in and billing SDK (no registry serves it). */
package com.game.sdk.domain;

public class PaymentErrorMsg {
    public final int code;
    public final String msg;
    public final String money;

    public PaymentErrorMsg(int code, String msg, String money) {
        this.code = code;
        this.msg = msg;
        this.money = money;
    }
}
