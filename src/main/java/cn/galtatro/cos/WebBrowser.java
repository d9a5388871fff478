/*
 * Title-less dialog whose whole content is one WebView, which starts loading the URL as soon as
 * the dialog is built. setWebViewClient lets the caller decide where later links load.
 */
package cn.galtatro.cos;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dialog showing a web page inside the game.
 */
public class WebBrowser extends Dialog {
	private WebView mWebView;

	public WebBrowser(Context context, String url) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(context);
		setContentView(mWebView);
		mWebView.loadUrl(url);
	}

	public void setWebViewClient(WebViewClient client) {
		mWebView.setWebViewClient(client);
	}
}
