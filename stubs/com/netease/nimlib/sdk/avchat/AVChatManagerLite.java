// Stand-in for the NetEase NIM SDK's AVChatManagerLite (audio/video calls): the control commands that the other
// members of the app client's room send it.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManagerLite {

    private final List<Observer<AVChatControlEvent>> observers = new CopyOnWriteArrayList<>();

    public static AVChatManagerLite getInstance() {
        return NIMClient.current().avChat.lite;
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        if (register) observers.add(observer);
        else observers.remove(observer);
    }

    void notify(AVChatControlEvent event) {
        for (Observer<AVChatControlEvent> o : observers) o.onEvent(event);
    }
}
