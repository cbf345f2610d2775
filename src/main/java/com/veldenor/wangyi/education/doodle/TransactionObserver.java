/*
 * Callback interface that receives an action string with a list of Transaction objects.
 */
package com.veldenor.wangyi.education.doodle;

import java.util.List;

/**
 * 事物接口
 */
public interface TransactionObserver {
    void onTransaction(String action, List<Transaction> transactionList);
}
