/*
 * A focusable popup window that closes when the user touches outside it.
 */
package com.talsavel.multiwechat.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup that closes when touched outside.
 */
public class PopupDialog extends PopupWindow {

    public PopupDialog(View contentView, int width, int height) {
        super(contentView, width, height, true);
        // An outside touch dismisses the popup only when it has a background drawable, so an empty
        // one is set.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
    }
}
