// Stand-in for the NetEase NIM SDK's AuthServiceObserver (IM service): the client's login state and the account's
// other online devices.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A class here, not the SDK's interface; statusChanged and otherClientsChanged call the registered
 * observers directly.
 */
public class AuthServiceObserver {

    private final List<Observer<StatusCode>> status = new CopyOnWriteArrayList<>();
    private final List<Observer<List<OnlineClient>>> others = new CopyOnWriteArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) status.add(observer);
        else status.remove(observer);
    }

    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        if (register) others.add(observer);
        else others.remove(observer);
    }

    public void statusChanged(StatusCode code) {
        for (Observer<StatusCode> o : status) o.onEvent(code);
    }

    public void otherClientsChanged(List<OnlineClient> clients) {
        for (Observer<List<OnlineClient>> o : others) o.onEvent(clients);
    }
}
