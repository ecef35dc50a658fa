/*
 * Robolectric test of the first-launch privacy agreement on the splash screen. It runs three
 * rounds on one local port: a stub server answering an empty JSON object, an external agreement
 * server process, and no server at all. After each round it checks which agreement and policy
 * addresses AppUtil keeps. Along the way it follows the policy link into the web page screen and
 * walks the decline, detail and exit dialogs. Finally it agrees, after which a second launch goes
 * straight home. The rounds share the app's stored state, so their order matters.
 */
package com.talsavel.multiwechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talsavel.multiwechat.ui.Enter.Act_Splash;
import com.talsavel.multiwechat.ui.Home.Act_Main;
import com.talsavel.multiwechat.ui.Home.AgentWebActivity;
import com.talsavel.multiwechat.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /**
     * Base address of the external stub server's pages; the app is expected to store page
     * addresses under it.
     */
    private static final String SERVER = "http://127.0.0.1:8765/";

    @Test
    public void firstLaunchAsksForTheAgreement() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An answer without the expected keys falls back to the built-in addresses
        HttpServer malformed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        malformed.createContext("/agreement", exchange -> {
            // A content length of 2 matches the two bytes of the empty JSON object.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        malformed.start();
        Robolectric.buildActivity(Act_Splash.class).setup();
        // Dismissed without an answer; the next launch shows the guidelines again.
        waitForDialog("Personal Privacy Guidelines").dismiss();
        malformed.stop(0);
        assertEquals("http://static.example/protocal/AppCloner/AppCloner.html", AppUtil.getProtocol(app));

        // Runs the agreement server as a separate JVM from a source file. The test then polls
        // until the port accepts a connection.
        Process server = new ProcessBuilder("java", "stubs/server/AgreementServer.java", "8765").inheritIO().start();
        try {
            TestUtil.waitFor(() -> {
                try (Socket s = new Socket("127.0.0.1", 8765)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            Act_Splash splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
            Dialog guide = waitForDialog("Personal Privacy Guidelines");
            assertEquals(SERVER + "agreement.html", AppUtil.getAgreement(app));
            assertEquals(SERVER + "protocol.html", AppUtil.getProtocol(app));

            // The policy link opens the page; back steps through its history, then closes it
            TextView content = guide.findViewById(R.id.dlg_content);
            Spanned text = (Spanned) content.getText();
            // The first clickable span in the guidelines text is the policy link.
            ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
            assertEquals("《Privacy policy》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            link.onClick(content);
            // The link only starts an intent from the splash screen, so the web screen is built by
            // hand from that intent.
            Intent page = shadowOf(splash).getNextStartedActivity();
            AgentWebActivity web = Robolectric.buildActivity(AgentWebActivity.class, page).setup().get();
            assertEquals(app.getString(R.string.agreement), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
            WebView webView = (WebView) ((ViewGroup) web.findViewById(R.id.container)).getChildAt(0);
            assertEquals(SERVER + "protocol.html", shadowOf(webView).getLastLoadedUrl());
            // Two history entries let the page go back once. The first back press steps back and
            // keeps the screen; the second finds no history and finishes it.
            shadowOf(webView).pushEntryToHistory(SERVER + "protocol.html");
            shadowOf(webView).pushEntryToHistory(SERVER + "agreement.html");
            web.findViewById(R.id.iv_back).performClick();
            assertFalse(web.isFinishing());
            web.findViewById(R.id.iv_back).performClick();
            assertTrue(web.isFinishing());

            // "not now" -> retention; "detail" -> the guidelines again; "exit" closes and asks again next time
            guide.findViewById(R.id.dlg_left).performClick();
            waitForDialog("Agree to this policy will continue to use Multi WeChat").findViewById(R.id.dlg_left).performClick();
            waitForDialog("Personal Privacy Guidelines").findViewById(R.id.dlg_left).performClick();
            waitForDialog("Agree to this policy will continue to use Multi WeChat").findViewById(R.id.dlg_right).performClick();
            assertTrue(splash.isFinishing());
            // Exiting keeps the first-use flag set, which is why the last round shows the
            // guidelines again.
            assertTrue(AppUtil.getIsFirstUse(app));
        } finally {
            // Waiting after destroy makes sure the port is free before the offline round.
            server.destroy();
            server.waitFor();
        }

        // Server down: the fallback addresses; "agree" goes home and is kept
        Act_Splash splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
        waitForDialog("Personal Privacy Guidelines").findViewById(R.id.dlg_right).performClick();
        assertEquals("http://static.example/protocal/AppCloner/AppCloner.html", AppUtil.getProtocol(app));
        assertEquals(Act_Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppUtil.getIsFirstUse(app));

        // Agreeing cleared the first-use flag, so this launch opens the home screen without a
        // dialog.
        Act_Splash again = Robolectric.buildActivity(Act_Splash.class).setup().get();
        assertEquals(Act_Main.class.getName(), TestUtil.waitForStarted(again).getComponent().getClassName());
    }

    /**
     * Polls until the newest dialog is showing with the given title, then asserts it once more. If
     * the wait times out, the failure then names the title that was actually shown.
     */
    private static Dialog waitForDialog(String title) throws InterruptedException {
        TestUtil.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing()
                    && title.equals(((TextView) d.findViewById(R.id.dlg_title)).getText().toString());
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.dlg_title)).getText().toString());
        return d;
    }
}
