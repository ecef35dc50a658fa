/*
 * Receives the list of apps once loading completes.
 */
package com.talsavel.multiwechat.abs;

import com.talsavel.multiwechat.bean.AppBean;

import java.util.List;

public interface OnManageInitListener {

    void initComplete(List<AppBean> list);
}
