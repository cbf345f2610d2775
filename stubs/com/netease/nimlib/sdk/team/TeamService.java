// Stand-in for the NetEase NIM SDK's TeamService (IM service: teams kept in the process). A team has an owner and
// members; a request about a team that does not exist fails with 803, one that only the owner may make with 802.
// Quitting or dismissing tells each client that loses the team (observeTeamRemove).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamService {

    static final Map<String, Team> sTeams = new HashMap<>();

    private final NIMClient client;

    public TeamService(NIMClient client) {
        this.client = client;
    }

    /** The team as made by its owner's app (the project's own code never makes one). */
    public static Team open(String teamId, String owner) {
        Team team = new Team(teamId, owner);
        sTeams.put(teamId, team);
        return team;
    }

    public static Team find(String teamId) {
        return sTeams.get(teamId);
    }

    public InvocationFuture<Void> quitTeam(String teamId) {
        Team team = sTeams.get(teamId);
        if (team == null || !team.members.contains(client.account)) return new InvocationFuture<>(803, null);
        team.members.remove(client.account);
        removed(team, client.account);
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        Team team = sTeams.get(teamId);
        if (team == null) return new InvocationFuture<>(803, null);
        if (!team.owner.equals(client.account)) return new InvocationFuture<>(802, null);
        team.fields.put(field, value);
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<Void> dismissTeam(String teamId) {
        Team team = sTeams.get(teamId);
        if (team == null) return new InvocationFuture<>(803, null);
        if (!team.owner.equals(client.account)) return new InvocationFuture<>(802, null);
        sTeams.remove(teamId);
        for (String member : new ArrayList<>(team.members)) {
            team.members.remove(member);
            removed(team, member);
        }
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        Team team = sTeams.get(teamId);
        if (team == null) return new InvocationFuture<>(803, null);
        List<String> added = new ArrayList<>();
        for (String account : accounts) {
            if (team.members.add(account)) added.add(account);
        }
        return new InvocationFuture<>(200, added);
    }

    private static void removed(Team team, String account) {
        for (NIMClient c : NIMClient.online()) {
            if (c.account.equals(account)) {
                Team seen = team.seenBy(account);
                NIMClient.post(() -> c.teamObserver.teamRemoved(seen));
            }
        }
    }
}
