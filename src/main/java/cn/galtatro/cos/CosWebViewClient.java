package cn.galtatro.cos;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of a WebBrowser page in its own WebView instead of the system browser.
 */
public class CosWebViewClient extends WebViewClient {
	public CosWebViewClient(WebBrowser browser) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
