/*
 * Bridges page JavaScript to the host activity. pay is called on the web view's bridge thread, so
 * it packs the JSON into a Message and sends it to a handler bound to the main looper. That
 * handler passes non-empty payloads on to payGame on the UI thread. getDeviceInfo answers
 * synchronously with a pipe-separated string built from the device IMEI and the tracking app id.
 */
package com.melrolor.gamefysdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.melrolor.gamefysdk.AppContext;
import com.melrolor.gamefysdk.utils.JJUtils;
import com.melrolor.gamefysdk.utils.LogUtils;
import com.reyun.sdk.TrackingIO;

public class YXJavascriptInterface {
    private static final int SUCCESS_PAY = 12;
    private static final int SUCCESS_LOGIN_DIALOG = 11;
    public static float pay_total_fee;
    private UIHandler mHandler;
    public static String pay_order_id;

    public YXJavascriptInterface(@NonNull YXActivityControl jsListener) {
        mHandler = new UIHandler(jsListener);
    }

    @JavascriptInterface
    @Keep
    public void pay(String json) {
        Log.i("pay", "pay***************************" + json);
        // Message.obtain takes a message from the shared pool, and what = SUCCESS_PAY selects the
        // pay branch in UIHandler.
        Message message = Message.obtain();
        message.what = SUCCESS_PAY;
        message.obj = json;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    @Keep
    public String getDeviceInfo() {
        String imei = JJUtils.getImei(AppContext.application());
        LogUtils.i("YXActivity", "JS调用热云" + imei + "|||" + imei + "|" + TrackingIO.getAppId());
        // The format is the IMEI, three pipes, the IMEI again, one pipe, then the tracking app id.
        return imei + "|||" + imei + "|" + TrackingIO.getAppId();
    }
    private static class UIHandler extends Handler {
        private YXActivityControl mCallback;


        UIHandler(YXActivityControl callback) {
            // Binding to the main looper makes handleMessage run on the UI thread, whichever
            // thread sent the message.
            super(Looper.getMainLooper());
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mCallback != null) {
                switch (msg.what) {
                case SUCCESS_PAY:
                    // A message without a payload is dropped without any toast.
                    if(msg.obj!=null) {
                        String json = (String) msg.obj;
                        // Rejects an empty payload or the literal text "undefined", which is what
                        // JavaScript turns an unset value into, with an error toast instead of a
                        // payment.
                        if (TextUtils.isEmpty(json)||json.equals("undefined")){
                            AppContext.showToast("服务器返回出错，请重试或联系客服");
                        }else {
                            mCallback.payGame(json);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }
}
