// Stand-in for the NetEase NIM SDK's TeamBeInviteModeEnum (IM service): whether an invited member must agree.
package com.netease.nimlib.sdk.team.constant;

public enum TeamBeInviteModeEnum {
    NeedAuth, NoAuth
}
