/*
 * Robolectric tests that drive the home, settings, share, contact and about screens by clicking
 * their views. They then read what the shadow application recorded: started activities, started or
 * stopped services, and shown popups. Store pages get fake handlers first so their view intents
 * resolve. The settings test installs a package named like a copy, so the protect service has one
 * to report. The shadow's started-activity queue is consumed in order, so each click that opens a
 * screen is followed by one read of it.
 */
package com.talsavel.multiwechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsavel.multiwechat.Protect.ProtectService;
import com.talsavel.multiwechat.db.UserSpUtils;
import com.talsavel.multiwechat.ui.About.Act_About;
import com.talsavel.multiwechat.ui.Contact.Act_Contact;
import com.talsavel.multiwechat.ui.Home.Act_Main;
import com.talsavel.multiwechat.ui.Manager.Act_Manager;
import com.talsavel.multiwechat.ui.Set.Act_Setting;
import com.talsavel.multiwechat.ui.Share.Act_Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the oldest started activity not yet read; if none was started the call fails with a
     * null pointer, failing the test.
     */
    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Registers a handler for exactly this view intent, so an intent for the address resolves to
     * an activity; the handler's names are arbitrary.
     */
    private void addViewer(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.vending";
        browser.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    private PopupWindow openMenu(Act_Main main) {
        // btn_more shows the menu, and the shadow keeps the latest popup window shown.
        main.findViewById(R.id.btn_more).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void homeScreenOpensItsMenuAndScreens() {
        // The update check and relax_img both open store pages made from this prefix plus a
        // package name.
        String store = "https://play.google.com/store/apps/details?id=";
        addViewer(store + "com.talsavel.multiwechat");
        addViewer(store + "com.talsavel.calm");
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();

        PopupWindow popup = openMenu(main);
        popup.getContentView().findViewById(R.id.share).performClick();
        assertEquals(Act_Share.class.getName(), started());
        // Choosing a menu entry also closes the popup.
        assertFalse(popup.isShowing());
        openMenu(main).getContentView().findViewById(R.id.about).performClick();
        assertEquals(Act_About.class.getName(), started());
        popup = openMenu(main);
        popup.getContentView().findViewById(R.id.check_for_updates).performClick();
        assertEquals(Uri.parse(store + "com.talsavel.multiwechat"), shadowOf(app).getNextStartedActivity().getData());
        assertFalse(popup.isShowing());

        main.findViewById(R.id.relax_img).performClick();
        assertEquals(Uri.parse(store + "com.talsavel.calm"), shadowOf(app).getNextStartedActivity().getData());
        main.findViewById(R.id.settings).performClick();
        assertEquals(Act_Setting.class.getName(), started());
        main.findViewById(R.id.management).performClick();
        assertEquals(Act_Manager.class.getName(), started());
        main.findViewById(R.id.contact).performClick();
        assertEquals(Act_Contact.class.getName(), started());

        // The first back press does not finish the home screen; only the second one does.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsAreKeptAndProtectRunsTheService() {
        // A package named like a made copy, so the copy scan finds it.
        PackageInfo copy = new PackageInfo();
        copy.packageName = "com.tencent.mm.copy1";
        shadowOf(app.getPackageManager()).installPackage(copy);
        Act_Setting setting = Robolectric.buildActivity(Act_Setting.class).setup().get();
        // The taps turn change-name and protect on; turning protect on starts ProtectService.
        tap(setting.findViewById(R.id.set_changename));
        tap(setting.findViewById(R.id.set_protect));
        Intent protect = shadowOf(app).getNextStartedService();
        assertEquals(ProtectService.class.getName(), protect.getComponent().getClassName());
        // The service is run by hand from the captured intent, and its foreground notification
        // text must list the installed copy's package name.
        ProtectService service = Robolectric.buildService(ProtectService.class, protect).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).getLastForegroundNotification().extras.getString("android.text").contains("com.tencent.mm.copy1"));

        // A fresh settings screen must read both switches back as on from storage.
        setting = Robolectric.buildActivity(Act_Setting.class).setup().get();
        assertTrue(UserSpUtils.isChangeName(app));
        assertTrue(((ToggleButton) setting.findViewById(R.id.set_changename)).isChecked());
        ToggleButton protectButton = setting.findViewById(R.id.set_protect);
        assertTrue(protectButton.isChecked());
        // Turning protect off stops the service and saves isProtect as false.
        tap(protectButton);
        assertEquals(ProtectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(UserSpUtils.getUserInfo(app).isProtect);
        setting.findViewById(R.id.title_back).performClick();
        assertTrue(setting.isFinishing());
    }

    /**
     * Holds the pressed state during the click, as a real touch does.
     */
    private static void tap(ToggleButton button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    @Test
    public void shareSendsTheTextToTheAppTapped() throws Exception {
        // A fake app that handles plain-text ACTION_SEND, so the share list has exactly this one
        // entry.
        ResolveInfo mail = new ResolveInfo();
        mail.nonLocalizedLabel = "Mail";
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), mail);
        Act_Share share = Robolectric.buildActivity(Act_Share.class).setup().get();
        ListView list = share.findViewById(R.id.act_share_list);
        // The list is filled off the main thread, so the test polls its adapter count.
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 1);
        // populateItems lays out the list so that its first row view exists.
        shadowOf(list).populateItems();
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.share_name)).getText().toString());
        // Tapping the row sends the share text straight to that app's component, and the text must
        // carry a store link.
        shadowOf(list).performItemClick(0);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Compose"), sent.getComponent());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void contactAndAboutCloseFromTheirTitleBars() {
        Act_Contact contact = Robolectric.buildActivity(Act_Contact.class).setup().get();
        contact.findViewById(R.id.title_back).performClick();
        assertTrue(contact.isFinishing());
        Act_About about = Robolectric.buildActivity(Act_About.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.title_back).performClick();
        assertTrue(about.isFinishing());
    }
}
