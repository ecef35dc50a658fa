package com.talsavel.multiwechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsavel.multiwechat.R;

/**
 * The home screen's make area: the make button and the remove-ads button while idle, the percent
 * made and the stop bar while a copy is being made.
 */
public class MakeAnimLayout extends FrameLayout {
    private final View makeView;
    private final View makingTitle;
    private final TextView progressView;

    public MakeAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_make_anim, this);
        makeView = findViewById(R.id.main_make);
        makingTitle = findViewById(R.id.making_title);
        progressView = findViewById(R.id.make_progress);
    }

    /**
     * The listener hears the clicks of main_make and ad_view_anim.
     */
    public void setMakeListener(View.OnClickListener listener) {
        makeView.setOnClickListener(listener);
        findViewById(R.id.ad_view_anim).setOnClickListener(listener);
    }

    public void makeStarted() {
        makeView.setVisibility(GONE);
        makingTitle.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
    }

    public void makeStoped() {
        makeView.setVisibility(VISIBLE);
        makingTitle.setVisibility(GONE);
        progressView.setVisibility(GONE);
    }

    public void setProgress(int progress) {
        progressView.setText(progress + "%");
    }
}
