/*
 * Shows a full-screen WebView page inside a non-cancelable dialog, with a title bar, a load
 * progress bar, an error view and an ad container that DownloadAdUtils fills each time the dialog
 * shows. Navigation goes through the page's own history first: the back button and the back key
 * both check canGoBack. When the history is used up, tryRedirect may load redirectUrl once, at
 * random according to redirectChance, before the dialog closes. Link loads stay inside the
 * WebView, downloads go to the system, and onDismissed destroys the WebView and clears the static
 * instance.
 */
package calmevex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.jalbero.tasks.dialog.LYBaseDialog;

import java.util.Random;

/**
 * H5任务界面
 */
public class H5TaskDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Static handle to a dialog; onDismissed sets it back to null.
     */
    public static H5TaskDialog instance;
    public String tag;
    public ImageView backButton, closeButton;
    public TextView titleText;
    public ProgressBar progressBar;
    public WebView webView;
    public View errorLayout;
    public DownloadAdUtils downloadAdUtils;
    public ViewGroup adContainer;
    /**
     * Set once tryRedirect has loaded redirectUrl, so the redirect happens at most once per
     * dialog.
     */
    public boolean urlLoaded = false;
    /**
     * Redirect target and its chance out of 100; an empty URL or a chance of 0 or less turns
     * redirecting off.
     */
    public String redirectUrl = "";
    public int retryCount = 0;
    public int redirectChance = 0;
    /**
     * The page opened by LYGameTaskManager.openH5Page, and the percentage (r1 of the raw config)
     * with which the redirect link replaces it at opening.
     */
    public String url;
    public int rate1;

    public H5TaskDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // From API 21 the window lays out under the status bar and paints it transparent; the root
        // lookup may find nothing, hence the null check.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View root = findViewById(R.id.root_layout);
            if (root != null) {
                root.setFitsSystemWindows(false);
            }
        }
        // Outside touches and the default back handling never close the dialog; closing goes only
        // through the buttons and the key listener set in customPanel.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.ly_dialog_h5_task, null);
        View contentLayout = dialogView.findViewById(R.id.content_layout);
        //添加 布局参数 宽高
        RelativeLayout.LayoutParams adContentLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content is sized in pixels to the device's full width and height rather than to its
        // content.
        adContentLayoutLp.width = LYDeviceUtils.getDeviceWidth(mContext);
        adContentLayoutLp.height = LYDeviceUtils.getDeviceHeight(mContext);
        contentLayout.setLayoutParams(adContentLayoutLp);
        backButton = dialogView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        closeButton = dialogView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        titleText = dialogView.findViewById(R.id.tv_title);
        errorLayout = dialogView.findViewById(R.id.ll_error_page_layout);
        webView = dialogView.findViewById(R.id.webview);
        progressBar = dialogView.findViewById(R.id.pb_progress);
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);

        webView.setWebViewClient(new H5WebViewClient());
        // The dialog listener below consumes back key down and handles back on key up: it goes
        // back in the WebView's history first, then tries the one-time redirect.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else if (handleBack(H5TaskDialog.this)) {
                        return true;
                    }
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LYLog.d("LYH5TaskDialog", "onProgressChanged: " + newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when a new load reports
                // less.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setDownloadListener(new ApkDownloadListener());
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Back is acted on at key up, so one press takes exactly one step: page history,
                // then the redirect, then closing.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    if (handleBack(H5TaskDialog.this)) {
                        return true;
                    }
                    // Reached only when there is no history and no redirect fired; false is still
                    // returned after the dismiss.
                    dismiss();
                }
                return false;
            }
        });

        adContainer = dialogView.findViewById(R.id.ad_container);
        return dialogView;
    }

    /**
     * A null or empty title leaves the current text in place.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }


    @Override
    public void onClick(View v) {
        // Same order as the back key: page history, then the one-time redirect, then closing.
        if (v.getId() == R.id.iv_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else if (tryRedirect()) {
                return;
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (webView != null) {
            // Releases the WebView and the ad loader together with the dialog, and clears instance
            // so it no longer refers to this dialog.
            webView.destroy();
        }
        if (downloadAdUtils != null) {
            downloadAdUtils.close();
        }
        instance = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        // The ad loader is created once per dialog, but it is asked to load an ad into adContainer
        // on every show.
        if (downloadAdUtils == null) {
            downloadAdUtils = new DownloadAdUtils(mContext);
        }
        downloadAdUtils.loadAd(adContainer);
    }

    /**
     * Keeps navigation inside the WebView and keeps closeButton in step with the page history.
     */
    public class H5WebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LYLog.d("LYH5TaskDialog", "onPageFinished: " + url);
            // After a page finishes, canGoBack reflects the new history, so the close button is
            // refreshed here.
            updateBackButton(H5TaskDialog.this);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            updateBackButton(H5TaskDialog.this);
            // On a load error the WebView is swapped for the error layout, whose click handler
            // becomes a ReloadClickListener for this dialog.
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            errorLayout.setOnClickListener(new ReloadClickListener(H5TaskDialog.this));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LYLog.d("LYH5TaskDialog", "shouldOverrideUrlLoading: " + url);
            // Returning true means the WebView never loads the URL on its own: only http and https
            // links are loaded here, and any other scheme is dropped.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
            }
            updateBackButton(H5TaskDialog.this);
            return true;
        }
    }

    /**
     * Passes any download to whatever app handles ACTION_VIEW for the URL instead of downloading
     * inside the WebView.
     */
    public class ApkDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK lets startActivity work when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static helper that takes the dialog explicitly and only forwards to tryRedirect.
     */
    public static boolean handleBack(H5TaskDialog h5Dialog) {
        return h5Dialog.tryRedirect();
    }

    /**
     * closeButton is shown only while the WebView has pages to go back to, and is hidden on the
     * first page.
     */
    public static void updateBackButton(H5TaskDialog h5Dialog) {
        if (h5Dialog.webView.canGoBack()) {
            h5Dialog.closeButton.setVisibility(View.VISIBLE);
        } else {
            h5Dialog.closeButton.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true when it has started loading redirectUrl, so callers stop there instead of
     * closing. It declines when the user info sets hide_main_view, when the redirect already ran,
     * or when the URL or chance is missing. nextInt(100) gives 0 to 99, so with redirectChance 30
     * the values 0 to 29 redirect, a 30 in 100 chance, and 100 or more always redirects.
     */
    public final boolean tryRedirect() {
        if (LYGameTaskManager.getInstance().getUserInfo().hide_main_view) {
            return false;
        }
        if (urlLoaded) {
            return false;
        }
        if (!TextUtils.isEmpty(redirectUrl) && redirectChance > 0) {
            int random = new Random().nextInt(100);
            if (random < redirectChance) {
                // Flagged before loading so a later back press cannot redirect again.
                urlLoaded = true;
                webView.loadUrl(redirectUrl);
                return true;
            }
        }
        return false;
    }
}
