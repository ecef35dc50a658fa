/*
 * Converts a String to a CharSequence by wrapping it in a CSString, and passes null through
 * unchanged.
 */
package com.talsavel.multiwechat.editor.utils;

public class Cast {
    /**
     * 格式转换
     */
    public static final CharSequence toCharSequence(String value) {
        if (value == null)
            return null;
        return new CSString(value);
    }
}
