/*
 * start packs the URL into the "url" extra and launches this activity. onCreate builds a TWebView
 * as the whole content and loads that URL.
 */
package com.brilator.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brilator.webview.TWebView;

/**
 * Shows the URL of the "url" extra in a TWebView. Back goes back in the page history first.
 */
public class WebActivity extends Activity {
  TWebView webView;

  public static void start(Context context, String url) {
    Intent intent = new Intent(context, WebActivity.class).putExtra("url", url);
    // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity context
    // such as the application.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created in code rather than from a layout, so webView is set before onBackPressed can read
    // it.
    webView = new TWebView(this);
    setContentView(webView);
    webView.loadUrl(getIntent().getStringExtra("url"));
  }

  @Override
  public void onBackPressed() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }
}
