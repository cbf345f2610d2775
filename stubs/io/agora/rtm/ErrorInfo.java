// Stand-in for the Agora RTM SDK's ErrorInfo (signalling service): why a call failed. The codes are this
// stand-in's own, one table for every call; only 6 (already joined) is read by the app:
//   3   invalid argument: empty uid, peer id or peer set, missing message, empty message text
//   4   peer offline: sendMessageToPeer to a uid that is not logged in
//   5   not in channel: leave, sendMessage or getMembers on a channel that is not joined
//   6   already done: join on a channel already joined, login on a client already logged in
//   101 client released
//   102 not logged in
package io.agora.rtm;

public class ErrorInfo {

    static final int INVALID_ARGUMENT = 3;
    static final int PEER_OFFLINE = 4;
    static final int NOT_IN_CHANNEL = 5;
    static final int ALREADY = 6;
    static final int RELEASED = 101;
    static final int NOT_LOGGED_IN = 102;

    private final int mErrorCode;
    private final String mErrorDescription;

    ErrorInfo(int errorCode, String errorDescription) {
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + mErrorCode + ", errorDescription='" + mErrorDescription + "'}";
    }
}
