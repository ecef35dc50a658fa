/*
 * A view contract: it receives its presenter and provides a Context and an Activity.
 */
package com.talsavel.multiwechat.abs;

import android.app.Activity;
import android.content.Context;

public interface BaseView<T> {

    void setPresenter(T presenter);

    Context getContext();

    Activity getActivity();
}
