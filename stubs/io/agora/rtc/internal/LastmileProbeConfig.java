// Stand-in for the Agora RTC SDK's LastmileProbeConfig (media engine): what the last-mile probe measures.
package io.agora.rtc.internal;

public class LastmileProbeConfig {

    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
