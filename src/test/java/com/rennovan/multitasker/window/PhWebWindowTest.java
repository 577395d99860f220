/*
 * Robolectric tests of the internet window, which is opened through an OverlayRun. They cover the
 * homepage, the address bar, back and forward, and favorites. The WebView shadow records loaded
 * URLs and navigation calls and can replay client callbacks, and the tests use it to act as the
 * engine. Favorites are stored through the PhFavoriteManager singleton and shown in a popup list
 * whose position 0 adds the current page.
 */
package com.rennovan.multitasker.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.multitasker.PhMultitaskerDefine.NotiIntent;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.popupmenu.favorite.PhFavoriteItem;
import com.rennovan.multitasker.window.web.db.PhFavoriteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhWebWindowTest {

    private static final int ID = R.id.task_menu_btn_internet;

    private OverlayRun open() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.INTERNET);
        return run;
    }

    private static WebView webView(OverlayRun run) {
        return (WebView) run.view(ID, R.id.web_main_webview);
    }

    @Test
    public void homepageLoadsFromThePreferenceElseTheResource() throws Exception {
        OverlayRun run = open();
        // With no preference set, the homepage comes from the app resource.
        assertEquals("http://www.google.com", shadowOf(webView(run)).getLastLoadedUrl());

        PhRuntimeConfig.INSTANCE.setStringPreference(run.app, "browser_homepage", "example.org");
        run.view(ID, R.id.actionbar_ib_exit).performClick();
        run.press(NotiIntent.INTERNET);
        assertEquals("http://example.org", shadowOf(webView(run)).getLastLoadedUrl());

        PhRuntimeConfig.INSTANCE.setStringPreference(run.app, "browser_homepage", "https://example.org");
        run.view(ID, R.id.actionbar_ib_exit).performClick();
        run.press(NotiIntent.INTERNET);
        assertEquals("https://example.org", shadowOf(webView(run)).getLastLoadedUrl());
    }

    @Test
    public void addressBarGoAndEnterLoadWhatWasTyped() throws Exception {
        OverlayRun run = open();
        EditText address = (EditText) run.view(ID, R.id.url_et_input);

        address.setText("example.com");
        run.view(ID, R.id.url_ib_go).performClick();
        assertEquals("http://example.com", shadowOf(webView(run)).getLastLoadedUrl());

        address.setText("https://example.net");
        // Pressing Enter in the address field loads the text just as the go button does.
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://example.net", shadowOf(webView(run)).getLastLoadedUrl());
    }

    @Test
    public void backAndForwardFollowTheHistory() throws Exception {
        OverlayRun run = open();
        WebView webView = webView(run);
        // Back starts disabled because nothing is in history yet.
        assertFalse(run.view(ID, R.id.url_ib_back).isEnabled());

        // the engine reports each load and keeps the history as it would on a device
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        shadowOf(webView).pushEntryToHistory("http://www.google.com");
        shadowOf(webView).pushEntryToHistory("http://example.com/2");
        webView.loadUrl("http://example.com/2");
        OverlayRun.idle();
        assertTrue(run.view(ID, R.id.url_ib_back).isEnabled());
        // The address field follows the URL of the page that loaded.
        assertEquals("http://example.com/2", ((EditText) run.view(ID, R.id.url_et_input)).getText().toString());

        run.view(ID, R.id.url_ib_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The engine's history update after going back is simulated; back is now at the first
        // entry, so back turns off and forward turns on.
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, "http://www.google.com", false);
        assertFalse(run.view(ID, R.id.url_ib_back).isEnabled());
        assertTrue(run.view(ID, R.id.url_ib_forward).isEnabled());
        run.view(ID, R.id.url_ib_forward).performClick();
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());
    }

    @Test
    public void favoritesAddThePageAndLoadASavedOne() throws Exception {
        OverlayRun run = open();
        WebView webView = webView(run);
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("http://example.com/page");
        OverlayRun.idle();
        // The received title is what later prefills the add-favorite dialog.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Example page");

        run.view(ID, R.id.actionbar_ib_favorite).performClick();
        ListView list = (ListView) shadowOf(run.app).getLatestPopupWindow().getContentView();
        // Position 0 of the favorites popup adds the current page and opens a dialog prefilled
        // with its title and URL.
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Example page", ((EditText) dialog.findViewById(R.id.et_title)).getText().toString());
        assertEquals("http://example.com/page", ((EditText) dialog.findViewById(R.id.et_url)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OverlayRun.idle();

        PhFavoriteItem saved = PhFavoriteManager.INSTANCE.getFavoriteItems(run.app).get(0);
        assertEquals("Example page", saved.getTitle());
        assertEquals("http://example.com/page", saved.getURL());

        webView.loadUrl("http://example.com/other");
        run.view(ID, R.id.actionbar_ib_favorite).performClick();
        list = (ListView) shadowOf(run.app).getLatestPopupWindow().getContentView();
        // Position 1 is the first saved favorite, because the add row takes position 0.
        list.performItemClick(null, 1, 0);
        assertEquals("http://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aFavoriteLoadsByItsOwnIdAfterADelete() throws Exception {
        OverlayRun run = open();
        // One item object is reused for both inserts, changing its title and URL in between.
        PhFavoriteItem item = new PhFavoriteItem();
        item.setTitle("first");
        item.setURL("http://first.example");
        PhFavoriteManager.INSTANCE.insert(item);
        item.setTitle("second");
        item.setURL("http://second.example");
        PhFavoriteManager.INSTANCE.insert(item);
        // Deleting the first saved entry leaves "second" in position 1 with an id that no longer
        // matches its place, so the click must load the favorite by its own id.
        PhFavoriteManager.INSTANCE.delete(PhFavoriteManager.INSTANCE.getFavoriteItems(run.app).get(0).getId());

        run.view(ID, R.id.actionbar_ib_favorite).performClick();
        ListView list = (ListView) shadowOf(run.app).getLatestPopupWindow().getContentView();
        list.performItemClick(null, 1, 0);
        assertEquals("http://second.example", shadowOf(webView(run)).getLastLoadedUrl());
    }
}
