// Stand-in for the Hyphenate (Easemob) IM SDK's EMGroupReadAck: a group member's read receipt for a group message,
// delivered to the message's sender through onGroupMessageRead (see EMChatManager.ackGroupMessageRead).
package com.hyphenate.chat;

public class EMGroupReadAck {

    private final String msgId;
    private final String from;
    private final String content;
    private final long timestamp;

    EMGroupReadAck(String msgId, String from, String content, long timestamp) {
        this.msgId = msgId;
        this.from = from;
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
