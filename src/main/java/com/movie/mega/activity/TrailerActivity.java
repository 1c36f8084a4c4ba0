/*
 * startTrailer puts a URL in the "url" extra and opens this screen, which loads that URL in a
 * full-screen WebView.
 */
package com.movie.mega.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a trailer page (the "url" extra) in a WebView.
 */
public class TrailerActivity extends AppCompatActivity {

    public static void startTrailer(Context context, String url) {
        context.startActivity(new Intent(context, TrailerActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // JavaScript is off by default in a WebView, and pages that play video with scripts need
        // it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
