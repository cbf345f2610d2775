// Stand-in for the NetEase NIM SDK's Team (IM service): a team as one account sees it.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Team implements Serializable {

    public final String id;
    public final String owner;
    public final Set<String> members = new LinkedHashSet<>();
    public final Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
    private boolean myTeam;

    public Team(String id, String owner) {
        this.id = id;
        this.owner = owner;
        members.add(owner);
    }

    public Team seenBy(String account) {
        Team team = new Team(id, owner);
        team.members.clear();
        team.members.addAll(members);
        team.myTeam = members.contains(account);
        return team;
    }

    public String getId() {
        return id;
    }

    /** Whether the account this team was read for is still in it. */
    public boolean isMyTeam() {
        return myTeam;
    }
}
