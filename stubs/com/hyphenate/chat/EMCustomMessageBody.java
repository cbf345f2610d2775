// Stand-in for the Hyphenate (Easemob) IM SDK's EMCustomMessageBody: a custom message, an event name with string
// parameters (the app's homework messages: event HOMEWORK_*, params name, job, content).
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMCustomMessageBody extends EMMessageBody {

    private final String event;
    private Map<String, String> params = new HashMap<>();

    public EMCustomMessageBody(String event) {
        this.event = event;
    }

    public String event() {
        return event;
    }

    public void setParams(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
