// Stand-in for the Hyphenate (Easemob) IM SDK's EMGroupManager: the groups known to the in-process service (every
// group a message has been sent to; every user is in every group, see EMClient).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    private final EMClient client;
    private final List<String> groups = new ArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void loadAllGroups() {
        synchronized (EMClient.LOCK) {
            groups.clear();
            groups.addAll(EMClient.GROUPS);
        }
    }

    public List<String> getAllGroups() {
        synchronized (EMClient.LOCK) {
            return new ArrayList<>(groups);
        }
    }
}
