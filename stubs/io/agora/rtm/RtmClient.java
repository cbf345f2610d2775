// Stand-in for the Agora RTM SDK's RtmClient (signalling service): a client of an in-process service that
// routes for real between every RtmClient of this process, so a test can play the other side of a room with a
// second client. createInstance needs no Context (null is fine) and makes a new client on each call.
//
// Every callback (results, messages, members, counts, connection state, presence) is delivered in order on one
// process-wide daemon thread, never inside the caller's call. Callbacks queued before release() are still
// delivered; nothing is queued for a client after release(). Nothing needs resetting between tests: logout()
// and release() take the client out of every channel and subscription.
//
// Connection states: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting, 5 aborted. Reasons: 1 login,
// 2 login success, 6 logout, 8 remote login. The transitions are
//   login                              -> (2, 1) then (3, 2)
//   logout                             -> (1, 6)
//   the same uid logs in on another    -> (5, 8) to the older client, which is logged out (the app reads
//   client                                5 with reason 8 as "logged in on another device")
//   release                            -> none
// 4 (reconnecting) is never entered: the in-process service does not drop.
package io.agora.rtm;

import android.content.Context;

import java.util.Set;

public abstract class RtmClient {

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener)
            throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is required");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is required");
        }
        return new RtmService.Client(listener);
    }

    /** Logs in as uid (the token is not checked). Logged-in peers subscribed to uid see it online. */
    public abstract void login(String token, String uid, ResultCallback<Void> callback);

    /** Leaves every joined channel, drops all subscriptions; subscribers see this uid offline. */
    public abstract void logout(ResultCallback<Void> callback);

    /** Logs out without callbacks to this client, then makes it unusable. */
    public abstract void release();

    /** Throws a RuntimeException if channelId is empty or this client already has a channel by that name. */
    public abstract RtmChannel createChannel(String channelId, RtmChannelListener listener);

    public abstract RtmMessage createMessage();

    /** Fails with code 4 if no client is logged in as peerId; options are ignored. */
    public abstract void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
                                           ResultCallback<Void> callback);

    /** Keeps the path; nothing is written. Returns 0. */
    public abstract int setLogFile(String filePath);

    /** Keeps the filter. Returns 0. */
    public abstract int setLogFilter(int filter);

    /** onSuccess, then one onPeersOnlineStatusChanged with the current status of every peer in the set. */
    public abstract void subscribePeersOnlineStatus(Set<String> peerIds, ResultCallback<Void> callback);

    public abstract void unsubscribePeersOnlineStatus(Set<String> peerIds, ResultCallback<Void> callback);
}
