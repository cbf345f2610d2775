package com.veldenor.wangyi.education.doodle;

import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 白板数据中心（单例）：keeps whether a whiteboard is open and the sync data cached per session until one is.
 */
public class TransactionCenter {

    private static final TransactionCenter instance = new TransactionCenter();

    private volatile boolean doodleViewInited;

    /**
     * session id -> account -> transactions
     */
    private final Map<String, Map<String, List<Transaction>>> syncCache = new ConcurrentHashMap<>();

    /**
     * session id -> the whiteboard's observers
     */
    private final Map<String, TransactionObserver> observers = new ConcurrentHashMap<>();
    private final Map<String, OnlineStatusObserver> onlineStatusObservers = new ConcurrentHashMap<>();

    public static TransactionCenter getInstance() {
        return instance;
    }

    public void setDoodleViewInited(boolean doodleViewInited) {
        this.doodleViewInited = doodleViewInited;
    }

    public Map<String, Map<String, List<Transaction>>> getSyncCache() {
        return syncCache;
    }

    public void registerObserver(String sessionId, TransactionObserver observer) {
        observers.put(sessionId, observer);
    }

    public void registerOnlineStatusObserver(String sessionId, OnlineStatusObserver observer) {
        onlineStatusObservers.put(sessionId, observer);
    }

    public void unregisterObservers(String sessionId) {
        observers.remove(sessionId);
        onlineStatusObservers.remove(sessionId);
    }

    /**
     * Packs the list into one RTS message of the session: to toAccount, or to everyone when it is null. An empty list
     * sends nothing.
     */
    public void sendToRemote(String sessionId, String toAccount, List<Transaction> transactions) {
        if (sessionId == null || transactions == null || transactions.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Transaction transaction : new ArrayList<>(transactions)) {
            sb.append(Transaction.pack(transaction));
        }
        byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
        RTSManager2.getInstance().sendData(new RTSTunData(sessionId, toAccount, data, data.length));
    }

    /**
     * Splits the received text on ";" and hands the records to the session's whiteboard; before a whiteboard is open
     * they are kept in the sync cache under the sender.
     */
    public void onReceive(String sessionId, String account, String data) {
        List<Transaction> list = new ArrayList<>();
        for (String record : data.split(";")) {
            Transaction transaction = Transaction.unpack(record);
            if (transaction != null) {
                list.add(transaction);
            }
        }
        TransactionObserver observer = observers.get(sessionId);
        if (doodleViewInited && observer != null) {
            observer.onTransaction(account, list);
        } else {
            Map<String, List<Transaction>> bySender = syncCache.get(sessionId);
            if (bySender == null) {
                bySender = new ConcurrentHashMap<>();
                syncCache.put(sessionId, bySender);
            }
            List<Transaction> cached = bySender.get(account);
            if (cached == null) {
                cached = new ArrayList<>();
                bySender.put(account, cached);
            }
            cached.addAll(list);
        }
    }

    public void drawHistory(String sessionId) {
        OnlineStatusObserver observer = onlineStatusObservers.get(sessionId);
        if (observer != null) {
            observer.drawHistory();
        }
    }

    public void onNetWorkChange(String sessionId, boolean isCreator) {
        OnlineStatusObserver observer = onlineStatusObservers.get(sessionId);
        if (observer != null) {
            observer.onNetWorkChange(isCreator);
        }
    }
}
