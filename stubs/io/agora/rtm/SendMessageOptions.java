// Stand-in for the Agora RTM SDK's SendMessageOptions (signalling service): flags the app sets on a send. They
// are accepted and ignored: no history is kept and no message is held for an offline peer.
package io.agora.rtm;

public class SendMessageOptions {

    public boolean enableHistoricalMessaging;
    public boolean enableOfflineMessaging;

    public SendMessageOptions() {
    }
}
