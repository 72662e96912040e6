/*
 * Declares the two actions that the JavaScript bridge asks its host to perform.
 */
package com.melrolor.gamefysdk.ui;

public interface YXActivityControl {
    void loadURL(String url);
    void payGame(String json);
}
