// Stand-in for the NetEase NIM SDK's SessionTypeEnum (IM service): the kind of conversation.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team
}
