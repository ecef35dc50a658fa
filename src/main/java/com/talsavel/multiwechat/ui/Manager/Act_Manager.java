/*
 * Screen that lists the produced app files with their install state and lets the user install,
 * delete, open or uninstall each one. The list is built off the main thread by ApkSearcher and
 * handed back to initComplete, which either passes it to the adapter or shows the empty view.
 * Adapter button taps come back through the OnManageViewListener methods. A delete reloads the
 * list directly, and a package broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, reloads it when a package is added, removed or replaced.
 */
package com.talsavel.multiwechat.ui.Manager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.abs.BaseActivity;
import com.talsavel.multiwechat.abs.OnManageInitListener;
import com.talsavel.multiwechat.bean.AppBean;
import com.talsavel.multiwechat.util.ApkSearcher;
import com.talsavel.multiwechat.util.AppUtil;
import com.talsavel.multiwechat.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class Act_Manager extends BaseActivity implements View.OnClickListener, ManageAdapter.OnManageViewListener, OnManageInitListener {

    private RecyclerView recyclerView;
    private ManageAdapter adapter;
    /**
     * This is the adapter's first list; after initComplete calls setList, the adapter holds the
     * searcher's list instead of this one.
     */
    private List<AppBean> list = new ArrayList<AppBean>();
    /**
     * Holds this activity and serves as the context for the adapter, the searcher and the AppUtil
     * calls.
     */
    private Act_Manager mContext;

    private RelativeLayout nomultapp;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manager);
        mContext = this;
        // initView must run before initData, because initComplete uses the adapter and the two
        // views that initView sets up.
        initView();
        initData(this);
        registerReceivers();
    }

    private void initView() {
        TitleBarView titleBarView = findViewById(R.id.title);
        titleBarView.initTitleBar("Management",this);

        recyclerView = findViewById(R.id.rcyclerview);
        nomultapp = findViewById(R.id.rl_no_app);

        nomultapp.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new ManageAdapter(mContext, list);
        adapter.setOnManageViewListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initData(final OnManageInitListener listener) {
        // Each call opens a new dialog and stores it in the field; the local copy lets the posted
        // task dismiss exactly the dialog this call opened, even if a later call has replaced the
        // field.
        final ProgressDialog dialog = progressDialog = ProgressDialog.show(getContext(), "", "Please wait...");
        list.clear();
        // The Handler is created on the thread that calls initData, which is the main thread for
        // every caller here, so the posted initComplete runs back on the UI thread.
        final Handler handler = new Handler();
        // Search off the main thread, then deliver the result back on it
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppBean> list = new ApkSearcher(mContext).getManagerList();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.initComplete(list);
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // The title bar's click listener is this activity, so any click finishes the screen with
        // the same slide-right animation as the back key.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

    }

    @Override
    public void onDeleteClick(int position) {
        // The position comes from the tapped row; after the file is removed, the whole list is
        // searched again instead of removing a single row.
        AppBean appBean = adapter.getItem(position);
        AppUtil.deleteApkFile(appBean.filePath);

        initData(this);
    }

    @Override
    public void onInstallClick(int position) {
        AppBean appBean = adapter.getItem(position);
        AppUtil.installBinFilePath(mContext, appBean.filePath);
    }

    @Override
    public void onUnInstallClick(int position) {
        AppBean appBean = adapter.getItem(position);
        AppUtil.unInstallApp(mContext, appBean.packageName);
    }

    @Override
    public void onOpenClick(int position) {
        AppBean appBean = adapter.getItem(position);
        AppUtil.openApp(mContext, appBean.packageName);
    }

    @Override
    public void initComplete(List<AppBean> list) {
        // A null or empty result switches to the "no app" view. Otherwise the list shows again and
        // the adapter takes the new list in place of the old one.
        if (list == null || list.size() == 0) {
            nomultapp.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            nomultapp.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setList(list);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver();
        super.onDestroy();
    }

    private BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String pkgName = intent.getData().getSchemeSpecificPart();
            // Only added, removed and replaced actions reload the list; a changed action is
            // received but causes no reload.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action))
            {
                initData(Act_Manager.this);
            }
        }

    };

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // A package broadcast carries a "package" URI whose scheme-specific part is the package
        // name, which is what lets this filter match it.
        intentFilter.addDataScheme("package");
        intentFilter.addDataScheme("path");

        registerReceiver(mInstallReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mInstallReceiver);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
