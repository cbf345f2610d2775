package com.veldenor.wangyi.education.doodle;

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

    public static TransactionCenter getInstance() {
        return instance;
    }

    public void setDoodleViewInited(boolean doodleViewInited) {
        this.doodleViewInited = doodleViewInited;
    }

    public Map<String, Map<String, List<Transaction>>> getSyncCache() {
        return syncCache;
    }
}
