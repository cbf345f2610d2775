// Stand-in for the Agora RTM SDK's RtmImageMessage (signalling service): only a type in listener signatures;
// nothing here creates or sends one.
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {

    RtmImageMessage() {
    }
}
