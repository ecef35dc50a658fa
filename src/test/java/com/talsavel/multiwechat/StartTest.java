/*
 * Robolectric test of a normal launch after the agreement has been accepted. The launcher intent
 * must open the splash screen, which starts the home screen on its own and finishes. The test also
 * checks that the application set up its app-open manager and that the home screen shows the make
 * button idle.
 */
package com.talsavel.multiwechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talsavel.multiwechat.ui.Enter.Act_Splash;
import com.talsavel.multiwechat.ui.Home.Act_Main;
import com.talsavel.multiwechat.ui.MyApp;
import com.talsavel.multiwechat.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherGoesToHomeScreenOnceAgreed() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertNotNull(app.appOpenManager);
        // Clearing the first-use flag skips the agreement dialog, so the splash screen goes
        // straight on.
        AppUtil.setIsFirstUse(app, false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Act_Splash.class.getName(), launch.getComponent().getClassName());
        Act_Splash splash = Robolectric.buildActivity(Act_Splash.class, launch).setup().get();
        Intent next = TestUtil.waitForStarted(splash);
        assertEquals(Act_Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Act_Main main = Robolectric.buildActivity(Act_Main.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_make).getVisibility());
    }
}
