/*
 * Turns whiteboard edits into Transaction records and hands them to TransactionCenter.sendToRemote
 * for one session. The constructor starts a self-reposting timer on the main looper, so the cache
 * that the queuing methods fill is drained on that thread. end() must be called to stop the timer,
 * otherwise the Handler keeps reposting it. Records sent at once bypass cache, so they reach the
 * RTS layer before strokes still waiting for a flush.
 */
package com.veldenor.wangyi.education.doodle;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板数据的发送管理：strokes and image edits are batched and sent to the whole RTS session every 60 ms through
 * TransactionCenter; clear, page and sync messages go at once. Received data reaches the registered observer
 * through TransactionCenter.
 */
class TransactionManager {

    /**
     * Delay in milliseconds, used both for the first post and for every repost.
     */
    final private int TIMER_TASK_PERIOD = 60;

    /**
     * Records waiting for the next flush; 1000 is only the initial capacity, not a limit.
     */
    private List<Transaction> cache = new ArrayList<>(1000);

    private String sessionId;

    private String account;

    private Handler handler;

    public TransactionManager(String sessionId, String account, Context context) {
        this.sessionId = sessionId;
        this.account = account;
        // Bound to the main looper of the given context, so timerTask runs on the main thread
        // whichever thread builds the manager.
        handler = new Handler(context.getMainLooper());
        handler.postDelayed(timerTask, TIMER_TASK_PERIOD);
    }

    public void registerTransactionObserver(TransactionObserver observer) {
        // Observers are keyed by sessionId only, so a second manager for the same session replaces
        // the first one's observer.
        TransactionCenter.getInstance().registerObserver(sessionId, observer);
    }

    /**
     * Stops the timer; what is still in cache is not sent.
     */
    public void end() {
        handler.removeCallbacks(timerTask);
    }

    public void sendStartTransaction(float x, float y, int color, boolean eraser, float size) {
        // Start, move and end records are queued in call order, so one flush packs a stroke in the
        // order it was drawn.
        cache.add(new Transaction().makeStartTransaction(x, y, color, eraser, size));
    }

    public void sendMoveTransaction(float x, float y, int color, boolean eraser, float size) {
        cache.add(new Transaction().makeMoveTransaction(x, y, color, eraser, size));
    }

    public void sendEndTransaction(float x, float y, int color, boolean eraser, float size) {
        cache.add(new Transaction().makeEndTransaction(x, y, color, eraser, size));
    }

    public void sendRevokeTransaction() {
        cache.add(new Transaction().makeRevokeTransaction());
    }

    public void sendClearSelfTransaction() {
        // Goes through sendNow rather than cache, so it is sent ahead of any strokes still queued.
        sendNow(null, new Transaction().makeClearSelfTransaction());
    }

    public void sendCleanAllTransaction() {
        sendNow(null, new Transaction().makeCleanAllTransaction());
    }

    public void sendSyncPrepareTransaction() {
        // Unlike sendSyncTransaction, prepare and ack records wait in cache for the next flush.
        cache.add(new Transaction().makeSyncPrepareTransaction());
    }

    public void sendSyncPrepareAckTransaction() {
        cache.add(new Transaction().makeSyncPrepareAckTransaction());
    }

    public void sendPageNumTransaction(int page, int total) {
        sendNow(null, new Transaction().makePageNum(page, total));
    }

    /**
     * Sends the records that account key drew on the page to toAccount (everyone when null).
     */
    public void sendSyncTransaction(String toAccount, String key, int page, List<Transaction> transactions) {
        // Bypasses cache and sends to toAccount as given; an empty or null list is dropped inside
        // sendToRemote.
        TransactionCenter.getInstance().sendToRemote(sessionId, toAccount, transactions);
    }

    public void sendFlipTransaction(String account, int page, int pos, int notifyId) {
        // The record carries the account passed in, which shadows the manager's own account field.
        sendNow(null, new Transaction().makeFlipTransaction(account, page, pos, notifyId));
    }

    public void sendChooseImageTransaction(int index) {
        cache.add(new Transaction().makeChooseImage(index));
    }

    public void sendImageDeleteTransaction(int index) {
        cache.add(new Transaction().makeImageDelete(index));
    }

    public void sendImageAddTransaction(String path, float w, float h, int index) {
        cache.add(new Transaction().makeImageAddTransaction(path, w, h, index));
    }

    public void sendImageScaleAndTranslateTransaction(float rate, float tx, float ty, int index) {
        cache.add(new Transaction().makeImageScaleAndTranslate(rate, tx, ty, index));
    }

    public void sendImageRotation(int index, float rotation, float x, float y) {
        cache.add(new Transaction().makeImageRotation(index, rotation, x, y));
    }

    private void sendNow(String toAccount, Transaction transaction) {
        // Wrapping one record in a list reuses sendToRemote's packing; a null toAccount means the
        // whole session.
        List<Transaction> temp = new ArrayList<>(1);
        temp.add(transaction);
        TransactionCenter.getInstance().sendToRemote(sessionId, toAccount, temp);
    }

    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Removing any pending post first means the repost at the end leaves exactly one
            // timerTask queued.
            handler.removeCallbacks(timerTask);
            if (cache.size() > 0) {
                // sendToRemote copies the list and packs it into bytes before returning, so
                // clearing cache right after loses nothing.
                TransactionCenter.getInstance().sendToRemote(sessionId, null, cache);
                cache.clear();
            }
            // Reposts after every run, empty or not, until end() removes it.
            handler.postDelayed(timerTask, TIMER_TASK_PERIOD);
        }
    };
}
