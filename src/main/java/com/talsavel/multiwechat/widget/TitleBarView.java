/*
 * A title bar inflated from view_title_bar on the main_bg colour. Screens call initTitleBar to set
 * the title text and the action of the title_back view.
 */
package com.talsavel.multiwechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsavel.multiwechat.R;

/**
 * A screen's title bar: the title and a back view, title_back.
 */
public class TitleBarView extends FrameLayout {

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        setBackgroundResource(R.color.main_bg);
    }

    public void initTitleBar(String title, View.OnClickListener backListener) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
        // A null backListener leaves the back view with no click action.
        findViewById(R.id.title_back).setOnClickListener(backListener);
    }
}
