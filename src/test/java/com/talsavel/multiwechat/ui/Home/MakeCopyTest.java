/*
 * Robolectric tests of making a copy with the home screen's make button. The main test walks the
 * whole path in order: the storage permission request, the network and installed-source checks
 * with their error dialogs, and a refused make without a paid order. It then makes a renamed copy
 * whose signatures and rewritten manifest are verified, and finally stops a make through
 * title_back. The other tests call the environment checks and the order table directly. Shared
 * helpers install a small test APK under the source package name and fake enough free memory.
 */
package com.talsavel.multiwechat.ui.Home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.apksig.ApkVerifier;
import com.reandroid.apk.ApkModule;
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock;
import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.TestUtil;
import com.talsavel.multiwechat.bean.UserModel;
import com.talsavel.multiwechat.db.OrderDataDbHelper;
import com.talsavel.multiwechat.db.UserSpUtils;
import com.talsavel.multiwechat.util.ApkSearcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MakeCopyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs the small com.tencent.mm APK of the test resources. */
    static void installWeChat(Context context) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        // sourceDir points at the resource file, so the maker reads a real APK from disk.
        info.applicationInfo.sourceDir = new File(MakeCopyTest.class.getResource("/wechat.apk").toURI()).getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    static void enoughMemory(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // This is 1,073,741,824 bytes, above the 100 MB minimum; lowMemory keeps its default of
        // false.
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /**
     * Clicks make, waits for a dialog and returns its tip_content text. Resetting ShadowDialog
     * makes the next call wait for a new dialog instead of returning this one.
     */
    private String errorShown(Act_Main main) throws InterruptedException {
        TestUtil.click(main.findViewById(R.id.main_make));
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return ((TextView) dialog.findViewById(R.id.tip_content)).getText().toString();
    }

    @Test
    public void makeButtonBuildsASignedRenamedCopyAndOpensTheInstaller() throws Exception {
        // This test serves the made APK through FileProvider, so the static root cache is cleared
        // first.
        TestUtil.resetFileProvider();
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        View make = main.findViewById(R.id.main_make);

        // No storage permission: the dialog asks for it
        TestUtil.click(make);
        // Without storage permission, make shows an alert, and its positive button requests the
        // permission with request code 321.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permissions_not_available), shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(321, shadowOf(main).getLastRequestedPermission().requestCode);
        // Intents started by the permission step are discarded, so the installer intent is the
        // next one read later.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The environment checks, each with its message
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network fails the first check. Restoring it reaches the next check, the
        // missing source package.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Please check your \nnetwork...", errorShown(main));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals("Please install the \nofficial WeChat First！", errorShown(main));
        installWeChat(app);
        enoughMemory(app);

        // No order: billing answers unpaid and nothing is made
        TestUtil.click(make);
        // With no order, billing answers unpaid, so the make button stays. File.list returns null
        // here because the save directory was never created.
        shadowOf(main.getMainLooper()).idle();
        assertEquals(View.VISIBLE, make.getVisibility());
        assertNull(ApkSearcher.getSaveDir().list());

        // With an order and "change name" on: the name dialog, then the copy
        OrderDataDbHelper.addUnCompleteOrder(app, "GPA.1234", "com.tencent.mm");
        UserModel settings = new UserModel();
        settings.isChangeName = true;
        UserSpUtils.saveUserSettings(app, settings);
        TestUtil.click(make);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.prompt_name)).setText("Work");
        // right_rl confirms, and the typed name becomes the copy's label.
        prompt.findViewById(R.id.right_rl).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.making_title).getVisibility());
        Intent[] installer = new Intent[1];
        // Waits up to 20 s (400 rounds of 50 ms) for the installer intent, started once the copy
        // is written.
        TestUtil.waitFor(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("100%", ((TextView) main.findViewById(R.id.make_progress)).getText().toString());
        assertEquals(View.VISIBLE, make.getVisibility());
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The first copy's package is the source package name plus the suffix copy1.
        File copy = new File(ApkSearcher.getSaveDir(), "com.tencent.mm.copy1.apk");
        assertEquals(copy.getName(), installer[0].getData().getLastPathSegment());

        // The copy must verify under both the v1 JAR and the v2 signature schemes.
        ApkVerifier.Result verified = new ApkVerifier.Builder(copy).build().verify();
        assertTrue(verified.isVerifiedUsingV1Scheme() && verified.isVerifiedUsingV2Scheme());
        ApkModule apk = ApkModule.loadApkFile(copy);
        AndroidManifestBlock manifest = apk.getAndroidManifest();
        // The package name, label and provider authorities are rewritten for the copy, while the
        // launcher activity class keeps the source package's name.
        assertEquals("com.tencent.mm.copy1", manifest.getPackageName());
        assertEquals("Work", manifest.getApplicationLabelString());
        assertEquals("com.tencent.mm.ui.LauncherUI", manifest.getMainActivityClassName());
        // Authorities are prefixed with the copy's package because a provider authority must be
        // unique on a device.
        assertEquals("com.tencent.mm.copy1.external.fileprovider;com.tencent.mm.copy1.plugin.sdk",
                manifest.listApplicationElementsByTag("provider").get(0).searchAttributeByName("authorities").getValueAsString());
        apk.close();

        // title_back stops a running make: no second copy, and the make button is back
        settings.isChangeName = false;
        UserSpUtils.saveUserSettings(app, settings);
        TestUtil.click(make);
        main.findViewById(R.id.title_back).performClick();
        // The pause lets the stopped work wind down; the directory must still hold only the first
        // copy.
        Thread.sleep(1000);
        assertEquals(View.VISIBLE, make.getVisibility());
        assertArrayEquals(new String[]{copy.getName()}, ApkSearcher.getSaveDir().list());
    }

    @Test
    public void environmentChecksStopAtTheFirstFailure() throws Exception {
        // checkMultiEnviroment returns the first failing message in the order network, source
        // package, memory, or success when all pass.
        MainModel model = new MainModel(Robolectric.buildActivity(Act_Main.class).setup().get());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Please check your \nnetwork...", model.checkMultiEnviroment());
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals("Please install the \nofficial WeChat First！", model.checkMultiEnviroment());
        installWeChat(app);
        // With the package installed but memory not faked, the memory check is the one that fails.
        assertEquals("Mobile phone memory, \nplease clean up the cell phone memory!", model.checkMultiEnviroment());
        enoughMemory(app);
        assertEquals("success", model.checkMultiEnviroment());
    }

    @Test
    public void orderTableGivesTheUncompletedOrderOfAPackage() {
        // getUnCompleteOrder returns the order id for a package with an uncompleted order and null
        // for any other package.
        OrderDataDbHelper.addUnCompleteOrder(app, "GPA.1", "com.tencent.mm");
        OrderDataDbHelper db = new OrderDataDbHelper(app);
        assertEquals("GPA.1", db.getUnCompleteOrder("com.tencent.mm"));
        assertNull(db.getUnCompleteOrder("com.other"));
        db.closeDB();
    }
}
