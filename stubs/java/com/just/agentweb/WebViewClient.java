// Stand-in for AgentWeb (com.just.agentweb:agentweb, not served): its view client is Android's.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
