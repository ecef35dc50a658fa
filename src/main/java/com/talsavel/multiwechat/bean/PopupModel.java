/*
 * A plain holder for a popup's placement: x and y position, width and height, and the layout of
 * its content. Every field starts at 0, and each one has a getter and a setter that return or
 * store it unchanged.
 */
package com.talsavel.multiwechat.bean;

/**
 * Where and how large a popup is shown, and the layout it holds.
 */
public class PopupModel {
    private int xPos;
    private int yPos;
    private int vWidth;
    private int vHeight;
    /**
     * A layout resource id, not a View.
     */
    private int contentView;

    public int getxPos() {
        return xPos;
    }

    public void setxPos(int xPos) {
        this.xPos = xPos;
    }

    public int getyPos() {
        return yPos;
    }

    public void setyPos(int yPos) {
        this.yPos = yPos;
    }

    public int getvWidth() {
        return vWidth;
    }

    public void setvWidth(int vWidth) {
        this.vWidth = vWidth;
    }

    public int getvHeight() {
        return vHeight;
    }

    public void setvHeight(int vHeight) {
        this.vHeight = vHeight;
    }

    public int getContentView() {
        return contentView;
    }

    public void setContentView(int contentView) {
        this.contentView = contentView;
    }
}
