// Stand-in for the Hyphenate (Easemob) IM SDK's EMMessage: one message (text, command or custom body) with its
// sender, receiver (a user, or a group for group chat), time and string attributes. Parcelable, as the app passes
// it in Intents. EMChatManager.sendMessage fills in the id, sender and time.
package com.hyphenate.chat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the SDK's EMMessage, the Type and ChatType enums here list only a few of the SDK's kinds;
 * the SDK also has image, voice and file messages and chat-room conversations, among others.
 */
public class EMMessage implements Parcelable {

    public enum Type {TXT, CMD, CUSTOM}

    public enum ChatType {Chat, GroupChat}

    private final Type type;
    String msgId;
    String from;
    long msgTime;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<>();

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * The SDK also takes int, boolean and JSON attribute values; this stub keeps strings only.
     */
    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        dest.writeString(chatType.name());
        Bundle bundle = new Bundle();
        if (body instanceof EMCustomMessageBody) {
            bundle.putString("event", ((EMCustomMessageBody) body).event());
            bundle.putSerializable("params", new HashMap<>(((EMCustomMessageBody) body).getParams()));
        } else if (body instanceof EMCmdMessageBody) {
            bundle.putString("action", ((EMCmdMessageBody) body).action());
        } else if (body instanceof EMTextMessageBody) {
            bundle.putString("text", ((EMTextMessageBody) body).getMessage());
        }
        bundle.putSerializable("attributes", new HashMap<>(attributes));
        dest.writeBundle(bundle);
    }

    @SuppressWarnings("unchecked")
    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage(Type.valueOf(in.readString()));
            message.msgId = in.readString();
            message.from = in.readString();
            message.to = in.readString();
            message.msgTime = in.readLong();
            message.chatType = ChatType.valueOf(in.readString());
            Bundle bundle = in.readBundle(EMMessage.class.getClassLoader());
            if (bundle.containsKey("event")) {
                EMCustomMessageBody body = new EMCustomMessageBody(bundle.getString("event"));
                body.setParams((Map<String, String>) bundle.getSerializable("params"));
                message.body = body;
            } else if (bundle.containsKey("action")) {
                message.body = new EMCmdMessageBody(bundle.getString("action"));
            } else if (bundle.containsKey("text")) {
                message.body = new EMTextMessageBody(bundle.getString("text"));
            }
            message.attributes.putAll((Map<String, String>) bundle.getSerializable("attributes"));
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
