/*
 * Builds a dialog from dlg_base in the MyDialog style. The setters fill its title, text and two
 * buttons after construction, each by looking up its view in that layout. The content view gets
 * LinkMovementMethod so that link spans in it respond to taps.
 */
package com.talsavel.multiwechat.ui.dlgs;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsavel.multiwechat.R;

/**
 * A dialog with a title, a text whose links can be tapped, and a left and a right button.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dlg_base);
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.dlg_title)).setText(title);
    }

    /**
     * Takes a CharSequence so that spanned text keeps its links.
     */
    public void setContentText(CharSequence content) {
        TextView contentView = findViewById(R.id.dlg_content);
        contentView.setText(content);
        // Without this movement method, clickable spans are drawn but do not react to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * @param textColor the text's colour, or -1 for the default one
     */
    public void setLeftButton(String text, int textColor, View.OnClickListener listener) {
        setButton(R.id.dlg_left, text, textColor, listener);
    }

    public void setRightButton(String text, int textColor, View.OnClickListener listener) {
        setButton(R.id.dlg_right, text, textColor, listener);
    }

    private void setButton(int id, String text, int textColor, View.OnClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        // The value -1 keeps the layout's colour. As an int, -1 is also opaque white (0xFFFFFFFF),
        // so white cannot be set through this parameter.
        if (textColor != -1) {
            button.setTextColor(textColor);
        }
        // Nothing here dismisses the dialog on a click; the listener has to do that.
        button.setOnClickListener(listener);
    }
}
