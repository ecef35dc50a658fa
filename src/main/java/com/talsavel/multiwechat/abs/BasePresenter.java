/*
 * A presenter contract with one start method that begins its work.
 */
package com.talsavel.multiwechat.abs;

public interface BasePresenter {

    void start();
}
