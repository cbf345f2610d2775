// Stand-in for the Agora RTM SDK's RtmChannel (signalling service): one client's handle on a named channel,
// made by RtmClient.createChannel. Joining needs the client to be logged in; the outcome of every call arrives
// through its ResultCallback on the service's dispatcher thread (see RtmClient and ErrorInfo).
package io.agora.rtm;

import java.util.List;

public abstract class RtmChannel {

    /** Joins; the other members get onMemberJoined, then every member gets onMemberCountUpdated. */
    public abstract void join(ResultCallback<Void> callback);

    /** Leaves; the other members get onMemberLeft and onMemberCountUpdated. */
    public abstract void leave(ResultCallback<Void> callback);

    /** Sends to every other member; onSuccess comes after the message is handed to them. */
    public abstract void sendMessage(RtmMessage message, ResultCallback<Void> callback);

    public abstract void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback);

    /** The members in the order they joined, this client included. */
    public abstract void getMembers(ResultCallback<List<RtmChannelMember>> callback);

    /** The uids now in this channel, in join order (what a server-side channel query sees; the backend stand-in asks it). */
    public static List<String> memberIds(String channelId) {
        return RtmService.memberIds(channelId);
    }
}
