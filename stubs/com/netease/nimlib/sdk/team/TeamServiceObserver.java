// Stand-in for the NetEase NIM SDK's TeamServiceObserver (IM service): teams this client is no longer in.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeamServiceObserver {

    private final List<Observer<Team>> removes = new CopyOnWriteArrayList<>();

    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        if (register) removes.add(observer);
        else removes.remove(observer);
    }

    public void teamRemoved(Team team) {
        for (Observer<Team> o : removes) o.onEvent(team);
    }
}
