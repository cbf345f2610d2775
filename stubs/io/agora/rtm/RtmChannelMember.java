// Stand-in for the Agora RTM SDK's RtmChannelMember (signalling service): a user in a channel, as handed to
// channel listeners and returned by RtmChannel.getMembers.
package io.agora.rtm;

public class RtmChannelMember {

    private final String mUserId;
    private final String mChannelId;

    RtmChannelMember(String userId, String channelId) {
        mUserId = userId;
        mChannelId = channelId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getChannelId() {
        return mChannelId;
    }
}
