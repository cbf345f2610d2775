// Stand-in for the Hyphenate (Easemob) IM SDK's EMChatManager: message listeners, sending (routed by the
// in-process service, see EMClient), group read acks and the conversations received so far.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Conversation id (the peer, or the group) to its messages, sent and received. */
    private final Map<String, List<EMMessage>> conversations = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, EMMessage> loaded = Collections.synchronizedMap(new LinkedHashMap<>());

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Indexes the kept conversations by message id (for acks); the service keeps them in memory. */
    public void loadAllConversations() {
        synchronized (conversations) {
            for (List<EMMessage> messages : conversations.values()) {
                for (EMMessage message : messages) loaded.put(message.getMsgId(), message);
            }
        }
    }

    /** The conversation with a peer or a group, or null when no message has been sent or received in it. */
    public EMConversation getConversation(String id) {
        synchronized (conversations) {
            List<EMMessage> messages = conversations.get(id);
            return messages == null ? null : new EMConversation(new ArrayList<>(messages));
        }
    }

    private void keep(String id, EMMessage message) {
        synchronized (conversations) {
            conversations.computeIfAbsent(id, k -> new ArrayList<>()).add(message);
            loaded.put(message.getMsgId(), message);
        }
    }

    /** Sends from the logged-in user; command bodies arrive through onCmdMessageReceived. */
    public void sendMessage(EMMessage message) {
        if (client.currentUser == null) {
            throw new IllegalStateException("not logged in");
        }
        message.msgId = UUID.randomUUID().toString();
        message.from = client.currentUser;
        message.msgTime = System.currentTimeMillis();
        keep(message.getTo(), message);
        for (EMClient receiver : client.receivers(message)) {
            EMChatManager manager = receiver.chatManager();
            manager.keep(message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom(), message);
            EMClient.post(() -> {
                for (EMMessageListener listener : manager.listeners) {
                    if (message.getBody() instanceof EMCmdMessageBody) {
                        listener.onCmdMessageReceived(Collections.singletonList(message));
                    } else {
                        listener.onMessageReceived(Collections.singletonList(message));
                    }
                }
            });
        }
    }

    /** Tells the sender of a group message that this user has read it (its onGroupMessageRead). */
    public void ackGroupMessageRead(String groupId, String msgId, String content) {
        EMMessage message = loaded.get(msgId);
        EMClient sender;
        synchronized (EMClient.LOCK) {
            sender = message == null ? null : EMClient.ONLINE.get(message.getFrom());
        }
        if (sender == null || client.currentUser == null) {
            return;
        }
        EMGroupReadAck ack = new EMGroupReadAck(msgId, client.currentUser, content, System.currentTimeMillis());
        EMClient.post(() -> {
            for (EMMessageListener listener : sender.chatManager().listeners) {
                listener.onGroupMessageRead(Collections.singletonList(ack));
            }
        });
    }
}
