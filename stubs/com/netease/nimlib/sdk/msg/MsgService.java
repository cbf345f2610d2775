// Stand-in for the NetEase NIM SDK's MsgService (IM service): custom notifications. One to a team reaches the
// team's other members that are online (MsgServiceObserver); to a user, that user's online clients. Fails with 803
// for a team that does not exist.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.Collections;
import java.util.Set;

public class MsgService {

    private final NIMClient client;

    public MsgService(NIMClient client) {
        this.client = client;
    }

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        Set<String> to;
        if (notification.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamService.find(notification.getSessionId());
            if (team == null) return new InvocationFuture<>(803, null);
            to = team.members;
        } else {
            to = Collections.singleton(notification.getSessionId());
        }
        notification.setFromAccount(client.account);
        for (NIMClient c : NIMClient.online()) {
            if (c != client && to.contains(c.account)) NIMClient.post(() -> c.msgObserver.received(notification));
        }
        return new InvocationFuture<>(200, null);
    }
}
