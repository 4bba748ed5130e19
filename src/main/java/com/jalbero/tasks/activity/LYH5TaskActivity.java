/*
 * Hosts a task web page in a WebView and lets that page talk to native code. initViewAndEvent
 * wires the title bar, back and close buttons, WebView settings and clients, then loads the
 * intent's "url" extra with user, app and device query parameters appended. PageWebViewClient and
 * the back handlers keep closeButton visible only while the WebView has history, and a load error
 * swaps the WebView for the error layout. Page script reaches JsBridge, which forwards a message
 * to JSBridgeUtils.parseJson only when the current page's host matches the host of the "url"
 * extra. The findViewById calls in initViewAndEvent depend on the layout set in onCreate.
 */
package com.jalbero.tasks.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.base.LYBaseFragmentActivity;
import com.jalbero.tasks.js.JSBridgeUtils;

import calmevex.report.TaskReporter;
import calmevex.web.ErrorPageClickListener;

/**
 * H5任务页
 */
public class LYH5TaskActivity extends LYBaseFragmentActivity {
    /**
     * These views are assigned in initViewAndEvent and are null before it runs, yet
     * updateBackButton, the key handlers and the bridge all dereference webView or closeButton.
     */
    public WebView webView;
    public ProgressBar progressBar;
    public View errorLayout;
    public ImageView backButton;
    public ImageView closeButton;

    public class FileDownloadListener implements DownloadListener {

        public FileDownloadListener() {
            super();
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            // The download is not fetched in-app: the URL goes to the system as an ACTION_VIEW
            // intent. If no app can take it, the exception is only printed, so the user sees
            // nothing.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * 页面客户端
     */
    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            LYLog.d(className, "onPageFinished: " + url);
            // The back stack is final once the page finishes, so the close button is updated again
            // here.
            updateBackButton();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LYLog.d(className, "shouldOverrideUrlLoading: " + url);
            // Only http and https URLs are loaded into this WebView. Because the method returns
            // true, any other scheme is dropped without being loaded.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                webView.loadUrl(url);
            }
            updateBackButton();
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            updateBackButton();
            // The WebView is hidden and the error layout shown. Nothing in this class switches
            // them back.
            errorLayout.setVisibility(View.VISIBLE);
            LYH5TaskActivity.this.webView.setVisibility(View.GONE);
            errorLayout.setOnClickListener(new ErrorPageClickListener(LYH5TaskActivity.this));
        }

    }

    // 能后退时显示关闭按钮
    public void updateBackButton() {
        if (webView.canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Js调用Native JsBridge对象
     */
    public class JsBridge {
        @JavascriptInterface
        public void callApp(String message) {
            LYLog.d(className, "postMessage: " + message);
            // @JavascriptInterface methods are called off the UI thread, so reading webView and
            // handing it to JSBridgeUtils is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String pageUrl = webView.getUrl();
                    String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
                    String taskHost = Uri.parse(getIntent().getStringExtra("url")).getHost();
                    // Messages from any other host are ignored, and so is a page whose URL or host
                    // is null. Hosts that differ only in letter case still match.
                    if (pageHost == null || !pageHost.equalsIgnoreCase(taskHost)) {
                        return;
                    }
                    JSBridgeUtils.parseJson(activity, webView, message);
                }
            });

        }
    }

    @Override
    public void initViewAndEvent() {

        String title = getIntent().getStringExtra("title");
        // A null or empty title extra still sets up the title bar, with an empty string.
        if (!TextUtils.isEmpty(title)) {
            TaskReporter.initTitleBar(activity, title);
        } else {
            TaskReporter.initTitleBar(activity, "");
        }

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errorLayout = findViewById(R.id.ll_error_page_layout);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb_progress);
        progressBar.setMax(100);
        // 启用JavaScript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 启用JavaScript window.open
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        // 设置默认加载的可视范围是大视野范围
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        //  设置混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 兼容模式：https页面仍显示http图片等第三方内容，但不加载http脚本。
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageWebViewClient());
        // Back is consumed here only when there is history to go back to. Returning false lets the
        // event reach onKeyDown, which then finishes.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            //返回上个页面
                            webView.goBack();
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                LYLog.d(className, "onProgressChanged: " + newProgress);
                progressBar.setProgress(newProgress);
                // The bar stays visible while progress is below 100 and is hidden once the page
                // reports 100.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setDownloadListener(new FileDownloadListener());

        // 注册供JS调用的Native对象
        webView.addJavascriptInterface(new JsBridge(), "ZZJSBridge");
        String reqUrl = getIntent().getStringExtra("url");
        // The separator depends on whether the URL already has a query. For example, ".../task"
        // becomes ".../task?user_id=…", while ".../task?a=1" becomes ".../task?a=1&user_id=…". A
        // missing "url" extra makes contains throw.
        if (!reqUrl.contains("?")) {
            reqUrl = reqUrl + "?user_id=" + LYGameTaskManager.getInstance().getUserInfo().user_id +
                    "&app_id=" + LYGameTaskManager.getInstance().getAppId() +
                    "&token=" + LYGameTaskManager.getInstance().getUserInfo().token +
                    "&client_type=" + 1 +
                    "&v1_ver=" + 100 +
                    "&imei=" + LYDeviceUtils.getImei(context) +
                    "&channel=" + LYGameTaskManager.getInstance().getChannel();
        } else {
            reqUrl = reqUrl + "&user_id=" + LYGameTaskManager.getInstance().getUserInfo().user_id +
                    "&app_id=" + LYGameTaskManager.getInstance().getAppId() +
                    "&token=" + LYGameTaskManager.getInstance().getUserInfo().token +
                    "&client_type=" + 1 +
                    "&v1_ver=" + 100 +
                    "&imei=" + LYDeviceUtils.getImei(context) +
                    "&channel=" + LYGameTaskManager.getInstance().getChannel();
        }
        webView.loadUrl(reqUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_activity_h5_task);
        setStatusBarColor(getResources().getColor(R.color.red));
        setRootBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViewAndEvent has assigned webView.
        // Destroying it releases the WebView's resources with the activity.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always consumes the event: it steps back in the web history, or finishes the
        // activity when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
