/*
 * Drives the launcher, the settings screen and the in-app browser under Robolectric, feeding the
 * intent one screen starts into the build of the next, so extras are checked where they are
 * consumed. The helpers chain in order: pressSettingButton starts the launcher and clicks its
 * button, openSettings builds settings from that intent, and click fires a preference's bound
 * listener and returns what it started. Started intents are read through each activity's shadow,
 * which only records them, so no target runs until a test builds it.
 */
package jp.ralrerio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.tb.kan4.activity.WebViewContainerActivity;
import jp.co.tb.kan4.haneda2.R;
import jp.ralrerio.util.NetworkUtil;
import jp.ralrerio.util.StringUtil;

/** The start, the settings screen and the in-app browser, joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class BrowserFlowTest {

    /**
     * Recomputes the user ID the same way the launcher does, so the expectations follow whatever
     * MAC address Robolectric reports.
     */
    private static String userId() {
        return StringUtil.md5Hashing(NetworkUtil.getConnectionMacAddress());
    }

    /** Starts the launcher and presses its button; returns what it starts. */
    private static Intent pressSettingButton() {
        GCBrowserActivity launcher = Robolectric.buildActivity(GCBrowserActivity.class).setup().get();
        // The launcher sets the button directly as its content view, so the button is the first
        // child of android.R.id.content.
        Button button = (Button) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("設定", button.getText().toString());
        button.performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static BrowserPreferenceActivity openSettings() {
        return Robolectric.buildActivity(BrowserPreferenceActivity.class, pressSettingButton()).setup().get();
    }

    /** Clicks a preference through the listener the settings screen bound; returns what it starts. */
    private static Intent click(BrowserPreferenceActivity settings, String key) {
        Preference preference = settings.findPreference(key);
        // The listener is invoked directly, so the test exercises exactly what the settings screen
        // bound to this key.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void startOpensSettingsWithTheUserId() {
        Intent intent = pressSettingButton();
        assertEquals(BrowserPreferenceActivity.class.getName(), intent.getComponent().getClassName());
        // A 32-character lowercase hex string is the length and form of an MD5 digest.
        assertTrue(intent.getStringExtra("userinfo").matches("[0-9a-f]{32}"));
        assertEquals(userId(), intent.getStringExtra("userinfo"));
    }

    @Test
    public void settingsShowVersionUserIdAndBackLabel() {
        BrowserPreferenceActivity settings = openSettings();
        String id = userId();
        assertEquals("1.0.0", settings.findPreference("streaming_preference_version").getSummary());
        // The summary shows the ID's first twelve characters in groups of four, joined by a single
        // dash and then a double dash; an ID starting abcd1234ef56 shows as abcd-1234--ef56.
        assertEquals(id.substring(0, 4) + "-" + id.substring(4, 8) + "--" + id.substring(8, 12),
                settings.findPreference("streaming_preference_user_information").getSummary());
        assertEquals("ゲームへ戻る", ((Button) settings.findViewById(R.id.title_image_left_button)).getText().toString());
    }

    @Test
    public void inquiryOpensInAppBrowserWithRefAndFinishes() {
        BrowserPreferenceActivity settings = openSettings();
        Intent intent = click(settings, "streaming_preference_link_inquiry");
        assertEquals(WebViewContainerActivity.class.getName(), intent.getComponent().getClassName());
        // The base URL already ends in a question mark, so ref, the user ID as notes, and a title
        // are appended directly.
        assertEquals(WebViewContainerActivity.URL_INQUIRY + "ref=singleApp&notes=" + userId() + "&title=TechnoBrainATC4Hnd2",
                intent.getStringExtra("intent_key_open_url"));
        // The back target travels as a Class object, which is what the browser's BACK handler
        // casts it to.
        assertEquals(BrowserPreferenceActivity.class, intent.getSerializableExtra("intent_key_back_activity"));
        // Settings finishes itself when it hands off to the browser, so BACK in the browser has to
        // start settings again.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void faqOpensInAppBrowser() {
        Intent intent = click(openSettings(), "streaming_preference_faq");
        assertEquals(WebViewContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(WebViewContainerActivity.URL_FAQ, intent.getStringExtra("intent_key_open_url"));
    }

    @Test
    public void gameInfoOpensExternalBrowser() {
        Intent intent = click(openSettings(), "browser_preference_gameinfo");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Game info is not shown in-app; it goes out as an ACTION_VIEW intent for an external
        // browser.
        assertEquals(Uri.parse("http://cloudgame.example/sp/app/gameinfo/index.html"), intent.getData());
    }

    @Test
    public void campaignShowsOnlyBeforeItsEndDate() {
        // Robolectric's clock starts in 1970, inside the period.
        Intent intent = click(openSettings(), "browser_preference_campain");
        // While the clock is inside the period, the campaign link carries the user ID in the URL's
        // id parameter.
        assertEquals(String.format(WebViewContainerActivity.URL_CAMPAIN, userId()), intent.getStringExtra("intent_key_open_url"));

        SystemClock.setCurrentTimeMillis(1476921600000L); // 2016-10-20, the last month of the period
        // A fresh settings screen is built after each clock change, so that the screen reads the
        // new time.
        assertNotNull(openSettings().findPreference("browser_preference_campain"));

        SystemClock.setCurrentTimeMillis(1767225600000L); // 2026-01-01
        // Past the end the preference is gone entirely rather than disabled, so findPreference
        // returns null.
        assertNull(openSettings().findPreference("browser_preference_campain"));
    }

    @Test
    public void headerButtonAndBackKeyReturnToGame() {
        BrowserPreferenceActivity settings = openSettings();
        // The header's left button and the BACK key must both start the launcher and finish
        // settings.
        settings.findViewById(R.id.title_image_left_button).performClick();
        assertEquals(GCBrowserActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        settings = openSettings();
        // dispatchKeyEvent must return true, showing that the BACK press is consumed rather than
        // passed on to default handling.
        assertTrue(settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(GCBrowserActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void inAppBrowserLoadsUrlReturnsAndFreesWebView() {
        BrowserPreferenceActivity first = openSettings();
        // The ID shown before leaving is kept to prove it survives the round trip through the
        // browser.
        CharSequence shownId = first.findPreference("streaming_preference_user_information").getSummary();
        Intent intent = click(first, "streaming_preference_faq");
        // The ActivityController is kept so the test can drive the browser through destroy at the
        // end.
        ActivityController<WebViewContainerActivity> controller = Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup();
        WebViewContainerActivity browser = controller.get();
        WebView webView = (WebView) browser.findViewById(R.id.web_view);
        // The shadow records the last URL handed to loadUrl, which must be the one from the intent
        // extra.
        assertEquals(WebViewContainerActivity.URL_FAQ, shadowOf(webView).getLastLoadedUrl());

        assertTrue(browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent back = shadowOf(browser).getNextStartedActivity();
        assertTrue(browser.isFinishing());
        // The back intent carries no extras, yet the rebuilt settings screen must still show the
        // same ID.
        BrowserPreferenceActivity settings = Robolectric.buildActivity(BrowserPreferenceActivity.class, back).setup().get();
        assertEquals(shownId, settings.findPreference("streaming_preference_user_information").getSummary());

        controller.destroy();
        // This checks what the browser's onDestroy leaves behind: the WebView detached from its
        // container and destroyed.
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
