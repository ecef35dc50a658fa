/*
 * A themed dialog from dlg_error_tip that shows an error message with one button, tip_ok, whose
 * click action the caller supplies.
 */
package com.talsavel.multiwechat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talsavel.multiwechat.R;

/**
 * Tells of an error, with one button.
 */
public class ErrorTipDialog extends Dialog {
    private final TextView contentView;

    public ErrorTipDialog(Context context, int theme, String content) {
        super(context, theme);
        setContentView(R.layout.dlg_error_tip);
        // Looked up once after setContentView, so setContent can replace the message later.
        contentView = findViewById(R.id.tip_content);
        setContent(content);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setListener(View.OnClickListener listener) {
        findViewById(R.id.tip_ok).setOnClickListener(listener);
    }
}
