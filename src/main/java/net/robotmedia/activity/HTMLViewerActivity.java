/*
 * Makes a WebView the whole content of the screen and loads into it the URL carried by the
 * starting intent's "src" extra.
 */
package net.robotmedia.activity;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page whose URL is given in the "src" extra.
 */
public class HTMLViewerActivity extends ExtendedActivity {

	protected WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		setContentView(mWebView);
		mWebView.loadUrl(getIntent().getStringExtra("src"));
	}
}
