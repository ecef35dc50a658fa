/*
 * A payment outcome: the trade number on success, a result code on failure.
 */
package com.talsavel.multiwechat.abs;

public interface IPayListener {

    void onPaySuccess(String outTradeNo);

    void onPayFail(int resultCode);
}
