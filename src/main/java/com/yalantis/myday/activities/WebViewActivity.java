/*
 * Opens the address passed in the string extra "URL" inside a WebView with JavaScript enabled, and
 * keeps every later link inside that same view.
 */
package com.yalantis.myday.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yalantis.myday.R;
import com.yalantis.myday.utils.Logit;

public class WebViewActivity extends BaseActivity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		createUI();
	}

	private void createUI() {
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new Callback());

		webView.getSettings().setJavaScriptEnabled(true);
		Logit.d(getClass(), getIntent().getStringExtra("URL"));
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	/**
	 * Returning false lets the WebView load each clicked URL itself instead of handing it to
	 * another app.
	 */
	private class Callback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return (false);
		}
	}
}
