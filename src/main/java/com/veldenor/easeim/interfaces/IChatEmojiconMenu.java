package com.veldenor.easeim.interfaces;

import com.veldenor.easeim.model.EaseEmojiconGroupEntity;

import java.util.List;

/**
 * Emoji menu contract. Groups are added singly or as a list, and removed by their position in the
 * group list.
 */
public interface IChatEmojiconMenu {

    /**
     * add emojicon group
     */
    void addEmojiconGroup(EaseEmojiconGroupEntity emojiconGroup);

    /**
     * add emojicon groups
     */
    void addEmojiconGroup(List<EaseEmojiconGroupEntity> emojiconGroupList);

    /**
     * remove emojicon group
     */
    void removeEmojiconGroup(int position);

    /**
     * whether show at tab bar at the bottom of menu
     */
    void setTabBarVisibility(boolean visible);

    /**
     * set emoji menu listener
     */
    void setEmojiconMenuListener(EaseEmojiconMenuListener listener);
}
