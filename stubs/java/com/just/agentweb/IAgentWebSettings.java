// Stand-in for AgentWeb (com.just.agentweb:agentweb, not served): the settings applied to the page.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
