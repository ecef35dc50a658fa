package com.talsavel.multiwechat.bean;

public class CommonBean {
    /** The name entered for the next copy; MultOpenManager takes it and clears it. */
    public static String tempChangeName;
}
