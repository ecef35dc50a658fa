/*
 * Shows the about screen with a title bar whose back action closes it with a left-to-right slide,
 * and fills the version text from this app's own package info.
 */
package com.talsavel.multiwechat.ui.About;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.abs.BaseActivity;
import com.talsavel.multiwechat.widget.TitleBarView;

public class Act_About extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        TitleBarView titleView = findViewById(R.id.title);
        titleView.initTitleBar("About", v -> {
            finish();
            // Called right after finish so that this animation, not the default one, plays as the
            // screen closes.
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        });
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version text keeps whatever the layout sets.
            e.printStackTrace();
        }
    }
}
