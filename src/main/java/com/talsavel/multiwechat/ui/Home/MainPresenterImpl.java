/*
 * Presenter that drives the main screen, sitting between the view and a MainModel built from the
 * view's activity. startMult runs a chain of checks: permission, then environment, then a local
 * order lookup, then payment when needed, then an optional name prompt, and finally starts making
 * with this presenter as the listener. When a payment succeeds it records an order and calls
 * startMult again, so the second pass finds that order and skips payment. The making callbacks at
 * the end update the view's progress bar, and on success they install the produced file.
 */
package com.talsavel.multiwechat.ui.Home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.talsavel.multiwechat.abs.CallBackLisenter;
import com.talsavel.multiwechat.abs.IPayListener;
import com.talsavel.multiwechat.bean.CommonBean;
import com.talsavel.multiwechat.biz.MultOpenManager;
import com.talsavel.multiwechat.db.OrderDataDbHelper;
import com.talsavel.multiwechat.util.AppUtil;
import com.talsavel.multiwechat.util.MLog;
import com.talsavel.multiwechat.util.MobClickUtil;
import com.talsavel.multiwechat.util.PayHelper3;

class MainPresenterImpl implements MainContract.MainPresenter,
        MultOpenManager.OnMakingListener {
    private final MainContract.MainView mView;
    private final MainModel mModel;
    private final Context mContext;

    /**
     * The context and the model both come from the view here, so the view must already return a
     * usable context and activity when this presenter is constructed.
     */
    MainPresenterImpl(MainContract.MainView view) {
        this.mView = view;
        mContext = this.mView.getContext();
        mModel = new MainModel( this.mView.getActivity());
    }


    @Override
    public void start() {
        mView.setPresenter(this);
    }


    @Override
    public void checkUpgrage() {
        // Opens this app's store page, where an update is offered.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }
    }

    @Override
    public void startMult() {
        boolean hasPermission =  mModel.checkSelfPermission();

        Log.i("ROM_DEBUG","startMult: " + hasPermission);
        if (!hasPermission) {
            // Without permission the chain stops here; only the dialog's success path asks for
            // permission, and that request does not resume this chain from here.
            mView.showDialogTipUserGoToAppSettting(new CallBackLisenter() {
                @Override
                public void onSuccess(String msg) {
                    Log.i("ROM_DEBUG","showDialogTipUserGoToAppSettting,onSuccess, message: " + msg);
                    startRequestPermission();
                }

                @Override
                public void onFail() {
                    Log.i("ROM_DEBUG","showDialogTipUserGoToAppSettting.onFail, ");
                }
            });
        } else {
            Log.i("ROM_DEBUG", "[startMult] before checkMultiEnviroment");
            String enviromentResult = mModel.checkMultiEnviroment();
            // Only the exact string "success" lets the chain go on; any other string the model
            // returns is shown to the user as the error text.
            if (!enviromentResult.equals("success")) {
                mView.showErrorDialog(enviromentResult);
            } else {
                Log.i("ROM_DEBUG","[startMult] before OrderDataDbHelper");
                OrderDataDbHelper dbHelper = new OrderDataDbHelper(mContext);
                // Payment is needed only when no uncompleted order is stored for this package id;
                // the helper is closed right after this single lookup.
                boolean isNeedPay = dbHelper.getUnCompleteOrder("com.tencent.mm") == null;
                dbHelper.closeDB();
                Log.i("ROM_DEBUG","[startMult] isNeedPay:" + isNeedPay);
                if (isNeedPay) {
                    PayHelper3.getInstance().pay(mView.getActivity(), 1001, new IPayListener() {
                        @Override
                        public void onPaySuccess(String outTradeNo) {
                            Log.i("ROM_DEBUG","[startMult] onPaySuccess, orderId" + outTradeNo);
                            MobClickUtil.mobClick(mContext, "click_build_app");
                            // Storing the order before re-entering startMult is what lets the
                            // second pass find an order, skip payment and go on to the name and
                            // make steps.
                            OrderDataDbHelper.addUnCompleteOrder(mContext,outTradeNo,"com.tencent.mm");
                            startMult();
                        }

                        @Override
                        public void onPayFail(int resultCode) {
                            Log.e("ROM_DEBUG","[startMult] onPayFail code:" + resultCode);
                        }
                    });
                } else {
                    Log.e("ROM_DEBUG","[startMult] before modify name.");
                    if (mModel.checkIsNeedSetName()) {
                        mView.showChangeNameDialog(new CallBackLisenter() {
                            @Override
                            public void onSuccess(String name) {
                                // A null name is stored as an empty string, so this path never
                                // puts null into the shared CommonBean field.
                                if (name == null)
                                    name = "";

                                MLog.e("FFF", "showChangeNameDialog-->" + name);
                                CommonBean.tempChangeName = name;
                                mView.showProgressDialog();
                                // Passing this presenter makes onSuccess, onFail and onProgress
                                // below the receivers of the making results.
                                mModel.startMake(MainPresenterImpl.this);
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    } else {
                        mView.showProgressDialog();
                        mModel.startMake(MainPresenterImpl.this);
                    }
                }
            }
        }
    }

    @Override
    public void stopMult() {
        mModel.stopMake();
    }

    @Override
    public void startRequestPermission() {
        mModel.startRequestPermission();
    }

    @Override
    public void onSuccess(final String binFilePath) {
        // The bar is set full first; the Handler binds to the calling thread's looper, so the
        // install and the hiding run there 500 ms later.
        mView.setMakeProgress(100);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.installBinFilePath(mContext, binFilePath);
                mView.hideMakeProgress();
            }
        }, 500);
    }

    @Override
    public void onFail(String errormsg) {
        // On failure the error is shown and the progress is hidden, and no install is attempted.
        mView.showErrorDialog(errormsg);
        mView.hideMakeProgress();
    }

    @Override
    public void onProgress(int progress) {
        mView.setMakeProgress(progress);
    }

}
