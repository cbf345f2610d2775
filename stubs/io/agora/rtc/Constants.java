// Stand-in for the Agora RTC SDK's Constants (media engine): the channel profile and client role values the app sets.
package io.agora.rtc;

public class Constants {

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
}
