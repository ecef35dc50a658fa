/*
 * A Robolectric test that runs the copy manager screen from start to finish. It writes two
 * relabelled APK copies into the save directory and registers only the first with the shadow
 * package manager, together with a launcher activity. It then checks each row's labels and what
 * each of the four buttons starts or deletes. Finally it checks that package broadcasts reload the
 * list, showing the empty view and closing every progress dialog, and that back finishes the
 * activity.
 */
package com.talsavel.multiwechat.ui.Manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.reandroid.apk.ApkModule;
import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.TestUtil;
import com.talsavel.multiwechat.util.ApkSearcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {
    /**
     * The shadow of this application records every started activity, and each
     * getNextStartedActivity call takes the oldest one not yet read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheCopiesWithTheirActions() throws Exception {
        TestUtil.resetFileProvider();
        // Two copies: com.tencent.mm.copy1 is installed, com.tencent.mm.copy2 is not
        File dir = ApkSearcher.getSaveDir();
        dir.mkdirs();
        // Sized 3 so that copies[i] matches the suffix i of copy1 and copy2; slot 0 stays null.
        File[] copies = new File[3];
        for (int i = 1; i <= 2; i++) {
            // The bundled APK is loaded again on each pass because the module is closed after its
            // copy is written.
            ApkModule apk = ApkModule.loadApkFile(new File(getClass().getResource("/wechat.apk").toURI()));
            apk.getAndroidManifest().setPackageName("com.tencent.mm.copy" + i);
            apk.getAndroidManifest().setApplicationLabel("Copy " + i);
            copies[i] = new File(dir, "com.tencent.mm.copy" + i + ".apk");
            apk.writeApk(copies[i]);
            apk.close();
            // Gives the files distinct times, one minute apart: copy1 gets 1_700_000_060_000 ms
            // and copy2 gets 1_700_000_120_000 ms.
            copies[i].setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm.copy1";
        // Only copy1 becomes installed; copy2 exists just as a file, so its row must offer Install
        // and Delete.
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.tencent.mm.copy1";
        launcher.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        // Without this entry the launch intent for copy1 would resolve to nothing, and the Open
        // click could not start LauncherUI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm.copy1"), launcher);

        Act_Manager manager = Robolectric.buildActivity(Act_Manager.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rcyclerview);
        // The list fills asynchronously, so the test waits until both rows exist.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Robolectric does not lay views out by itself, and RecyclerView creates no child rows
        // until it is measured and laid out, so getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View installed = list.getChildAt(0), notInstalled = list.getChildAt(1);
        assertEquals("Copy 1", text(installed, R.id.manage_name));
        assertEquals("Open", text(installed, R.id.manage_ok));
        assertEquals("Uninstall", text(installed, R.id.manage_no));
        assertEquals("Copy 2", text(notInstalled, R.id.manage_name));
        assertEquals("Install", text(notInstalled, R.id.manage_ok));
        assertEquals("Delete", text(notInstalled, R.id.manage_no));

        installed.findViewById(R.id.manage_ok).performClick();
        // Intents are read in click order, so this read, and those at 81 and 85, each match the
        // click just before it.
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        installed.findViewById(R.id.manage_no).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.tencent.mm.copy1"), uninstall.getData());
        notInstalled.findViewById(R.id.manage_ok).performClick();
        // Only the last path segment is compared, so the install intent just has to name
        // com.tencent.mm.copy2.apk, whatever its URI scheme.
        assertEquals(copies[2].getName(), shadowOf(app).getNextStartedActivity().getData().getLastPathSegment());
        notInstalled.findViewById(R.id.manage_no).performClick();
        // The file is gone right after the click, but the list only shrinks after a later reload,
        // hence the wait that follows.
        assertFalse(copies[2].exists());
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // A package broadcast reloads the list; with no copy left, rl_no_app shows
        Files.delete(copies[1].toPath());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.tencent.mm.copy1")));
        View empty = manager.findViewById(R.id.rl_no_app);
        TestUtil.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // An update sends several broadcasts at once; each reload's progress dialog closes
        int shown = ShadowDialog.getShownDialogs().size();
        for (String action : new String[]{Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED}) {
            app.sendBroadcast(new Intent(action, Uri.parse("package:com.tencent.mm.copy1")));
        }
        // Idling the main looper delivers the three broadcasts, and each reload shows its dialog
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 3, ShadowDialog.getShownDialogs().size());
        // Covers every dialog shown in the test, not just the three new ones.
        TestUtil.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        manager.onBackPressed();
        assertTrue(manager.isFinishing());
    }

    /**
     * Reads the text of the view with the given id in one row; it fails with a ClassCastException
     * if that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
