/* Stand-in for AgentWeb's DefaultWebClient: only the enum AgentWebActivity names. */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
