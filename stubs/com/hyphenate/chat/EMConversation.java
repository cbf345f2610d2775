// Stand-in for the Hyphenate (Easemob) IM SDK's EMConversation: the messages of one conversation (a peer, or a
// group) that the client holds, sent and received, in order (see EMChatManager).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages;

    EMConversation(List<EMMessage> messages) {
        this.messages = messages;
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }
}
