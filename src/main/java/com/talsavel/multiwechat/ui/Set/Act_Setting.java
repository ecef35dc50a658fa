/*
 * Shows two toggles for stored user settings, seeded from UserSpUtils.getUserInfo and written back
 * through UserSpUtils.saveUserSettings whenever the user flips one. The loaded UserModel is kept
 * as a field, so each toggle change edits the same object before it is saved whole. Turning the
 * protect toggle on or off also starts or stops ProtectHelper. The back key and the title bar's
 * back view both finish with a slide-out transition.
 */
package com.talsavel.multiwechat.ui.Set;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsavel.multiwechat.Protect.ProtectHelper;
import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.abs.BaseActivity;
import com.talsavel.multiwechat.bean.UserModel;
import com.talsavel.multiwechat.db.UserSpUtils;
import com.talsavel.multiwechat.util.MobClickUtil;
import com.talsavel.multiwechat.util.UtilTool;
import com.talsavel.multiwechat.widget.TitleBarView;

public class Act_Setting extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds this same activity; it is set in onCreate before initView reads it.
     */
    private Act_Setting _ctx;

    /**
     * Loaded once in initView; every pressed toggle change mutates it and saves it whole, so both
     * flags persist together.
     */
    private UserModel userModel;

    private TextView detailMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        _ctx = this;
        initView();
    }

    private void initView() {
        TitleBarView titleBarView = findViewById(R.id.title);
        detailMessage = findViewById(R.id.back_detail);
        titleBarView.initTitleBar("Settings", this);
        detailMessage.setText("Add " + this.getResources().getString(R.string.app_name) + " and WeChat copies into white list or autostart programs.");

        ToggleButton btn_changeName = findViewById(R.id.set_changename);
        ToggleButton btn_Protect = findViewById(R.id.set_protect);
        userModel = UserSpUtils.getUserInfo(_ctx);

        // Checked state is restored before the listeners are attached below, so loading saved
        // values triggers no save and no protect call.
        if (userModel.isChangeName) {
            btn_changeName.setChecked(true);
        }
        if (userModel.isProtect) {
            btn_Protect.setChecked(true);
        }
        btn_changeName.setOnCheckedChangeListener(this);
        btn_Protect.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back view is handled; initView registers this activity as the title
        // bar's click listener.
        switch (v.getId()) {

            case R.id.title_back:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only changes from a user's touch pass; programmatic setChecked calls leave the model and
        // storage untouched.
        if (!buttonView.isPressed()) {
            return;
        }
        switch (buttonView.getId()) {
            /**
             * 修改名字
             */
            case R.id.set_changename:
                MobClickUtil.mobClick(getContext(), "click_change_name");
                userModel.isChangeName = isChecked;
                break;
            /**
             * 应用保护
             */
            case R.id.set_protect:
                MobClickUtil.mobClick(getContext(), "click_back_process");
                userModel.isProtect = isChecked;
                if (isChecked) {
                    // Enabling hands ProtectHelper the current result of UtilTool.getPackageInfos;
                    // disabling needs no list.
                    ProtectHelper.StartProtect(_ctx, UtilTool.getPackageInfos(_ctx));
                } else {
                    ProtectHelper.StopProtect(_ctx);
                }
                break;
        }
        // Runs after either case, so the full model, both flags included, is rewritten on each
        // pressed change.
        UserSpUtils.saveUserSettings(_ctx, userModel);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
