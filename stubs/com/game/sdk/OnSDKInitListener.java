/** Stand-in for the game platform's sign-in and billing SDK (no registry serves it). */
package com.game.sdk;

public interface OnSDKInitListener {
    void initSuccess();

    void initFailure();
}
