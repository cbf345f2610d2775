package com.veldenor.wangyi.education.model;

/**
 * 故障选项：one fault a user can tick in the fault report, its code (attrCode) and its text
 * (description). Starts unticked.
 */
public class MalfunctionInfo {

    private String code;
    private String value;
    private boolean check;

    public MalfunctionInfo(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
