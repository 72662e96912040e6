/**
 * Stand-in for the game platform's sign-in and billing SDK (no registry serves it): it signs in one
 * local account, answers every payment unpaid, and shows a small float button. Only a test's own
 * call may make init fail, refuse a login or let a payment through.
 */
package com.game.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

import java.util.UUID;

public class FYGameSDK {
    private static final FYGameSDK SDK = new FYGameSDK();
    private Activity activity;
    private Runnable switchAccount;
    private Runnable exit;
    private Button floatButton;
    private boolean initFailure;
    private String loginRefusal;
    private String userId = "local-player";
    private boolean paid;

    public static FYGameSDK defaultSDK() {
        return SDK;
    }

    public void setInitFailure(boolean initFailure) {
        this.initFailure = initFailure;
    }

    /** A login refused with this message; null signs in. */
    public void setLoginRefusal(String loginRefusal) {
        this.loginRefusal = loginRefusal;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void initSDK(Activity activity, OnSDKInitListener listener, Runnable switchAccount, Runnable exit) {
        this.activity = activity;
        this.switchAccount = switchAccount;
        this.exit = exit;
        floatButton = null;
        if (initFailure) {
            listener.initFailure();
        } else {
            listener.initSuccess();
        }
    }

    public void login(Activity activity, boolean isAuto, OnLoginListener listener) {
        if (loginRefusal != null) {
            listener.loginError(new LoginErrorMsg(401, loginRefusal));
        } else {
            listener.loginSuccess(new LogincallBack(userId, UUID.randomUUID().toString()));
        }
    }

    public void pay(Activity activity, String roleid, String money, String serverid, String productname,
                    String productdesc, String attach, OnPaymentListener listener) {
        String order = productname + " (" + productdesc + ") " + roleid + "@" + serverid + " #" + attach;
        if (paid) {
            listener.paymentSuccess(new PaymentCallbackInfo(money, "支付成功 " + order));
        } else {
            listener.paymentError(new PaymentErrorMsg(402, "未支付 " + order, money));
        }
    }

    public void createFloatButton() {
        if (floatButton == null) {
            floatButton = new Button(activity);
            floatButton.setText("账号");
            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchAccount.run();
                }
            });
        }
        if (floatButton.getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
    }

    public void removeFloatButton() {
        if (floatButton != null && floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
    }

    public void exitSDK() {
        exit.run();
        activity.finish();
    }
}
