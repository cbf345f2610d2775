/*
 * Receives the copy, transpond and revocation button clicks for a chat message, the latter two
 * with its list position.
 */
package com.veldenor.easeim.interfaces;

import android.view.View;

import com.hyphenate.chat.EMMessage;

public interface MsgOperationClicked {


    void onClickCopyBtn(View view, EMMessage emMessage);

    void onClickTranspondBtn(View view, EMMessage emMessage, int position);

    void onClickRevocationBtn(View view, EMMessage emMessage, int position);
}
