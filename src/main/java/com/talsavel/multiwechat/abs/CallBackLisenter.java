/*
 * A result callback: onSuccess carries a message and onFail carries nothing.
 */
package com.talsavel.multiwechat.abs;

public interface CallBackLisenter {

    void onSuccess(String msg);

    void onFail();
}
