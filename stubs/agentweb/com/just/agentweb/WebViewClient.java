/* Stand-in for AgentWeb's WebViewClient: shows the error layout when the main page fails. */
package com.just.agentweb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    int errorLayout = -1;

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame() && errorLayout != -1) {
            view.setVisibility(View.GONE);
            LayoutInflater.from(view.getContext()).inflate(errorLayout, (ViewGroup) view.getParent(), true);
        }
    }
}
