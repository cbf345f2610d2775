// Stand-in for the NetEase NIM SDK's RTSManager2 (real-time sessions: a data channel between clients; not rebuilt).
// Sessions are kept in the process and route for real: the data a client sends (sendData) reaches the other
// clients in the session (all, or the one account named), each as an RTSTunData from the sender. Joining connects
// the client (onConnectResult) and tells both sides who joined (onUserJoin); leaving tells the others (onUserLeave).
// createSession fails with 417 when the session exists, joinSession with 404 when it does not. Answers and events
// come on the main thread, after the request.
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTSManager2 {

    private static final Map<String, Session> sSessions = new HashMap<>();
    private static long sNextChannelId = 1;

    private static final class Session {
        final long channelId = sNextChannelId++;
        final String extra;
        final List<RTSManager2> members = new ArrayList<>();

        Session(String extra) {
            this.extra = extra;
        }
    }

    private final NIMClient client;
    private final Map<String, List<RTSChannelStateObserver>> stateObservers = new HashMap<>();
    private final Map<String, List<Observer<RTSTunData>>> dataObservers = new HashMap<>();

    public RTSManager2(NIMClient client) {
        this.client = client;
    }

    public static RTSManager2 getInstance() {
        return NIMClient.current().rts;
    }

    private static <T> void answer(RTSCallback<T> callback, int code, T value) {
        if (callback == null) return;
        NIMClient.post(() -> {
            if (code == 200) callback.onSuccess(value);
            else callback.onFailed(code);
        });
    }

    private static <T> List<T> of(Map<String, List<T>> map, String session) {
        List<T> list = map.get(session);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            map.put(session, list);
        }
        return list;
    }

    public void createSession(String sessionName, String extra, RTSCallback<Void> callback) {
        if (sSessions.containsKey(sessionName)) {
            answer(callback, 417, null);
            return;
        }
        sSessions.put(sessionName, new Session(extra));
        answer(callback, 200, null);
    }

    public void joinSession(String sessionName, boolean recordData, RTSCallback<RTSData> callback) {
        Session s = sSessions.get(sessionName);
        if (s == null) {
            answer(callback, 404, null);
            return;
        }
        answer(callback, 200, new RTSData(s.channelId, s.extra));
        if (s.members.contains(this)) return;
        List<RTSManager2> others = new ArrayList<>(s.members);
        s.members.add(this);
        NIMClient.post(() -> {
            for (RTSChannelStateObserver o : of(stateObservers, sessionName)) {
                o.onConnectResult(sessionName, RTSTunnelType.DATA, s.channelId, 200, "");
                o.onChannelEstablished(sessionName, RTSTunnelType.DATA);
                for (RTSManager2 m : others) o.onUserJoin(sessionName, RTSTunnelType.DATA, m.client.account);
            }
            for (RTSManager2 m : others) {
                for (RTSChannelStateObserver o : of(m.stateObservers, sessionName)) {
                    o.onUserJoin(sessionName, RTSTunnelType.DATA, client.account);
                }
            }
        });
    }

    public void leaveSession(String sessionName, RTSCallback<Void> callback) {
        Session s = sSessions.get(sessionName);
        if (s == null || !s.members.remove(this)) {
            answer(callback, 404, null);
            return;
        }
        answer(callback, 200, null);
        for (RTSManager2 m : new ArrayList<>(s.members)) {
            NIMClient.post(() -> {
                for (RTSChannelStateObserver o : of(m.stateObservers, sessionName)) {
                    o.onUserLeave(sessionName, RTSTunnelType.DATA, client.account, 0);
                }
            });
        }
    }

    public void leaveAll() {
        for (Map.Entry<String, Session> e : sSessions.entrySet()) {
            if (e.getValue().members.contains(this)) leaveSession(e.getKey(), null);
        }
    }

    public void observeChannelState(String sessionName, RTSChannelStateObserver observer, boolean register) {
        if (register) of(stateObservers, sessionName).add(observer);
        else of(stateObservers, sessionName).remove(observer);
    }

    public void observeReceiveData(String sessionName, Observer<RTSTunData> observer, boolean register) {
        if (register) of(dataObservers, sessionName).add(observer);
        else of(dataObservers, sessionName).remove(observer);
    }

    /** Sends to the account the data names, or to every other member when it names none; false outside the session. */
    public boolean sendData(RTSTunData data) {
        Session s = sSessions.get(data.getSessionId());
        if (s == null || !s.members.contains(this)) return false;
        byte[] bytes = java.util.Arrays.copyOf(data.getData(), data.getLength());
        for (RTSManager2 m : s.members) {
            if (m == this || (data.getAccount() != null && !data.getAccount().equals(m.client.account))) continue;
            RTSTunData received = new RTSTunData(data.getSessionId(), client.account, bytes, bytes.length);
            NIMClient.post(() -> {
                for (Observer<RTSTunData> o : of(m.dataObservers, data.getSessionId())) o.onEvent(received);
            });
        }
        return true;
    }
}
