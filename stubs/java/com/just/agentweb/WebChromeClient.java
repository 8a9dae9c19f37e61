// Stand-in for AgentWeb (com.just.agentweb:agentweb, not served): its chrome client is Android's.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
