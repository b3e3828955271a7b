/*
 * Shows HTML content and treats loading one special unlock URL as success. When the page requests
 * that resource, the activity finishes with RESULT_OK.
 */
package net.robotmedia.findtherobots;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.robotmedia.activity.HTMLViewerActivity;

public class HatActivity extends HTMLViewerActivity {
	
	private static final String ROBOT_URL = "unlock://a07";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				if (url.equals(ROBOT_URL)) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
