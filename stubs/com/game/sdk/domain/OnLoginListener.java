/** Stand-in for the game platform's sign-in and billing SDK (no registry serves it). */
package com.game.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallback);

    void loginError(LoginErrorMsg errorMsg);
}
