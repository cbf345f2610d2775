// Stand-in for the NetEase NIM SDK's TeamFieldEnum (IM service): team fields an owner may change.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, Announcement, BeInviteMode
}
