/*
 * Lists the activities that can receive a plain-text ACTION_SEND and, when one is tapped, sends it
 * a fixed promotional text directly. The list is built on a worker thread by getShareAppList,
 * which turns getShareApps' ResolveInfo results into AppBean rows. The result is posted back
 * through a Handler to update ShareCustomAdapter and close the progress dialog. The adapter is
 * created in initview, so initview must run before initData posts its result. Resume and pause are
 * reported to MobclickAgent.
 */
package com.talsavel.multiwechat.ui.Share;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.abs.BaseActivity;
import com.talsavel.multiwechat.bean.AppBean;
import com.talsavel.multiwechat.util.MobClickUtil;
import com.talsavel.multiwechat.widget.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Act_Share extends BaseActivity {

    /**
     * Starts empty so the adapter has a list to bind before the background load finishes; initData
     * later replaces it with the loaded list.
     */
    List<AppBean> shareAppInfos = new ArrayList<>();
    /**
     * 适配器
     */
    private ShareCustomAdapter adapter;
    //进度条
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_share);
        initview();
        initData();
    }

    private void initview() {
        TitleBarView titleBarView = findViewById(R.id.share_title);
        titleBarView.initTitleBar(getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        });
        ListView share_listview = findViewById(R.id.act_share_list);
        // Bound to the empty list first; the loaded rows arrive later through setList.
        adapter = new ShareCustomAdapter(this, shareAppInfos);
        share_listview.setAdapter(adapter);

        share_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MobClickUtil.mobClick(getContext(), "click_set_share");
                // The row is read from the adapter, so a tap uses whatever list setList last
                // supplied.
                AppBean appInfo = (AppBean) adapter.getItem(position);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Targets the exact activity found by the query, so no system chooser is shown;
                // the package and class come from that activity's resolveInfo.activityInfo.
                ComponentName cn = new ComponentName(appInfo.packageName, appInfo.appLauncherClassName);
                intent.setComponent(cn);
                intent.setType("text/plain");
                // NEW_TASK lets the target app's activity start in its own task instead of this
                // app's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, "Hi, i find a very useful app that can operate unlimited Line accounts in 1 phone " +
                        "simultaneously. Download here: https://play.google.com/store/apps/details?id=com.talsavel.wecha");
                startActivity(intent);
            }
        });
    }


    private void initData() {
        // The dialog opens on the UI thread before the worker starts and is dismissed only inside
        // the posted Runnable.
        progressDialog = ProgressDialog.show(getContext(), "", "Please wait...");
        // Created on the UI thread during onCreate, so it is bound to the main looper and its
        // posted Runnable runs there, where the adapter and dialog may be touched.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Label and icon loading for each app happens here, off the UI thread.
                shareAppInfos = getShareAppList();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //刷新列表
                        adapter.setList(shareAppInfos);
                        //关闭进度条
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    private List<AppBean> getShareAppList() {
        List<AppBean> installedAppList = new ArrayList<AppBean>();
        // 首先拿到一个包管理器
        PackageManager packageManager = getPackageManager();
        //拿到当前手机上所有可分享的应用
        List<ResolveInfo> listAllShareApps = getShareApps(this);
        // On a null query result the method returns null instead of a list.
        if (listAllShareApps == null)
            return null;
        // 遍历所有应用
        for (ResolveInfo resolveInfo : listAllShareApps) {
            // Each matching activity yields one row, so an app exposing several share activities
            // appears once per activity.
            AppBean installedApp = new AppBean();
            installedApp.packageName = resolveInfo.activityInfo.packageName; //获得应用的包名信息
            installedApp.appLauncherClassName = resolveInfo.activityInfo.name; //获得处理分享的activity类名
            installedApp.appName = resolveInfo.loadLabel(packageManager).toString();
            installedApp.appDrawable = resolveInfo.loadIcon(packageManager);
            installedAppList.add(installedApp);
        }
        return installedAppList;
    }

    /**
     * 获取所有可进行分享的应用
     *
     * @param context 上下文
     * @return 可用于分享的应用列表
     */
    public List<ResolveInfo> getShareApps(Context context) {
        // Mirrors the intent the click handler later builds (ACTION_SEND with text/plain), so the
        // listed activities are those declaring they handle it.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain"); // 纯文本

        PackageManager mPackageManager = context.getPackageManager();
        // Flags 0 applies no extra filtering; the result holds one ResolveInfo per matching
        // activity.
        return mPackageManager.queryIntentActivities(intent, 0);
    }

    @Override
    public void onBackPressed() {
        // Uses the same slide-out transition as the title bar's back action.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
