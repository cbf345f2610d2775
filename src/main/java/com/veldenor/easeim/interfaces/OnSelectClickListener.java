/*
 * Reports a selection click as an integer type code.
 */
package com.veldenor.easeim.interfaces;

public interface OnSelectClickListener {
    void onClickListener(int type);
}
