// Stand-in for AgentWeb (com.just.agentweb:agentweb, not served): how links to other apps open.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
