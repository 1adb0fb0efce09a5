/*
 * True for empty text or text made only of whitespace that trim removes; null text throws.
 */
package com.drabefen.manager.util;

public class StringUtils {
    /** 是否全是空格 */
    public static boolean isAllSpace(String text) {
        return text.trim().isEmpty();
    }
}
