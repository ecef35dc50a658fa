/*
 * Implements CharSequence over a String, passing length, charAt and toString straight to it.
 * subSequence wraps the substring in a new CSString, so slices keep this type. Out-of-range
 * indices throw as they would on the String.
 */
package com.talsavel.multiwechat.editor.utils;

/**
 * A String seen as a CharSequence.
 */
public class CSString implements CharSequence {
    private final String value;

    public CSString(String value) {
        this.value = value;
    }

    @Override
    public int length() {
        return value.length();
    }

    @Override
    public char charAt(int index) {
        return value.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new CSString(value.substring(start, end));
    }

    @Override
    public String toString() {
        return value;
    }
}
