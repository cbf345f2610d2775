package com.veldenor.wangyi.education.util;

import java.util.Random;

/**
 * 聊天发言人颜色：a sender with no colour yet gets one of COLOR_ARRAY at random.
 */
public class MessageUtil {

    public static final int[] COLOR_ARRAY = {
            0xFFF27F53, 0xFF2E7DD7, 0xFF3DB46D, 0xFF9B59B6, 0xFFE6A23C, 0xFF1ABC9C, 0xFFE74C3C, 0xFF607D8B
    };

    public static final Random RANDOM = new Random();
}
