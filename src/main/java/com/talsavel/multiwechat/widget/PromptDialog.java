/*
 * A two-button dialog built from dlg_prompt. It shows a title, an optional message, and a name
 * field that appears only for TYPE_NAME. Callers attach one listener to both answer areas and read
 * the typed name after a click.
 */
package com.talsavel.multiwechat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsavel.multiwechat.R;

/**
 * A question with two answers, left_rl and right_rl; of type TYPE_NAME it asks for a name.
 */
public class PromptDialog extends Dialog {
    public static final int TYPE_NAME = 1;
    private final EditText nameView;

    public interface PromptDidlogListener {
        void onClick(View view);
    }

    public PromptDialog(Context context, int theme, String title, String content, String left, String right, int type) {
        super(context, theme);
        setContentView(R.layout.dlg_prompt);
        ((TextView) findViewById(R.id.prompt_title)).setText(title);
        // Only a non-null content is set and made visible; otherwise the content view is left as
        // the layout has it.
        if (content != null) {
            TextView contentView = findViewById(R.id.prompt_content);
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
        nameView = findViewById(R.id.prompt_name);
        nameView.setVisibility(type == TYPE_NAME ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.prompt_left)).setText(left);
        ((TextView) findViewById(R.id.prompt_right)).setText(right);
    }

    public void setPromoteListener(PromptDidlogListener listener) {
        // Both areas share one listener, which must tell left_rl from right_rl by the view it
        // receives.
        findViewById(R.id.left_rl).setOnClickListener(listener::onClick);
        findViewById(R.id.right_rl).setOnClickListener(listener::onClick);
    }

    public String getName() {
        // Trimmed, so a name of only spaces comes back empty.
        return nameView.getText().toString().trim();
    }
}
