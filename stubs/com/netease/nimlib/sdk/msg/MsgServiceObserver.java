// Stand-in for the NetEase NIM SDK's MsgServiceObserver (IM service): custom notifications received.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgServiceObserver {

    private final List<Observer<CustomNotification>> observers = new CopyOnWriteArrayList<>();

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        if (register) observers.add(observer);
        else observers.remove(observer);
    }

    /**
     * No such method in the SDK, where the server delivers notifications.
     */
    public void received(CustomNotification notification) {
        for (Observer<CustomNotification> o : observers) o.onEvent(notification);
    }
}
