package com.veldenor.easeim.interfaces;

/**
 * emojicon menu listener
 *
 */
public interface EaseEmojiconMenuListener {

    /**
     * on emojicon clicked
     * @param object  EaseEmojicon or EaseEmojiconGroupEntity
     */
    void onExpressionClicked(Object object);

    /**
     * on delete button clicked
     */
    default void onDeleteImageClicked(){}
}
