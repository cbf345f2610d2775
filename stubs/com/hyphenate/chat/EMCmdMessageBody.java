// Stand-in for the Hyphenate (Easemob) IM SDK's EMCmdMessageBody: a command message (an action, not shown to the
// user). The IM service hands it to onCmdMessageReceived.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
