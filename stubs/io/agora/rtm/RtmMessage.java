// Stand-in for the Agora RTM SDK's RtmMessage (signalling service): a text message. Made by
// RtmClient.createMessage(); each receiver gets its own copy, taken when the message is sent.
package io.agora.rtm;

public class RtmMessage {

    private String mText = "";

    RtmMessage() {
    }

    RtmMessage(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
