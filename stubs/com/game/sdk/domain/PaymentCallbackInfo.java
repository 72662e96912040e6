/** Stand-in for the game platform's sign-in and billing SDK (no registry serves it). */
package com.game.sdk.domain;

public class PaymentCallbackInfo {
    public final String money;
    public final String msg;

    public PaymentCallbackInfo(String money, String msg) {
        this.money = money;
        this.msg = msg;
    }
}
