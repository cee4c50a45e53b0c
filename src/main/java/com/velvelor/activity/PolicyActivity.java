package com.velvelor.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import sd.AppConstants;

/** Shows the policy page whose address comes in the URL extra, titled by the TITLE extra. */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both TITLE and URL are read from the launching intent, so the caller must put them
        // there.
        setTitle(getIntent().getStringExtra(AppConstants.TITLE));
        // The WebView is built in code and fills the screen, so no layout resource is used.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(AppConstants.URL));
    }
}
