/*
 * Two settings that UserSpUtils reads and saves together; both default to false.
 */
package com.talsavel.multiwechat.bean;

public class UserModel {
    public boolean isChangeName;
    public boolean isProtect;
}
