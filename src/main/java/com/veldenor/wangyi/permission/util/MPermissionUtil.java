package com.veldenor.wangyi.permission.util;

import java.util.List;

/**
 * 权限工具
 */
public class MPermissionUtil {

    /**
     * Short permission names joined by commas, e.g. "CAMERA,RECORD_AUDIO"; an empty or null list gives "".
     */
    public static String toString(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        if (permissions != null) {
            for (String p : permissions) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(p.substring(p.lastIndexOf('.') + 1));
            }
        }
        return sb.toString();
    }
}
