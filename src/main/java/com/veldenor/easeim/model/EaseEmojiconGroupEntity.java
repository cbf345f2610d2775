/*
 * A read-only holder for one tab of the emoji menu: an icon resource id and a name, both fixed by
 * the constructor.
 */
package com.veldenor.easeim.model;

/**
 * 表情组（表情菜单的一个标签页）
 */
public class EaseEmojiconGroupEntity {

    private int icon;

    private String name;

    public EaseEmojiconGroupEntity(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
