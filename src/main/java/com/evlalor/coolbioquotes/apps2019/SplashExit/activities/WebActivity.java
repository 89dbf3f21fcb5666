/*
 * Puts a WebView built in code as the whole content view and loads whatever AppConfig.privacyLink
 * holds at creation time.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.evlalor.coolbioquotes.apps2019.SplashExit.config.AppConfig;

/**
 * Shows the privacy page at AppConfig.privacyLink.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Because the WebView is the only content view, the tests reach it as the first child of
        // android.R.id.content.
        setContentView(webView);
        // The link is read once, so a later change to privacyLink does not reload an open page.
        webView.loadUrl(AppConfig.privacyLink);
    }
}
