package com.talsavel.multiwechat.util;

import android.content.Context;
import android.view.LayoutInflater;

import com.talsavel.multiwechat.bean.PopupModel;
import com.talsavel.multiwechat.widget.PopupDialog;

public class PopupUtils {

    /**
     * @return a popup holding the model's layout at the model's size
     */
    public static PopupDialog createPopupDialog(Context context, PopupModel model) {
        return new PopupDialog(LayoutInflater.from(context).inflate(model.getContentView(), null),
                model.getvWidth(), model.getvHeight());
    }
}
