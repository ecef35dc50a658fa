/*
 * Shows the contact screen under a titled bar and closes it when that bar reports a click.
 */
package com.talsavel.multiwechat.ui.Contact;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.abs.BaseActivity;
import com.talsavel.multiwechat.widget.TitleBarView;

public class Act_Contact extends BaseActivity implements View.OnClickListener{

    private Act_Contact mContext;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);
        mContext = this;
        initView();
    }

    private void initView() {
        TitleBarView titleView = findViewById(R.id.title);
        // The activity is passed as the listener, so each click the title bar forwards ends up in
        // onClick.
        titleView.initTitleBar("Contact", this);
    }

    @Override
    public void onClick(View v) {
        finish();
        // Runs after finish so this screen slides out to the right while the previous one slides
        // in from the left.
        overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
    }
}
