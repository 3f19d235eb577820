/*
 * Exercises the static helpers that take their Context from SharedApplication. Each test first
 * sets a system service's state through a Robolectric shadow and then calls the helper. The cases
 * cover package and version lookup, network state, MAC address, URL building, view cleanup,
 * keyboard hiding and the game aspect value.
 */
package jp.ralrerio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.ralrerio.app.SharedApplication;
import jp.ralrerio.browser.GCBrowserActivity;

/** The helpers that run on the app's own Application. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void applicationInfoReadsManifestAndToleratesUnknownPackage() {
        String name = ApplicationInfo.getApplicationPackageName();
        // These values come from the test build's manifest.
        assertEquals("jp.co.tb.kan4.haneda2", name);
        assertEquals(1, ApplicationInfo.getAppVersionCode(name));
        assertEquals("1.0.0", ApplicationInfo.getAppVersionName(name));

        // An unknown package gives 0 and null instead of throwing.
        assertEquals(0, ApplicationInfo.getAppVersionCode("no.such.app"));
        assertNull(ApplicationInfo.getAppVersionName("no.such.app"));
        // At least one log entry must carry a throwable, showing that the failed lookup was logged
        // with its exception.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable != null));
    }

    @Test
    public void onlineFollowsActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) SharedApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active; the later steps switch it to disconnected and
        // then to none at all.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isOnline());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertTrue(NetworkUtil.isOffline());
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, isOnline is false rather than failing on the missing
        // NetworkInfo.
        assertFalse(NetworkUtil.isOnline());
    }

    @Test
    public void connectionMacAddressIsTheWifiOne() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("12:34:56:78:9a:bc");
        // The shadow WifiManager returns this WifiInfo as the current connection, so the helper
        // must read the MAC from the connection info.
        shadowOf((WifiManager) SharedApplication.getInstance().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("12:34:56:78:9a:bc", NetworkUtil.getConnectionMacAddress());
    }

    @Test
    public void encodedUrlKeepsAuthorityDropsQueryAndRejectsMalformed() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("q", "a b&c");
        params.put("id", "7");
        // The expected URL keeps the user info and port and replaces the old query. It encodes the
        // space as %20 and the ampersand as %26, and keeps the map's insertion order.
        assertEquals("http://user@host.example:8080/p/x?q=a%20b%26c&id=7",
                NetworkUtil.getEncodedUrlWithGetQueryParameters("http://user@host.example:8080/p/x?old=1", params));
        // A host containing a space is malformed, so null comes back instead of an exception.
        assertNull(NetworkUtil.getEncodedUrlWithGetQueryParameters("http://a b/", params));
    }

    @Test
    public void cleanupViewClearsDrawablesThroughTheTree() {
        Context context = SharedApplication.getInstance();
        LinearLayout root = new LinearLayout(context);
        FrameLayout inner = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setImageDrawable(new ColorDrawable(0xff0000ff));
        // Every view in the tree gets a background, so the cleanup must reach all three levels.
        for (View view : new View[] {root, inner, image}) {
            view.setBackgroundDrawable(new ColorDrawable(0xffff0000));
        }
        inner.addView(image);
        root.addView(inner);

        // One call on the root must reach the nested FrameLayout and its ImageView, clearing the
        // backgrounds and the image's drawable.
        ViewUtil.cleanupView(root);
        assertNull(root.getBackground());
        assertNull(inner.getBackground());
        assertNull(image.getBackground());
        assertNull(image.getDrawable());
    }

    @Test
    public void hideSoftwareKeybordHidesShownKeyboard() {
        Activity activity = Robolectric.buildActivity(GCBrowserActivity.class).setup().get();
        View view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) SharedApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so hiding has a visible state to change.
        imm.showSoftInput(view, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // Only the window token is passed, so the helper must obtain the InputMethodManager
        // itself.
        SoftwareKeybordUtil.hideSoftwareKeybord(view.getWindowToken());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void gameAspectComesFromTable() {
        // The game aspect value is expected to be 1.
        assertEquals(1, GameInfo.getGameAspect());
    }
}
