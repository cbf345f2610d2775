// Stand-in for the Agora RTM SDK's RtmChannelAttribute (signalling service): only a type in a listener
// signature; channel attributes are not kept, so onAttributesUpdated is never fired.
package io.agora.rtm;

public class RtmChannelAttribute {

    RtmChannelAttribute() {
    }
}
