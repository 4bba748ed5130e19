package calmevex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

import calmevex.files.BrowserUtils;

/**
 * Full-screen page with a title bar, used for the user agreement and the privacy policy. Back
 * walks the page history first, then closes the dialog.
 */
public class WebPageDialog extends LYBaseDialog implements View.OnClickListener {
    public TextView titleText;
    public TextView closeButton;
    public WebView webView;

    public WebPageDialog(Context context) {
        // Fills the screen in a light theme with no system title bar.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1, false, R.color.translucent);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up is consumed, and only while the page has history; otherwise
                // false lets the dialog's own Back handling close it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens the page in the dialog. Where no WebView can be created, the page opens in a browser.
     */
    public static void showPage(Context context, String title, String url) {
        try {
            // Any exception while building, filling or showing the dialog sends the url to the
            // system browser instead.
            WebPageDialog dialog = new WebPageDialog(context);
            // titleText and webView are assigned in customPanel; if either is still null here, the
            // NullPointerException also falls back to the browser.
            dialog.titleText.setText(title);
            dialog.webView.loadUrl(url);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            BrowserUtils.openUrl(context, url);
        }
    }

    @Override
    public View customPanel() {
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        RelativeLayout titleBar = new RelativeLayout(mContext);
        // 12dp in pixels for this screen's density.
        int padding = LYDeviceUtils.dip2px(mContext, 12);
        closeButton = new TextView(mContext);
        closeButton.setText("关闭");
        closeButton.setTextColor(Color.BLACK);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setOnClickListener(this);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(closeButton, closeParams);
        titleText = new TextView(mContext);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, titleParams);
        // The title bar is a fixed 48dp high.
        panel.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LYDeviceUtils.dip2px(mContext, 48)));

        webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links stay inside the dialog instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the WebView all the space below the title bar.
        panel.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return panel;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // A destroyed WebView cannot load again, so this instance is not reused; showPage builds a
        // new dialog each time.
        webView.destroy();
    }
}
