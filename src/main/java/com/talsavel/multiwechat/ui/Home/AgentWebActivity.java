/*
 * Activity that shows a web page inside an AgentWeb container under a simple title bar. Callers
 * launch it through startAgentWebActivity, which packs a string resource id and a URL as extras;
 * onCreate reads them back to set the title and load the page. Back navigation first walks the web
 * history and only then finishes, both from the title-bar arrow and from hardware keys. The
 * activity's pause, resume and destroy are forwarded to AgentWeb's lifecycle.
 */
package com.talsavel.multiwechat.ui.Home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talsavel.multiwechat.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class AgentWebActivity extends AppCompatActivity {

    protected AgentWeb mAgentWeb;
    private LinearLayout mLinearLayout;

    private TextView mTitleTextView;
    private AlertDialog mAlertDialog;

    /**
     * titleRedId must be a valid string resource id, because onCreate passes it straight to
     * TextView.setText.
     */
    public static void startAgentWebActivity(Context context, int titleRedId, String url) {
        Intent intent = new Intent(context, AgentWebActivity.class);
        intent.putExtra("titleRedId", titleRedId);
        intent.putExtra("h5Url", url);
        context.startActivity(intent);
    }


    /**
     * Leaves URL handling to AgentWeb's default and only logs page starts.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }
    };

    /**
     * Copies the page's title into mTitleTextView when that field is set.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_web);
        mLinearLayout = this.findViewById(R.id.container);


        TextView titleView = findViewById(R.id.tv_title);
        int titleRedId = getIntent().getIntExtra("titleRedId", 0);
        titleView.setText(titleRedId);


        findViewById(R.id.iv_back).setOnClickListener(v -> onBack());


        long startTime = System.currentTimeMillis();
        // The web view fills the container.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(getUrl());

        // Applied through AgentWeb's settings wrapper after the page load has been started.
        mAgentWeb.getAgentWebSettings().getWebSettings().setDefaultFixedFontSize(14);

        Log.i("Info", "init used time:" + (System.currentTimeMillis() - startTime));
    }

    public String getUrl() {
        return getIntent().getStringExtra("h5Url");
    }


    /**
     * Returns true when AgentWeb stepped back in its history. Otherwise the activity finishes and
     * false is returned.
     */
    public boolean onBack() {
        if (!mAgentWeb.back()) {
            this.finish();
            return false;
        } else {
            return true;
        }
    }

    private void showDialog() {
        if (this.mAlertDialog == null) {
            this.mAlertDialog = new AlertDialog.Builder(this)
                    .setMessage("您确定要关闭该页面吗?")
                    .setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mAlertDialog != null)
                                mAlertDialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mAlertDialog != null)
                                mAlertDialog.dismiss();
                            AgentWebActivity.this.finish();
                        }
                    }).create();
        }
        mAlertDialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 先交给 AgentWeb 处理按键（如网页回退）
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // The web view is paused before the activity, and onResume likewise resumes it before
        // super.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AgentWeb's destroy runs after super.onDestroy.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }
}
