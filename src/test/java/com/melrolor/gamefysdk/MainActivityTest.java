/*
 * Robolectric tests build MainActivity against the stub game SDK and the stub TrackingIO, then
 * check what a user sees. They cover the game page opened after sign-in, link and intent routing,
 * removal of the loading view, the JSModel bridge for payment and device info, page alerts, the
 * float button across pause and resume, exit on back, and hiding the navigation bar. Each test
 * sets switches on the shared SDK singleton before start builds a fresh activity. Toasts are read
 * only after the main looper has been idled.
 */
package com.melrolor.gamefysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.FYGameSDK;
import com.melrolor.gamefysdk.ui.MainActivity;
import com.melrolor.gamefysdk.ui.YXJavascriptInterface;
import com.melrolor.gamefysdk.widget.X5WebView;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final FYGameSDK sdk = FYGameSDK.defaultSDK();

    /**
     * Runs after each test so that a forced init failure, refusal or payment does not carry into
     * the next test; the user id keeps whatever value was last set.
     */
    @After
    public void resetSdk() {
        sdk.setInitFailure(false);
        sdk.setLoginRefusal(null);
        sdk.setPaid(false);
    }

    /**
     * setup takes the activity through create, start and resume, so init, login and the first page
     * load are finished when it returns.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * web_content holds the X5WebView, and its getView is the platform WebView that Robolectric
     * shadows; this throws when the container is empty, as after a failed init or login.
     */
    private static WebView webView(MainActivity activity) {
        ViewGroup web = activity.findViewById(R.id.web_content);
        return (WebView) ((X5WebView) web.getChildAt(0)).getView();
    }

    private static String idleToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A failed init still builds the layout and the fl_content fragment, but it adds no web view
     * and linl_load stays hidden.
     */
    @Test
    public void initFailureToastsAndLoadsNothing() {
        sdk.setInitFailure(true);
        MainActivity activity = start();
        assertEquals("初始化失败", idleToast());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.web_content)).getChildCount());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content));
        assertEquals(View.GONE, activity.findViewById(R.id.linl_load).getVisibility());
    }

    /**
     * The stub draws a fresh random sign on every login, so signing in as alice and then as bob
     * gives URLs that differ in both userId and sign.
     */
    @Test
    public void loginOpensTheGamePageForEachAccount() {
        sdk.setUserId("alice");
        Uri first = Uri.parse(shadowOf(webView(start())).getLastLoadedUrl());
        sdk.setUserId("bob");
        MainActivity activity = start();
        Uri second = Uri.parse(shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals("localhost", first.getHost());
        assertEquals("alice", first.getQueryParameter("userId"));
        assertEquals("bob", second.getQueryParameter("userId"));
        assertNotEquals(first.getQueryParameter("sign"), second.getQueryParameter("sign"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linl_load).getVisibility());
        // The stub TrackingIO logs each setLoginSuccessBusiness call under this tag, so a line
        // naming bob shows the second login was reported.
        assertTrue(ShadowLog.getLogsForTag("TrackingIO").stream().anyMatch(l -> l.msg.contains("bob")));
        // A refused login gives the retry toast and, like a failed init, leaves web_content empty.
        sdk.setLoginRefusal("refused");
        activity = start();
        assertEquals("登录失败,请重试", idleToast());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.web_content)).getChildCount());
    }

    /**
     * An ordinary link loads in the same view and is consumed; an intent: URL is consumed only
     * when some activity resolves it, and returns false otherwise.
     */
    @Test
    public void pageLoadingRoutesLinksAndRemovesTheLoadingView() {
        MainActivity activity = start();
        WebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(view).getLastLoadedUrl());
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Open");
        // Registers a fake activity whose filter has the OPEN action and the DEFAULT category,
        // which an implicit intent needs in order to resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter("com.example.OPEN");
        filter.addCategory("android.intent.category.DEFAULT");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(market, filter);
        assertTrue(client.shouldOverrideUrlLoading(view, "intent:#Intent;action=com.example.OPEN;end"));
        assertFalse(client.shouldOverrideUrlLoading(view, "intent:#Intent;action=com.example.NONE;end"));

        View load = activity.findViewById(R.id.fl_content);
        // Finishing the page hides fl_content after 300 ms: it is still visible at 299 ms and gone
        // one millisecond later.
        client.onPageFinished(view, "https://example.com/next");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(View.VISIBLE, load.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, load.getVisibility());

        activity = start();
        view = webView(activity);
        // A load error hides fl_content with no idling at all, so no delay applies here.
        shadowOf(view).getWebViewClient().onReceivedError(view, new Request(), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "offline"; }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.fl_content).getVisibility());
    }

    @Test
    public void payFromThePageReachesTheSdk() {
        YXJavascriptInterface js = (YXJavascriptInterface) shadowOf(webView(start())).getJavascriptInterface("JSModel");
        // Empty input and the literal undefined are each rejected with one server-error toast, as
        // the count of two confirms.
        js.pay("");
        assertEquals("服务器返回出错，请重试或联系客服", idleToast());
        js.pay("undefined");
        assertEquals("服务器返回出错，请重试或联系客服", idleToast());
        assertEquals(2, ShadowToast.shownToastCount());
        // Single quotes and bare keys are accepted here. While unpaid, the stub's message gets
        // 充值失败 in front and the money, 6, after it.
        String order = "{roleid:'r1',money:'6',serverid:'s2',productname:'gem',productdesc:'60 gems',attach:'o3'}";
        js.pay(order);
        assertEquals("充值失败 未支付 gem (60 gems) r1@s2 #o3 预充值的金额：6", idleToast());
        sdk.setPaid(true);
        js.pay(order);
        assertEquals("支付成功 gem (60 gems) r1@s2 #o3", idleToast());
        // With the other fields missing, the bridge gives the server-error toast instead of a
        // payment result; five toasts means one per pay call.
        js.pay("{roleid:'r1',money:'6'}");
        assertEquals("服务器返回出错，请重试或联系客服", idleToast());
        assertEquals(5, ShadowToast.shownToastCount());
    }

    /**
     * The result has the form id|||id|gamefysdk-appkey. Before READ_PHONE_STATE is granted, the id
     * is ANDROID_ID, so an ANDROID_ID of abc gives abc|||abc|gamefysdk-appkey. After the
     * permission is granted, the shadowed device id fills both places.
     */
    @Test
    public void deviceInfoJoinsTheDeviceIdAndTheTrackingAppId() {
        YXJavascriptInterface js = (YXJavascriptInterface) shadowOf(webView(start())).getJavascriptInterface("JSModel");
        Context app = RuntimeEnvironment.getApplication();
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(androidId + "|||" + androidId + "|gamefysdk-appkey", js.getDeviceInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001|||860000000000001|gamefysdk-appkey", js.getDeviceInfo());
    }

    /**
     * onJsAlert must return true and show an AlertDialog with the page's message; its positive
     * button confirms the JsResult, which the receiver records as true.
     */
    @Test
    public void pageAlertShowsADialogThatConfirms() {
        WebView view = webView(start());
        boolean[] confirmed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) { confirmed[0] = r.getResult(); }
        });
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, "http://localhost", "hello", result));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("hello", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }

    /**
     * Pause takes the SDK float button off content and resume adds it back as the second child.
     * Clicking it runs the switch-account callback, and back press runs the exit callback before
     * finishing.
     */
    @Test
    public void sdkFollowsTheActivityLife() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        controller.pause();
        assertEquals(1, content.getChildCount());
        controller.resume();
        assertEquals(2, content.getChildCount());
        ((Button) content.getChildAt(1)).performClick();
        assertEquals("切换账号回调", idleToast());
        controller.get().onBackPressed();
        assertEquals("退出游戏回调", idleToast());
        assertTrue(controller.get().isFinishing());
    }

    /**
     * When the real display height equals the app's height, focus sets no flags. Raising the real
     * height, say from 800 to 896 pixels, makes focus hide the navigation bar.
     */
    @Test
    public void focusHidesTheNavigationBarWhereThereIsOne() {
        MainActivity activity = start();
        View decor = activity.getWindow().getDecorView();
        activity.onWindowFocusChanged(true);
        assertEquals(0, decor.getSystemUiVisibility());
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setRealHeight(activity.getResources().getDisplayMetrics().heightPixels + 96);
        activity.onWindowFocusChanged(true);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * A null view is accepted. The reset drops toasts from start, so the two counted are the login
     * success and then the amount prompt.
     */
    @Test
    public void onClickSignsInThenAsksForTheAmount() {
        MainActivity activity = start();
        ShadowToast.reset();
        activity.onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    /**
     * The constructor taking an AttributeSet turns on JavaScript, and cookies are then accepted;
     * the context-only constructor leaves JavaScript off.
     */
    @Test
    public void x5WebViewSettingsComeWithAttributesOnly() {
        Context context = RuntimeEnvironment.getApplication();
        X5WebView withAttrs = new X5WebView(context, null);
        assertTrue(withAttrs.getSettings().getJavaScriptEnabled());
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertFalse(new X5WebView(context).getSettings().getJavaScriptEnabled());
    }

    private static class Request implements WebResourceRequest {
        public Uri getUrl() { return Uri.parse("http://localhost:8080/game/index.html"); }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return null; }
    }
}
