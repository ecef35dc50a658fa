/*
 * Decides at launch whether to open the main screen directly or to first ask for consent to the
 * privacy terms. Returning users reach Act_Main after a short timer. First-time users trigger a
 * fetch of the agreement and protocol addresses, which are stored through AppUtil and shown in a
 * consent dialog with a clickable policy link. Declining opens a retention dialog that either
 * exits or reopens the consent dialog from the stored addresses. Agreeing clears the first-use
 * flag, so later launches skip both dialogs.
 */
package com.talsavel.multiwechat.ui.Enter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.abs.BaseActivity;
import com.talsavel.multiwechat.api.ApiManager;
import com.talsavel.multiwechat.api.OkHttpClientManager;
import com.talsavel.multiwechat.ui.Home.Act_Main;
import com.talsavel.multiwechat.ui.Home.AgentWebActivity;
import com.talsavel.multiwechat.ui.dlgs.BaseDialog;
import com.talsavel.multiwechat.util.AppUtil;
import com.talsavel.multiwechat.util.UtilTool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Splash extends BaseActivity {
    private boolean isDestroy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        // The first-use flag stays set until the user taps agree, so every launch before consent
        // shows the dialog again.
        if(AppUtil.getIsFirstUse(this)) {
            showAgreementProtocol();
        }else{
            goHomePage();
        }
    }

    private void goHomePage() {
        Timer timer = new Timer();
        // The first run fires after 900 ms on the Timer's own thread and cancels the timer itself,
        // so the 500 ms period does not fire again.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                UtilTool.startAct(getContext(),Act_Main.class);
                finish();
                timer.cancel();
            }
        },900,500);
    }

    private void showAgreementProtocol() {
        Log.i("ROM_DEBUG", "[showAgreementProtocol] Enter");
        // The dialog is built only inside these callbacks, so nothing is shown until the request
        // succeeds or fails.
        ApiManager.getAgreementProtocol(this, new OkHttpClientManager.OnResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                Log.i("ROM_DEBUG", "[getAgreementProtocol] onSuccess. obj:" + obj.toString());
                try{
                    // If either key is missing, getString throws and the answer is taken as a
                    // failure, so the dialog shows the built-in addresses.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    AppUtil.setAgreement(Act_Splash.this, jsonObject.getString("agreement"));
                    AppUtil.setProtocol(Act_Splash.this, jsonObject.getString("protocolurl"));
                    Log.i("getAgreementProtocol>>>",jsonObject.getString("agreement")+"---"+jsonObject.getString("protocolurl"));
                    // The addresses are read back from AppUtil rather than from the parsed JSON,
                    // so this dialog and the retention dialog's detail button use the same stored
                    // values.
                    privacyGuidelinesDlg(AppUtil.getAgreement(Act_Splash.this), AppUtil.getProtocol(Act_Splash.this));
                }catch (JSONException e) {
                    e.printStackTrace();
                    onFail(e.toString());
                }
            }

            @Override
            public void onFail(String error) {
                Log.i("ROM_DEBUG", "[getAgreementProtocol] onFail. ");
                // On failure only the protocol address is stored. The agreement keeps whatever was
                // stored before, and the retention dialog's detail button later passes that value
                // back in.
                AppUtil.setProtocol(Act_Splash.this, "http://static.example/protocal/AppCloner/AppCloner.html");
                Log.e("getAgreementProtocol>>>",error);
                privacyGuidelinesDlg("http://static.example/protocal/weixinduokaizhushou/wxdkzsyhxy.html", "http://static.example/protocal/AppCloner/AppCloner.html");
            }
        });
    }

    /**
     * 弹出 隐私政策 对话框
     */
    private void privacyGuidelinesDlg(String agreementUrl,String protocolurl) {
        final BaseDialog dialog = new BaseDialog(this);
        dialog.setTitleText("Personal Privacy Guidelines");
        String agreementTemp = "    Welcome to %1$s！In order to ensure we provide you full functional services，we need following permissions：" +
                "SD card read and write data function, used to store data;" +
                "permission for install the package function;" +
                "all of permissions usage. you can refer to";
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
        // The %1$s placeholder is replaced by the app name, giving the intro text that the link is
        // appended to.
        mSpannableStringBuilder.append(String.format(agreementTemp, getString(R.string.app_name)));

        // 只有《Privacy policy》部分可点击并着色
        int start = mSpannableStringBuilder.length();
        mSpannableStringBuilder.append("《Privacy policy》");
        int end = mSpannableStringBuilder.length();
        mSpannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Drops rapid repeated taps so the web page is not opened twice.
                if (UtilTool.isFastClick()) {
                    return;
                }
                AgentWebActivity.startAgentWebActivity(Act_Splash.this, R.string.agreement, protocolurl);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_bg)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.setContentText(mSpannableStringBuilder);

        // Dismisses the consent dialog before showing the retention dialog, so only one of them is
        // on screen.
        dialog.setLeftButton("not now", -1, v -> {
            dialog.dismiss();
            showAgreementRetention();
        });
        dialog.setRightButton("agree", -1, v -> {
            // The flag is cleared before leaving, so the next launch takes the timer path.
            AppUtil.setIsFirstUse(this, false);
            dialog.dismiss();
            thirdSDKInit();
            Log.i("ROM_DEBUG", "startActivity Act_Guide Enter.");
            startActivity(new Intent(this, Act_Main.class));
            finish();
            // Zero animations make the switch to the main screen immediate.
            overridePendingTransition(0, 0);
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key so back cannot dismiss the dialog, and the user has to
                // pick a button.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * 挽留弹出框
     */
    private void showAgreementRetention() {
        //提示框对话框实例化
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitleText("Agree to this policy will continue to use " + getString(R.string.app_name));
        // This dialog also blocks back and outside touches, through the cancelable flags.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
        mSpannableStringBuilder.append("\n");
        mSpannableStringBuilder.append("if you don't agree to this privacy policy, we will not be able to continue provide services to you.");
        dialog.setContentText(mSpannableStringBuilder);
        dialog.setRightButton("exit", -1, v -> {
            dialog.dismiss();
            // Exit finishes the splash without clearing the first-use flag, so the consent flow
            // repeats on the next launch.
            finish();
        });
        dialog.setLeftButton("detail", -1, v -> {
            dialog.dismiss();
            // Rebuilds the consent dialog from the stored addresses rather than the ones it was
            // first shown with.
            privacyGuidelinesDlg(AppUtil.getAgreement(this),AppUtil.getProtocol(this));
        });
        dialog.show();
    }

    private void thirdSDKInit(){

    }
}
