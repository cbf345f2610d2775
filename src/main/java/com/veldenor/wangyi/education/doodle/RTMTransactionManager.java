/*
 * Turns whiteboard operations into Transaction objects and sends them as JSON messages through the
 * hosting TActivity. Most send methods only append to cache. A Handler on the main looper runs
 * timerTask every 60 ms, which packs the whole cache into one string, broadcasts it with
 * sendIMMessage and then empties the cache. The clear, clean-all, page-number and sync methods
 * skip the cache and send at once to the given account with sendSyncMessage. Several of them add a
 * sync-order transaction that carries pageIndex and recordId. Every payload that is sent is logged
 * under roomNo, and end() stops the timer.
 */
package com.veldenor.wangyi.education.doodle;

import android.os.Handler;

import com.google.gson.Gson;
import com.veldenor.util.WriteOperFile;
import com.veldenor.wangyi.DemoCache;
import com.veldenor.wangyi.base.ui.TActivity;
import com.veldenor.wangyi.education.util.EchoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送RTM消息的管理器
 */
class RTMTransactionManager {
    /**
     * Flush interval in milliseconds, as passed to Handler.postDelayed.
     */
    final private int TIMER_TASK_PERIOD = 60;

    /**
     * Transactions waiting for the next timer flush. The capacity of 1000 is only an initial size,
     * not a limit.
     */
    private List<Transaction> cache = new ArrayList<>(1000);

    Gson gson = new Gson();

    private int index = 0;

    private TActivity mContext;

    private Handler handler;

    private String roomNo;

    /**
     * The timer starts here, and its first flush comes 60 ms after construction. Until end() is
     * called, the Handler keeps reposting timerTask, which keeps this manager and its activity
     * reachable.
     */
    public RTMTransactionManager(String roomNo, TActivity activity) {
        mContext = activity;
        handler = new Handler(activity.getMainLooper());
        handler.postDelayed(timerTask, TIMER_TASK_PERIOD);

        this.roomNo = roomNo;
    }

    public void end() {
        handler.removeCallbacks(timerTask);
    }

    public void sendChooseImageTransaction(int id) {
        cache.add(new Transaction().makeChooseImage(id));
    }

    public void sendChooseGraph(int graphType) {
        cache.add(new Transaction().makeChooseGraph(graphType));
    }

    public void sendImageDeleteTransaction(int id) {
        cache.add(new Transaction().makeImageDelete(id));
    }

    public void sendGraphDelete(int id) {
        cache.add(new Transaction().makeGraphDelete(id));
    }

    public void sendImageScaleAndTranslateTransaction(float scale, float tx, float ty, int id) {
        cache.add(new Transaction().makeImageScaleAndTranslate(scale, tx, ty, id));
    }

    public void sendGraphScaleAndTranslate(float scale, float tx, float ty, int id, boolean flip_h) {
        cache.add(new Transaction().makeGraphScaleAndTranslate(scale, tx, ty, id, flip_h));
    }

    public void sendImageRotation(int id, float r, float cx, float cy) {
        cache.add(new Transaction().makeImageRotation(id, r, cx, cy));
    }

    public void sendGraphRotation(int id, float r) {
        cache.add(new Transaction().makeGraphRotation(id, r));
    }

    public void sendImageAddTransaction(String path, float rotation, float h, int id) {
        cache.add(new Transaction().makeImageAddTransaction(path, rotation, h, id));
    }

    public void sendGraphAdd(int type, float rotation, float x1, float y1, float x2, int id) {
        cache.add(new Transaction().makeGraphAdd(type, rotation, x1, y1, x2, id));
    }

    public void sendTextAdd(String text, float rotation, float size, float h, float w, float color_int, int type, int id) {
        cache.add(new Transaction().makeTextAdd(text, rotation, size, h, w, color_int, type, id));
    }

    public void sendTextTrans(float rotation, float cx, float cy, float w, int id) {
        cache.add(new Transaction().makeTextTrans(rotation, cx, cy, w, id));
    }

    public void sendTextDelete(int id) {
        cache.add(new Transaction().makeTextDelete(id));
    }

    public void sendImageFileAddTransaction(String url, float upload_w, float upload_h, int current_page, int imageID, int itemID) {
        cache.add(new Transaction().makeImageFileAddTransaction(url, upload_w, upload_h, current_page, imageID, itemID));
    }

    public void changePage(String url, int current_page, int id) {
        cache.add(new Transaction().makeImageChangeTransaction(url, current_page, id));
    }

    public void sendStartTransaction(float x, float y, int color, boolean middleware, float penSize) {
        cache.add(new Transaction().makeStartTransaction(x, y, color, middleware, penSize));
    }

    public void sendMoveTransaction(float x, float y, int color, boolean middleware, float penSize) {
        cache.add(new Transaction().makeMoveTransaction(x, y, color, middleware, penSize));
    }

    public void sendEndTransaction(float x, float y, int color, boolean middleware, float penSize) {
        cache.add(new Transaction().makeEndTransaction(x, y, color, middleware, penSize));
    }

    public void sendRevokeTransaction() {
        cache.add(new Transaction().makeRevokeTransaction());
    }

    /**
     * Sent at once rather than through cache, so it never waits for the timer. It goes only to
     * account, or is broadcast if account is null.
     */
    public void sendClearSelfTransaction(String account) {
        List<Transaction> temp = new ArrayList<>(1000);
        temp.add(new Transaction().makeClearSelfTransaction());
        sendToRemote(temp, account);
    }

    public void sendClearAckTransaction() {
        cache.add(new Transaction().makeClearAckTransaction());
    }

    /**
     * Clean-all and the sync-order transaction are packed into a single message, so the receiver
     * gets both together.
     */
    public void sendCleanAllTransaction(String account, int pageIndex, int recordId) {
        List<Transaction> temp = new ArrayList<>(1000);
        temp.add(new Transaction().makeCleanAllTransaction());
        temp.add(new Transaction().makeSyncOrderTransaction(pageIndex, recordId));
        sendToRemote(temp, account);
    }

    public void sendPageNumTransaction(int page, int totalpage, String account, int pageIndex, int recordId) {
        List<Transaction> temp = new ArrayList<>(1000);
        temp.add(new Transaction().makePageNum(page, totalpage));
        temp.add(new Transaction().makeSyncOrderTransaction(pageIndex, recordId));
        sendToRemote(temp, account);
    }

    /**
     * The cache parameter shadows the field. The given list is sent between the sync header and
     * the sync-order transaction, and the pending field cache is neither sent nor cleared.
     */
    public void sendSyncTransaction(String url, int current_page, List<Transaction> cache, String account, int pageIndex, int recordId) {
        List<Transaction> temp = new ArrayList<>(600);
        temp.add(new Transaction().makeSyncTransaction(url, current_page));
        temp.addAll(cache);
        temp.add(new Transaction().makeSyncOrderTransaction(pageIndex, recordId));
        sendToRemote(temp, account);
    }

    public void sendSyncPrepareTransaction() {
        cache.add(new Transaction().makeSyncPrepareTransaction());
    }

    public void sendSyncPrepareAckTransaction() {

        cache.add(new Transaction().makeSyncPrepareAckTransaction());
    }

    /**
     * The clear comes after sending, so every transaction queued before this call goes out exactly
     * once.
     */
    private void sendCacheTransaction() {
        sendToRemote(cache, null);
        cache.clear();
    }

    /**
     * Builds a map with messageType, content and recordTime and serializes it with Gson. A null or
     * empty list sends nothing and logs nothing. A non-null account adds a receiver and uses
     * sendSyncMessage; a null account broadcasts with sendIMMessage.
     */
    private void sendToRemote(List<Transaction> list, String account) {
        HashMap<String, Object> sortMap = new HashMap<>();
        sortMap.put("messageType", "WHITEBOARD");//消息类型
        if (list != null && !list.isEmpty()) {
            String ack = pack(list);
            sortMap.put("content", ack);
            sortMap.put("recordTime", EchoUtils.getNowTime());
            if (account != null) {
                sortMap.put("receiver", account);
                mContext.sendSyncMessage(gson.toJson(sortMap));
            } else {
                mContext.sendIMMessage(gson.toJson(sortMap));
            }

            WriteOperFile.saveLog(DemoCache.getContext(), "发送数据：" + ack, roomNo);
        }
    }

    /**
     * The content is sent exactly as given, without packing. Unlike sendToRemote, it is sent even
     * when the content is empty.
     */
    public void sendDoodleViewSize(String content, String account) {
        HashMap<String, Object> sortMap = new HashMap<>();
        sortMap.put("messageType", "WHITEBOARD");//消息类型
            sortMap.put("content", content);
            sortMap.put("recordTime", EchoUtils.getNowTime());
        if (account != null) {
            sortMap.put("receiver", account);
            mContext.sendSyncMessage(gson.toJson(sortMap));
        } else {
            mContext.sendIMMessage(gson.toJson(sortMap));
        }

        WriteOperFile.saveLog(DemoCache.getContext(), "发送数据：" + content, roomNo);
    }

    /**
     * Sends a fixed, already packed content string with the same addressing rules as sendToRemote.
     */
    public void sendSyncNotification(String account) {
        HashMap<String, Object> sortMap = new HashMap<>();
        sortMap.put("messageType", "WHITEBOARD");//消息类型
        sortMap.put("content", "32:;");
        sortMap.put("recordTime", EchoUtils.getNowTime());
        if (account != null) {
            sortMap.put("receiver", account);
            mContext.sendSyncMessage(gson.toJson(sortMap));
        } else {
            mContext.sendIMMessage(gson.toJson(sortMap));
        }

        WriteOperFile.saveLog(DemoCache.getContext(), "发送数据：32:;", roomNo);
    }

    /**
     * Iterates over a copy of the list, then joins the packed form of each transaction in order.
     * No separator is added here, so any delimiting comes from Transaction.pack.
     */
    private String pack(List<Transaction> list) {
        StringBuilder sb = new StringBuilder();
        List<Transaction> transactionList = new ArrayList<>();
        transactionList.addAll(list);
        for (Transaction transaction : transactionList) {
            sb.append(Transaction.pack(transaction));
        }

        return sb.toString();
    }

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {

            // Removing any pending copy before reposting keeps at most one timerTask queued at a
            // time.
            handler.removeCallbacks(timerTask);

            // An empty cache skips the send, so idle periods produce no messages or log lines.
            if (cache.size() > 0) {
                sendCacheTransaction();
            }

            handler.postDelayed(timerTask, TIMER_TASK_PERIOD);
        }
    };
}
