/*
 * Hosts a full-screen web game page. On creation it starts the game SDK and logs in, and on a
 * successful login it loads a URL built from the login result into a web view that is created on
 * first use. A LoadFragment in fl_content covers the page while loading: loadURL shows it, and the
 * page-finished and error callbacks remove it. Pages call back through YXJavascriptInterface,
 * registered as "JSModel", which routes pay requests to payGame on the main thread. The float
 * button follows resume and pause, the navigation bar is hidden again on focus and layout changes,
 * and back presses go to the SDK's exit flow.
 */
package com.melrolor.gamefysdk.ui;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.game.sdk.FYGameSDK;
import com.game.sdk.OnSDKInitListener;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.melrolor.gamefysdk.AppContext;
import com.melrolor.gamefysdk.R;
import com.melrolor.gamefysdk.okhttp.OkHttpUtils;
import com.melrolor.gamefysdk.utils.LogUtils;
import com.melrolor.gamefysdk.widget.X5WebView;
import com.reyun.sdk.TrackingIO;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URISyntaxException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, YXActivityControl {
    private static final String TAG = "MainActivity";
    /**
     * Stays null until the first loadURL, when initWebView creates it; onDestroy checks for that.
     */
    private X5WebView wv;
    private FrameLayout web_content;
    private FrameLayout fl_content;
    public FYGameSDK fyGameSDK;
    /**
     * Current loading fragment, or null after removeLoadView; showLoadingView reuses it when
     * present.
     */
    private LoadFragment mLoadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        web_content = findViewById(R.id.web_content);
        fl_content = findViewById(R.id.fl_content);
        // Makes fl_content visible with the loading panel hidden, before any login or page load
        // has happened.
        showLoadingView(false);
        fyGameSDK = FYGameSDK.defaultSDK();
        // Takes the init listener plus two Runnables that run on account switch and on exit; login
        // is only attempted after init succeeds.
        fyGameSDK.initSDK(this, new OnSDKInitListener() {
            @Override
            public void initSuccess() {
                fyGameSDK.login(MainActivity.this, false, new OnLoginListener() {
                    @Override
                    public void loginSuccess(LogincallBack logincallback) {
                        fyGameSDK.createFloatButton();
                        // Reports the logged-in user id to the tracking SDK before the game URL is
                        // loaded.
                        TrackingIO.setLoginSuccessBusiness(logincallback.userId);
                        // Only this login path loads the game; the login started from onClick does
                        // not.
                        MainActivity.this.loadURL(OkHttpUtils.API.postLogin(logincallback));
                    }

                    @Override
                    public void loginError(LoginErrorMsg errorMsg) {
                        LogUtils.d(TAG, "初始化失败" + errorMsg.code + "---" + errorMsg.msg);
                        Toast.makeText(getApplication(), "登录失败,请重试", Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void initFailure() {
                LogUtils.d(TAG, "initFailure***********");
                Toast.makeText(getApplication(), "初始化失败", Toast.LENGTH_LONG).show();
            }
        }, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "切换账号回调", Toast.LENGTH_LONG).show();
            }
        }, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "退出游戏回调", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Compares the full display size with the size usable by the app, and treats any extra width
     * or height as a navigation bar. Below API 17 getRealMetrics is skipped, so the real metrics
     * stay zero and the result is false. For example, real 1080x2340 against usable 1080x2208
     * leaves a 132 pixel gap and returns true.
     */
    private boolean isExistNavigationBar() {
        WindowManager windowManager = this.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return (realWidth - displayWidth > 0) || (realHeight - displayHeight > 0);

    }

    /**
     * Sets immersive-sticky flags, so hidden bars reappear only briefly after a swipe. This runs
     * only on API 19 and above and when a navigation bar was detected.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isExistNavigationBar()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | // 稳定布局
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | // 全屏
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | // 隐藏导航栏
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs again on every focus gain, so the bars are hidden once more when focus returns from
        // dialogs or other windows.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    //显示loading
    private synchronized void showLoadingView(Boolean isload) {
        // Flips the existing fragment in place when only the flag differs, and creates and commits
        // a new fragment only when none exists; an equal flag changes nothing.
        fl_content.setVisibility(View.VISIBLE);
        if (mLoadFragment == null || (mLoadFragment != null && mLoadFragment.getLoad() != isload)) {
            if (mLoadFragment != null && mLoadFragment.getLoad() != isload) {
                mLoadFragment.setLoad(isload);
            } else {
                mLoadFragment = LoadFragment.newInstance(isload);
                // commitNowAllowingStateLoss runs at once, so the fragment is attached before this
                // returns, and it does not throw after state has been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mLoadFragment, "load").commitNowAllowingStateLoss();
            }
        }
    }

    //移除loading
    private void removeLoadView() {
        if (mLoadFragment != null) {
            // Clearing the field after removal makes the next showLoadingView build and attach a
            // fresh fragment.
            getSupportFragmentManager().beginTransaction().remove(mLoadFragment).commitNowAllowingStateLoss();
            mLoadFragment = null;
        }
        fl_content.setVisibility(View.GONE);
    }


    /**
     * Builds the web view once and reuses it afterwards. It fills web_content, exposes the
     * JavaScript bridge as "JSModel", and hides the navigation bar again after every global layout
     * pass.
     */
    private synchronized void initWebView() {
        if (wv == null) {
            wv = new X5WebView(this, null);
            web_content.addView(wv, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            wv.addJavascriptInterface(new YXJavascriptInterface(this), "JSModel");
            wv.setWebViewClient(mWebViewClient);
            wv.setWebChromeClient(mWebChromeClient);
            wv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    hideNavigationBar();
                }
            });
        }
    }

    @Override
    public void loadURL(String url) {
        // The loading panel is shown first, and initWebView must run before loadUrl because wv is
        // null until then.
        showLoadingView(true);
        initWebView();
        LogUtils.d(TAG, "调用了开始加载" + url);
        wv.loadUrl(url);
    }


    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i(TAG, "加载URL===" + url);
            // Web links stay inside this view; any other scheme is parsed as an intent URI and
            // handed to an outside activity if one resolves.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return true;
            }
            boolean canGo = true;
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                ComponentName componentName = intent.resolveActivity(getPackageManager());
                canGo = componentName != null;
                if (canGo) {
                    // Clearing the component and selector and adding the browsable category makes
                    // the system resolve the intent implicitly, among activities that accept
                    // browsable intents.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    // Request code 1 has no result handling here; startActivityIfNeeded launches
                    // nothing if this activity itself would be the target.
                    startActivityIfNeeded(intent, 1);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // Returns true, so the view skips the load, when a handler was found or the URI failed
            // to parse. It returns false, letting the view try the URL itself, only when no
            // activity resolves.
            return canGo;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.d(TAG, "加载开始===" + url);
            LogUtils.dv(TAG, "游戏开始加载==" + url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.d(TAG, "加载结束===" + url);
            LogUtils.dv(TAG, "游戏结束加载==" + url);
            // Waits 300 ms after the page reports finished before removing the loading panel.
            wv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeLoadView();
                }
            }, 300);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Any reported error removes the loading panel; the request URL is logged only on API
            // 21 and above.
            removeLoadView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogUtils.d(TAG, "加载异常===" + request.getUrl().toString());
                LogUtils.dv(TAG, "游戏加载异常" + request.getUrl().toString());
            }
        }

    };

    /**
     * Expects a JSON object with the fields roleid, money, serverid, productname, productdesc and
     * attach. A missing field or malformed text raises JSONException, which is caught and shown as
     * a toast, and no payment is started.
     */
    @Override
    public void payGame(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String roleid = jsonObject.getString("roleid");
            String money = jsonObject.getString("money");
            String serverid = jsonObject.getString("serverid");
            String productname = jsonObject.getString("productname");
            String productdesc = jsonObject.getString("productdesc");
            String attach = jsonObject.getString("attach");
            fyGameSDK.pay(MainActivity.this, roleid, money,
                    serverid, productname,
                    productdesc, attach,
                    new OnPaymentListener() {
                        @Override
                        public void paymentSuccess(PaymentCallbackInfo callbackInfo) {//支付成功的回调
                            AppContext.showToast(callbackInfo.msg);
                        }

                        @Override
                        public void paymentError(PaymentErrorMsg errorMsg) {//支付失败的回调

                            Toast.makeText(getApplication(), "充值失败 " + errorMsg.msg + " 预充值的金额：" + errorMsg.money + "", Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            AppContext.showToast("服务器返回出错，请重试或联系客服");
        }
    }


    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        // Replaces the page's alert with a native dialog that cannot be cancelled.
        // result.confirm() is called from its button, which releases the page script waiting on
        // the alert; returning true marks the alert as handled.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(null);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }
    };


    /**
     * Starts an SDK login and then builds a test payment. The amount string is empty, so the
     * method shows the enter-amount toast and returns before pay is reached.
     */
    @Override
    public void onClick(View v) {
        fyGameSDK.login(MainActivity.this, false, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallback) {
                Toast.makeText(getApplication(), "登录成功", Toast.LENGTH_LONG).show();
                fyGameSDK.createFloatButton();
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                Toast.makeText(getApplication(), "登录失败,请重试", Toast.LENGTH_LONG).show();
            }

        });
        String money_str = "";
        if (TextUtils.isEmpty(money_str) || "".equals(money_str)) {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        int max = 9999999;
        int min = 1000000;
        Random random = new Random();
        // Picks an order suffix from 1000000 to 9999999. nextInt(max) gives 0 to 9999998, the
        // modulus by 9000000 folds this into 0 to 8999999, and adding min shifts it up; for
        // example, 9500000 % 9000000 + 1000000 = 1500000.
        int number = random.nextInt(max) % (max - min + 1) + min;
        String orderId = "20151215121112-2227-" + number;
        fyGameSDK.pay(MainActivity.this, "114811482001046", money_str,
                "1046", "阴阳师:640枚勾玉",
                "阴阳师:640枚勾玉", orderId,
                new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo callbackInfo) {//支付成功的回调
                        Toast.makeText(getApplication(), "充值金额数：" + callbackInfo.money
                                + " 消息提示：" + callbackInfo.msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg errorMsg) {//支付失败的回调

                        Toast.makeText(getApplication(), "充值失败：code:" + errorMsg.code + "  ErrorMsg:" + errorMsg.msg + "  预充值的金额：" + errorMsg.money, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Detaches the web view from its parent before destroying it.
        if (wv != null) {
            web_content.removeView(wv);
            wv.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The float button is removed while paused and created on every resume, including the
        // first resume after onCreate.
        fyGameSDK.removeFloatButton();
        super.onPause();
    }

    @Override
    protected void onResume() {
        fyGameSDK.createFloatButton();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never finishes the activity directly; the SDK's exit flow
        // handles it.
        this.fyGameSDK.exitSDK();
    }
}
