package com.talsavel.multiwechat.abs;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens; gives them to the code that needs a Context or an Activity.
 */
public class BaseActivity extends AppCompatActivity {

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }
}
