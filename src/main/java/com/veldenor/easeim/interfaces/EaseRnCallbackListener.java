/*
 * Callbacks to close the screen, rename a group, and report OSS upload success or failure.
 */
package com.veldenor.easeim.interfaces;

public interface EaseRnCallbackListener {
    void finishActivity();

    void upGroupName(String groupName, String groupId);

    void upFileOssSuccess(String oSSPath, String extend);

    void upFileOssFail();
}
