/*
 * Pairs the main screen's view and presenter interfaces: MainView lists what the presenter can ask
 * Act_Main to show, and MainPresenter lists the actions the view triggers.
 */
package com.talsavel.multiwechat.ui.Home;

import com.talsavel.multiwechat.abs.BasePresenter;
import com.talsavel.multiwechat.abs.BaseView;
import com.talsavel.multiwechat.abs.CallBackLisenter;

public class MainContract {

    interface MainView extends BaseView<MainPresenter> {

        void showProgressDialog();

        void setMakeProgress(int currIndex);

        void showErrorDialog(String msg);

        void showPoupWindow();

        void hidePoupWindow();

        void hideMakeProgress();

        void showChangeNameDialog(CallBackLisenter callback);

        void showDialogTipUserGoToAppSettting(CallBackLisenter callBackLisenter);

    }


    interface MainPresenter extends BasePresenter {

        void startMult();

        void stopMult();

        void startRequestPermission();

        void checkUpgrage();

    }
}
