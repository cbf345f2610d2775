/*
 * Plain public fields that a screen fills in to set up its title bar.
 */
package com.veldenor.wangyi.education.common.activity;

/**
 * 设置TitleBar各属性
 */
public class ToolBarOptions {
    public int logoId;
    public int titleId;
    public String titleString;
    public int navigateId;
    public boolean isNeedNavigate;
}
