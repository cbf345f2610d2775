// Stand-in for the Agora RTM SDK's RtmFileMessage (signalling service): only a type in listener signatures;
// nothing here creates or sends one.
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {

    RtmFileMessage() {
    }
}
