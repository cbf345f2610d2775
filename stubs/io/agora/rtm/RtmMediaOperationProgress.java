// Stand-in for the Agora RTM SDK's RtmMediaOperationProgress (signalling service): only a type in listener
// signatures; no media is uploaded or downloaded, so no progress is ever reported.
package io.agora.rtm;

public class RtmMediaOperationProgress {

    RtmMediaOperationProgress() {
    }
}
