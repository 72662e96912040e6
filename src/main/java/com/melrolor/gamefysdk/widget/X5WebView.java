/*
 * Configures a Tencent X5 web view for loading H5 pages: cookies, JavaScript, DOM storage, app
 * cache, databases and mixed content are enabled, scroll bars are hidden, and long presses are
 * swallowed. All configuration runs once from the two-argument constructor used for XML inflation.
 */
package com.melrolor.gamefysdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 自定义X5 WebView，在构造时统一初始化WebSettings
 */
public class X5WebView extends WebView {

    /**
     * Leaves the default settings, because initWebViewSettings is called only from the
     * two-argument constructor.
     */
    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        // CookieManager is a shared singleton, so accepting cookies here applies beyond this
        // single view.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true); // 明确开启Cookie
        
        WebSettings webSettings = getSettings();
        // 支持Javascript交互
        webSettings.setJavaScriptEnabled(true);
        // 允许Javascript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置缩放功能
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        // 设置不允许多窗口
        webSettings.setSupportMultipleWindows(false);
        // 设置显示高优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 设置DOM存储
        webSettings.setDomStorageEnabled(true);
        // 设置缓存
        webSettings.setAppCacheEnabled(true);
        // Both paths sit under the app's private files directory, cache in its "/cache/" subfolder
        // and databases in "/db/".
        webSettings.setAppCachePath(getContext().getFilesDir()
                .getAbsolutePath() + "/cache/");
        // Long.MAX_VALUE is the largest possible cap, so this code sets no practical size limit.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置数据库，使用h5网络应用，要求开放数据库存储，否则无法使用
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getContext().getFilesDir().getAbsolutePath()
                + "/db/");
        // 设置装载焦点，首次加载html时可以使其自动获得焦点
        webSettings.setNeedInitialFocus(true);
        // 设置竖向滚动条，着重在于取消滚动条
        setVerticalScrollBarEnabled(false);
        // 设置横向滚动条，着重在于取消滚动条
        setHorizontalScrollBarEnabled(false);
        // 不作为滚动容器
        setScrollContainer(false);
        // Android 5.0 起默认不允许http和https混合内容，使用兼容模式的mixed mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The platform android.webkit constant is used because the X5 settings object accepts
            // the same integer mode value.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        
        // 屏蔽长按事件
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true marks the long press as consumed, so the view does no further
                // long-press handling.
                return true;
            }
        });
   
    }
}
