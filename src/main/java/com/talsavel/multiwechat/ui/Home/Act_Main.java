/*
 * Main screen that acts as the view half of a view–presenter pair. onCreate builds a
 * MainPresenterImpl with this activity and starts it, and the presenter stored through
 * setPresenter is what the click handlers call to start or stop the making process, check for
 * upgrades and retry after a permission grant. The presenter drives the screen back through the
 * MainContract.MainView callbacks, which start, advance and stop makeAnim's progress and raise
 * error, rename and go-to-settings dialogs. Permission results arrive by two routes, request code
 * 321 from the runtime prompt and 123 from the system app-details screen, matching the codes
 * MainModel uses. The activity also hosts an overflow popup, analytics hooks and a double-press
 * exit.
 */
package com.talsavel.multiwechat.ui.Home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.abs.BaseActivity;
import com.talsavel.multiwechat.abs.CallBackLisenter;
import com.talsavel.multiwechat.bean.PopupModel;
import com.talsavel.multiwechat.ui.About.Act_About;
import com.talsavel.multiwechat.ui.Contact.Act_Contact;
import com.talsavel.multiwechat.ui.Manager.Act_Manager;
import com.talsavel.multiwechat.ui.Set.Act_Setting;
import com.talsavel.multiwechat.ui.Share.Act_Share;
import com.talsavel.multiwechat.ui.Vip.VipRemoveAd;
import com.talsavel.multiwechat.util.DateUtil;
import com.talsavel.multiwechat.util.MLog;
import com.talsavel.multiwechat.util.MobClickUtil;
import com.talsavel.multiwechat.util.PopupUtils;
import com.talsavel.multiwechat.util.UtilTool;
import com.talsavel.multiwechat.widget.ErrorTipDialog;
import com.talsavel.multiwechat.widget.MakeAnimLayout;
import com.talsavel.multiwechat.widget.PopupDialog;
import com.talsavel.multiwechat.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Act_Main extends BaseActivity implements MainContract.MainView, View.OnClickListener {
    public static final int REQUEST_CODE = 1001;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at zero
     * puts the first press far outside the 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * Assigned only in setPresenter; every presenter call in the click and permission handlers
     * depends on that assignment having happened.
     */
    private MainContract.MainPresenter mPresenter;
    private MakeAnimLayout makeAnim;
    private ProgressDialog progressDialog;
    /**
     * Most recently created overflow popup; each showPoupWindow call replaces it, so
     * hidePoupWindow can dismiss only the latest one.
     */
    private PopupDialog dailog;
    /**
     * Kept so onActivityResult can close the go-to-settings dialog once the permission turns out
     * to be granted.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // The presenter is created and started before initView, so it runs before any view has its
        // listener attached.
        new MainPresenterImpl(this).start();
        initView();
    }

    private void initView() {
        ImageView moreIv = findViewById(R.id.btn_more);
        ImageView settings = findViewById(R.id.settings);
        ImageView management = findViewById(R.id.management);
        ImageView contact = findViewById(R.id.contact);
        ImageView back = findViewById(R.id.title_back);
        ImageView help = findViewById(R.id.help);

        LinearLayout making_title = findViewById(R.id.making_title);
        RelativeLayout no_making_title = findViewById(R.id.no_making_title);
        ImageView relaxImg = findViewById(R.id.relax_img);
        String current = DateUtil.getStringDate();
        Log.e("-main-","当前时间====>"+DateUtil.getStringDate());
        // The relax image is shown only when the current time is at or after the fixed cutoff;
        // isDate2Bigger also returns true for equal times.
        boolean is_relax = isDate2Bigger("2019-11-16 00:00:00",current);
        if(is_relax){ relaxImg.setVisibility(View.VISIBLE); }else{ relaxImg.setVisibility(View.GONE); }
        makeAnim = findViewById(R.id.makeAnim);
        makeAnim.setMakeListener(this);

        relaxImg.setOnClickListener(this);
        moreIv.setOnClickListener(this);
        settings.setOnClickListener(this);
        management.setOnClickListener(this);
        back.setOnClickListener(this);
        help.setOnClickListener(this);
        contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the title bar, the popup rows and makeAnim. The popup rows
        // (about, share, check for updates) also close the popup after acting.
        switch (v.getId()) {
            case R.id.settings:
                MobClickUtil.mobClick(this, "click_set_setting");
                UtilTool.startAct(getActivity(), Act_Setting.class);
                break;
            case R.id.btn_more:
                showPoupWindow();
                break;
            case R.id.contact:
                MobClickUtil.mobClick(this, "click_set_contact");
                UtilTool.startAct(getActivity(), Act_Contact.class);
                break;
            case R.id.about:
                MobClickUtil.mobClick(this, "click_set_about");
                UtilTool.startAct(getActivity(), Act_About.class);
                hidePoupWindow();
                break;
            case R.id.management:
                MobClickUtil.mobClick(this, "click_set_manager");
                UtilTool.startAct(getActivity(), Act_Manager.class);
                break;
            case R.id.share:
                UtilTool.startAct(getActivity(), Act_Share.class);
                hidePoupWindow();
                break;
            case R.id.check_for_updates:
                mPresenter.checkUpgrage();
                hidePoupWindow();
                break;
            case R.id.title_back:
                // The title-bar back arrow stops the making process through the presenter rather
                // than leaving the screen.
                mPresenter.stopMult();
                break;
            case R.id.ad_view_anim:
                UtilTool.startAct(getActivity(), VipRemoveAd.class);
                break;
            case R.id.main_make:
                // Taps that UtilTool.isFastClick judges too quick are ignored, so rapid repeats do
                // not call startMult again.
                if (!UtilTool.isFastClick()) {
                    MobClickUtil.mobClick(this, "click_build_view");
                    Log.i("ROM_DEBUG", "click main_make");
                    mPresenter.startMult();
                }
                break;
            case R.id.relax_img:
                gotoRelax();
                break;
            default:
                break;
        }
    }

    @Override
    public void showPoupWindow() {
        Context context = getContext();
        PopupModel model = new PopupModel();
        // Offsets are converted from dp. With the TOP|RIGHT gravity used below, the popup sits 25
        // dp from the top and 5 dp from the right edge of the window.
        model.setyPos(UtilTool.dip2px(context, 25));
        model.setxPos(UtilTool.dip2px(context, 5));
        model.setvHeight(LayoutParams.WRAP_CONTENT);
        model.setvWidth(LayoutParams.WRAP_CONTENT);
        model.setContentView(R.layout.pop_window);
        dailog = PopupUtils.createPopupDialog(context, model);
        dailog.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.TOP | Gravity.RIGHT, model.getxPos(), model.getyPos());

        // Listeners are set on the content of this newly created popup, and its rows route back
        // into onClick.
        final View contentView = dailog.getContentView();
        final TextView share = contentView.findViewById(R.id.share);
        final TextView about = contentView.findViewById(R.id.about);
        final TextView checkforupdates = contentView.findViewById(R.id.check_for_updates);
        share.setOnClickListener(this);
        about.setOnClickListener(this);
        checkforupdates.setOnClickListener(this);
    }


    @Override
    public void hidePoupWindow() {
        // Null until the popup has been shown once.
        if (dailog != null) {
            dailog.dismiss();
        }
    }

    @Override
    public void hideMakeProgress() {
        // Also reached when the rename dialog is cancelled.
        makeAnim.makeStoped();
    }

    @Override
    public void showErrorDialog(String info) {
        // Each error gets its own dialog, which closes through its button listener.
        final ErrorTipDialog errorDidlog = new ErrorTipDialog(getActivity(), R.style.MyDialog, "");
        errorDidlog.show();
        errorDidlog.setContent(info);
        errorDidlog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDidlog.dismiss();
            }
        });
    }

    @Override
    public void showChangeNameDialog(final CallBackLisenter callBackLisenter) {
        // OK passes the typed name to the callback before closing, and Cancel only closes.
        final PromptDialog didlog = new PromptDialog(getActivity(), R.style.MyDialog, getContext().getResources().getString(R.string.prompt_ed_title), null, "Cancel", "OK", 1);
        didlog.show();
        didlog.setPromoteListener(new PromptDialog.PromptDidlogListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.left_rl:
                        didlog.dismiss();
                        break;
                    case R.id.right_rl:
                        String str = didlog.getName();
                        callBackLisenter.onSuccess(str);
                        didlog.dismiss();
                        break;
                }
            }
        });
        // Only a cancel, such as the back key or a touch outside, stops makeAnim. dismiss() from
        // the buttons does not fire an OnCancelListener.
        didlog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideMakeProgress();
            }
        });
        didlog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 is the code MainModel.startRequestPermission uses. Only the first result is
        // examined, and only on M and later, where runtime permissions exist.
        if (requestCode == 321 && grantResults.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The rationale flag is true after a plain denial, so the toast appears then.
                // After a never-ask-again denial it is false and nothing is shown.
                boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                if (showRequestPermission) {
                    Toast.makeText(this, getText(R.string.open_permissions), Toast.LENGTH_SHORT).show();
                }
            } else {
                // On a grant, the making process that needed the permission is retried.
                mPresenter.startMult();
                UtilTool.showToast(Act_Main.this, R.string.permission_success);
            }
        }
    }


    @Override
    public void showDialogTipUserGoToAppSettting(final CallBackLisenter callBackLisenter) {
        String title = this.getResources().getString(R.string.permissions_not_available);
        String message = this.getResources().getString(R.string.get_permission_tip);
        String text = this.getResources().getString(R.string.open_now);
        String cancel = this.getResources().getString(R.string.cancel);
        // The dialog cannot be cancelled, so the user must pick a button. Positive hands an empty
        // string to the callback, and negative only shows a toast.
        dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBackLisenter.onSuccess("");
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(Act_Main.this, Act_Main.this.getText(R.string.open_permissions), Toast.LENGTH_SHORT).show();
                    }
                }).setCancelable(false)
                .show();
    }


    @Override
    public void showProgressDialog() {
        // Starts the animation and resets progress to zero before the presenter sends updates
        // through setMakeProgress.
        makeAnim.makeStarted();
        makeAnim.setProgress(0);
    }


    @Override
    public void setMakeProgress(int currIndex) {
        // The null check matters because the presenter is started in onCreate before initView
        // assigns makeAnim.
        if (makeAnim != null) {
            makeAnim.setProgress(currIndex);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.e("FFF", "onActivityResult-requestCode-- >" + requestCode);
        // 123 is the code MainModel.goToAppSetting uses. On return, only the permission at index 0
        // is rechecked, and the settings tip is closed if it is still up.
        if (requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            if (ContextCompat.checkSelfPermission(this, MainModel.permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                // 权限已经被授予
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                UtilTool.showToast(Act_Main.this, R.string.permission_success);
            }
        }
    }


    @Override
    public void setPresenter(MainContract.MainPresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 ms shows the toast and stores 10000. A
        // second press at 11500 gives a gap of 1500, which is not above 2000, so finish() runs. A
        // press at 12500 instead gives 2500 and shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            UtilTool.showToast(getContext(), R.string.click_to_exit);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void gotoRelax(){
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        String  url = "https://play.google.com/store/apps/details?id=com.talsavel.calm";
        intent.setData(Uri.parse(url));
        // resolveActivity confirms that some app can handle the VIEW intent before starting it;
        // when none can, the next attempt and finally a toast follow.
        if(intent.resolveActivity(getPackageManager())!= null){
            startActivity(intent);
        }else{
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.talsavel.calm"));
            if(intent.resolveActivity(getPackageManager())!= null){
                startActivity(intent);
            }else{
                Toast.makeText(this,"天啊，您没安装应用市场，连浏览器也没有，您买个手机干啥？",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * @return 判断 DATE2 是否不早于 DATE1
     */
    public boolean isDate2Bigger(String DATE1, String DATE2) {
        // Both arguments must follow this pattern to parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(DATE1);
            dt2 = sdf.parse(DATE2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Uses <=, so equal instants count as true: comparing a time with itself returns true.
        if (dt1.getTime() <= dt2.getTime()) {
            return true;
        } else {
            return false;
        }
    }

}
