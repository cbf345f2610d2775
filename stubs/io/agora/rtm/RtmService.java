// Stand-in for the Agora RTM SDK's signalling service: the process-wide registry of logged-in clients and
// joined channels, and the one dispatcher thread that delivers every callback. All state changes happen at
// once, under one lock, inside the caller's call; their callbacks are queued under that lock, so they arrive in
// the order the changes were made.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Keeps, in static maps under one lock, the uid each client is logged in as and the members of
 * each channel, and turns every change into callbacks run in turn on one daemon executor. Client
 * and Channel are the objects RtmClient.createInstance and createChannel return, and both read and
 * change that shared state directly. Because a client's logout or release also takes it out of
 * every channel and drops its subscriptions, no state outlives a client's session.
 */
final class RtmService {

    static final int STATE_DISCONNECTED = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;
    static final int STATE_ABORTED = 5;

    static final int REASON_LOGIN = 1;
    static final int REASON_LOGIN_SUCCESS = 2;
    static final int REASON_LOGOUT = 6;
    static final int REASON_REMOTE_LOGIN = 8;

    /**
     * The service reports only online (0) or offline (2); the real SDK also has 1 for a peer it
     * cannot reach, which these clients never report.
     */
    static final int PEER_ONLINE = 0;
    static final int PEER_OFFLINE = 2;

    private static final Object LOCK = new Object();

    /** uid -> the client logged in as it. */
    private static final Map<String, Client> ONLINE = new HashMap<>();

    /** channel name -> uid -> that member's channel handle, in join order. */
    private static final Map<String, LinkedHashMap<String, Channel>> CHANNELS = new HashMap<>();

    private static final ExecutorService DISPATCHER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "rtm-dispatcher");
        thread.setDaemon(true);
        return thread;
    });

    private RtmService() {
    }

    static List<String> memberIds(String channelId) {
        synchronized (LOCK) {
            LinkedHashMap<String, Channel> members = CHANNELS.get(channelId);
            return members == null ? new ArrayList<>() : new ArrayList<>(members.keySet());
        }
    }

    /** Queues a callback; one that throws is reported and does not stop the ones after it. */
    private static void post(Runnable callback) {
        DISPATCHER.execute(() -> {
            try {
                callback.run();
            } catch (Throwable t) {
                Thread current = Thread.currentThread();
                current.getUncaughtExceptionHandler().uncaughtException(current, t);
            }
        });
    }

    private static <T> void succeed(ResultCallback<T> callback, T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    private static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) {
            ErrorInfo error = new ErrorInfo(code, description);
            post(() -> callback.onFailure(error));
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean isValidPeerSet(Set<String> peerIds) {
        if (peerIds == null || peerIds.isEmpty()) {
            return false;
        }
        for (String peerId : peerIds) {
            if (isBlank(peerId)) {
                return false;
            }
        }
        return true;
    }

    /** Tells every logged-in client subscribed to uid its new status. Call under LOCK. */
    private static void notifyPresence(String uid, int status) {
        for (Client client : ONLINE.values()) {
            if (client.mSubscriptions.contains(uid)) {
                RtmClientListener listener = client.mListener;
                Map<String, Integer> change = Collections.singletonMap(uid, status);
                post(() -> listener.onPeersOnlineStatusChanged(change));
            }
        }
    }

    static final class Client extends RtmClient {

        private final RtmClientListener mListener;
        private final Map<String, Channel> mChannels = new HashMap<>();
        private final Set<String> mSubscriptions = new LinkedHashSet<>();
        private boolean mReleased;
        /** The uid while logged in, else null. */
        private String mUid;
        String mLogFile;
        int mLogFilter;

        Client(RtmClientListener listener) {
            mListener = listener;
        }

        private void postState(int state, int reason) {
            RtmClientListener listener = mListener;
            post(() -> listener.onConnectionStateChanged(state, reason));
        }

        /** Leaves every joined channel, drops subscriptions and the login. Call under LOCK. */
        private void endSession() {
            for (Channel channel : mChannels.values()) {
                if (channel.mJoined) {
                    channel.removeMember();
                }
            }
            mSubscriptions.clear();
            if (ONLINE.get(mUid) == this) {
                ONLINE.remove(mUid);
            }
            mUid = null;
        }

        @Override
        public void login(String token, String uid, ResultCallback<Void> callback) {
            synchronized (LOCK) {
                if (mReleased) {
                    fail(callback, ErrorInfo.RELEASED, "client released");
                    return;
                }
                if (isBlank(uid)) {
                    fail(callback, ErrorInfo.INVALID_ARGUMENT, "uid is empty");
                    return;
                }
                if (mUid != null) {
                    fail(callback, ErrorInfo.ALREADY, "already logged in");
                    return;
                }
                Client older = ONLINE.get(uid);
                if (older != null) {
                    older.endSession();
                    older.postState(STATE_ABORTED, REASON_REMOTE_LOGIN);
                }
                mUid = uid;
                ONLINE.put(uid, this);
                postState(STATE_CONNECTING, REASON_LOGIN);
                postState(STATE_CONNECTED, REASON_LOGIN_SUCCESS);
                succeed(callback, null);
                if (older == null) {
                    notifyPresence(uid, PEER_ONLINE);
                }
            }
        }

        @Override
        public void logout(ResultCallback<Void> callback) {
            synchronized (LOCK) {
                if (mReleased) {
                    fail(callback, ErrorInfo.RELEASED, "client released");
                    return;
                }
                if (mUid == null) {
                    fail(callback, ErrorInfo.NOT_LOGGED_IN, "not logged in");
                    return;
                }
                String uid = mUid;
                endSession();
                postState(STATE_DISCONNECTED, REASON_LOGOUT);
                succeed(callback, null);
                notifyPresence(uid, PEER_OFFLINE);
            }
        }

        @Override
        public void release() {
            synchronized (LOCK) {
                if (mReleased) {
                    return;
                }
                if (mUid != null) {
                    String uid = mUid;
                    endSession();
                    notifyPresence(uid, PEER_OFFLINE);
                }
                mChannels.clear();
                mReleased = true;
            }
        }

        @Override
        public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
            synchronized (LOCK) {
                if (mReleased) {
                    throw new IllegalStateException("client released");
                }
                if (isBlank(channelId)) {
                    throw new IllegalArgumentException("channel id is empty");
                }
                if (mChannels.containsKey(channelId)) {
                    throw new IllegalArgumentException("channel " + channelId + " already in use by this client");
                }
                Channel channel = new Channel(this, channelId, listener);
                mChannels.put(channelId, channel);
                return channel;
            }
        }

        @Override
        public RtmMessage createMessage() {
            return new RtmMessage();
        }

        @Override
        public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
                                      ResultCallback<Void> callback) {
            synchronized (LOCK) {
                if (mReleased) {
                    fail(callback, ErrorInfo.RELEASED, "client released");
                    return;
                }
                if (isBlank(peerId) || message == null || message.getText() == null || message.getText().isEmpty()) {
                    fail(callback, ErrorInfo.INVALID_ARGUMENT, "peer id or message text is empty");
                    return;
                }
                if (mUid == null) {
                    fail(callback, ErrorInfo.NOT_LOGGED_IN, "not logged in");
                    return;
                }
                Client peer = ONLINE.get(peerId);
                if (peer == null) {
                    fail(callback, ErrorInfo.PEER_OFFLINE, "peer " + peerId + " is offline");
                    return;
                }
                RtmClientListener listener = peer.mListener;
                RtmMessage copy = new RtmMessage(message.getText());
                String from = mUid;
                post(() -> listener.onMessageReceived(copy, from));
                succeed(callback, null);
            }
        }

        @Override
        public int setLogFile(String filePath) {
            synchronized (LOCK) {
                mLogFile = filePath;
            }
            return 0;
        }

        @Override
        public int setLogFilter(int filter) {
            synchronized (LOCK) {
                mLogFilter = filter;
            }
            return 0;
        }

        /** Fails the callback and answers false when this client can't change its subscriptions now. */
        private boolean checkSubscription(Set<String> peerIds, ResultCallback<Void> callback) {
            if (mReleased) {
                fail(callback, ErrorInfo.RELEASED, "client released");
                return false;
            }
            if (!isValidPeerSet(peerIds)) {
                fail(callback, ErrorInfo.INVALID_ARGUMENT, "peer set is empty or has an empty uid");
                return false;
            }
            if (mUid == null) {
                fail(callback, ErrorInfo.NOT_LOGGED_IN, "not logged in");
                return false;
            }
            return true;
        }

        @Override
        public void subscribePeersOnlineStatus(Set<String> peerIds, ResultCallback<Void> callback) {
            synchronized (LOCK) {
                if (!checkSubscription(peerIds, callback)) {
                    return;
                }
                mSubscriptions.addAll(peerIds);
                Map<String, Integer> status = new HashMap<>();
                for (String peerId : peerIds) {
                    status.put(peerId, ONLINE.containsKey(peerId) ? PEER_ONLINE : PEER_OFFLINE);
                }
                succeed(callback, null);
                RtmClientListener listener = mListener;
                post(() -> listener.onPeersOnlineStatusChanged(status));
            }
        }

        @Override
        public void unsubscribePeersOnlineStatus(Set<String> peerIds, ResultCallback<Void> callback) {
            synchronized (LOCK) {
                if (!checkSubscription(peerIds, callback)) {
                    return;
                }
                mSubscriptions.removeAll(peerIds);
                succeed(callback, null);
            }
        }
    }

    static final class Channel extends RtmChannel {

        private final Client mClient;
        private final String mName;
        private final RtmChannelListener mListener;
        private boolean mJoined;

        Channel(Client client, String name, RtmChannelListener listener) {
            mClient = client;
            mName = name;
            mListener = listener;
        }

        /** Fails the callback and returns false unless the client is usable and logged in. Call under LOCK. */
        private boolean checkLoggedIn(ResultCallback<?> callback) {
            if (mClient.mReleased) {
                fail(callback, ErrorInfo.RELEASED, "client released");
                return false;
            }
            if (mClient.mUid == null) {
                fail(callback, ErrorInfo.NOT_LOGGED_IN, "not logged in");
                return false;
            }
            return true;
        }

        private void postToListener(Consumer<RtmChannelListener> event) {
            RtmChannelListener listener = mListener;
            if (listener != null) {
                post(() -> event.accept(listener));
            }
        }

        /** Takes this member out; the others get onMemberLeft and the new count. Call under LOCK. */
        void removeMember() {
            String uid = mClient.mUid;
            mJoined = false;
            LinkedHashMap<String, Channel> members = CHANNELS.get(mName);
            if (members == null) {
                return;
            }
            members.remove(uid);
            if (members.isEmpty()) {
                CHANNELS.remove(mName);
                return;
            }
            RtmChannelMember left = new RtmChannelMember(uid, mName);
            for (Channel other : members.values()) {
                other.postToListener(listener -> listener.onMemberLeft(left));
            }
            int count = members.size();
            for (Channel other : members.values()) {
                other.postToListener(listener -> listener.onMemberCountUpdated(count));
            }
        }

        @Override
        public void join(ResultCallback<Void> callback) {
            synchronized (LOCK) {
                if (!checkLoggedIn(callback)) {
                    return;
                }
                if (mJoined) {
                    fail(callback, ErrorInfo.ALREADY, "already joined " + mName);
                    return;
                }
                mJoined = true;
                LinkedHashMap<String, Channel> members = CHANNELS.computeIfAbsent(mName, name -> new LinkedHashMap<>());
                members.put(mClient.mUid, this);
                succeed(callback, null);
                RtmChannelMember joined = new RtmChannelMember(mClient.mUid, mName);
                for (Channel other : members.values()) {
                    if (other != this) {
                        other.postToListener(listener -> listener.onMemberJoined(joined));
                    }
                }
                int count = members.size();
                for (Channel member : members.values()) {
                    member.postToListener(listener -> listener.onMemberCountUpdated(count));
                }
            }
        }

        @Override
        public void leave(ResultCallback<Void> callback) {
            synchronized (LOCK) {
                if (!checkLoggedIn(callback)) {
                    return;
                }
                if (!mJoined) {
                    fail(callback, ErrorInfo.NOT_IN_CHANNEL, "not in " + mName);
                    return;
                }
                succeed(callback, null);
                removeMember();
            }
        }

        @Override
        public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
            sendMessage(message, null, callback);
        }

        @Override
        public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
            synchronized (LOCK) {
                if (mClient.mReleased) {
                    fail(callback, ErrorInfo.RELEASED, "client released");
                    return;
                }
                if (message == null || message.getText() == null || message.getText().isEmpty()) {
                    fail(callback, ErrorInfo.INVALID_ARGUMENT, "message text is empty");
                    return;
                }
                if (!checkLoggedIn(callback)) {
                    return;
                }
                if (!mJoined) {
                    fail(callback, ErrorInfo.NOT_IN_CHANNEL, "not in " + mName);
                    return;
                }
                RtmChannelMember from = new RtmChannelMember(mClient.mUid, mName);
                String text = message.getText();
                for (Channel other : CHANNELS.get(mName).values()) {
                    if (other != this) {
                        RtmMessage copy = new RtmMessage(text);
                        other.postToListener(listener -> listener.onMessageReceived(copy, from));
                    }
                }
                succeed(callback, null);
            }
        }

        @Override
        public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
            synchronized (LOCK) {
                if (!checkLoggedIn(callback)) {
                    return;
                }
                if (!mJoined) {
                    fail(callback, ErrorInfo.NOT_IN_CHANNEL, "not in " + mName);
                    return;
                }
                List<RtmChannelMember> members = new ArrayList<>();
                for (String uid : CHANNELS.get(mName).keySet()) {
                    members.add(new RtmChannelMember(uid, mName));
                }
                succeed(callback, members);
            }
        }
    }
}
