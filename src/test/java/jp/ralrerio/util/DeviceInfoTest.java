/*
 * Tests DeviceInfo against a device list fetched from a local HTTP server. Before each case,
 * reflection resets DeviceInfo's static scheme, host and cached list, so the next getter rebuilds
 * the list. With no server only the local list applies; a served entry matching this device's
 * brand, model and SDK range supplies the system type, audio buffer size and decoder
 * configuration. The phone number case drives the Application's TelephonyManager through its
 * shadow.
 */
package jp.ralrerio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import jp.ralrerio.app.SharedApplication;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * This is set only by serveDeviceEntry; stopServer closes it after each test.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A zero delay stops the server at once, so the next test can bind its own.
            server.stop(0);
        }
    }

    /** Points DeviceInfo at a server and drops the list it built, so the next getter builds it anew. */
    private static void reset(String scheme, String host) throws Exception {
        // All three are static fields, so the instance passed to Field.set is null.
        for (Object[] field : new Object[][] {{"SCHEME", scheme}, {"SERVER", host}, {"mDeviceConfList", null}}) {
            Field f = DeviceInfo.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(null, field[1]);
        }
    }

    /** Serves a device_list with one entry for this device, for the given SDK range, on 127.0.0.1. */
    private void serveDeviceEntry(int minVer, int maxVer) throws Exception {
        // The entry uses this device's own Build.BRAND and Build.MODEL, so it matches whatever
        // Robolectric reports.
        byte[] body = ("{\"device_list\":[{\"BRAND\":\"" + Build.BRAND + "\",\"model\":\"" + Build.MODEL
                + "\",\"min_ver\":" + minVer + ",\"max_ver\":" + maxVer
                + ",\"SYS_TYPE\":\"sys_b\",\"configuration\":2,\"audio_buffer_size\":512}]}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below to build the host
        // string.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api_ext/gc/android_device_list.json", exchange -> {
            // The exact body length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        reset("http", "127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    public void localListAloneGivesLibraryAndNoDevice() throws Exception {
        // No server is started in this case, so DeviceInfo works from its local list alone.
        reset("http", "127.0.0.1:1");
        assertEquals("gcclient", DeviceInfo.getLibName());
        assertFalse(DeviceInfo.hasDeviceInList());
        assertNull(DeviceInfo.getSystemType());
        // Without a matching entry, the audio buffer size falls back to -1 and the decoder
        // configuration to 0.
        assertEquals(-1, DeviceInfo.getAudiobufferSize());
        assertEquals(0, DeviceInfo.getDecoderConfiguration());
    }

    @Test
    public void serverEntryForThisDeviceOverridesLocalList() throws Exception {
        // A range of exactly the current SDK level is the narrowest entry that still matches.
        serveDeviceEntry(Build.VERSION.SDK_INT, Build.VERSION.SDK_INT);
        assertTrue(DeviceInfo.hasDeviceInList());
        assertEquals("sys_b", DeviceInfo.getSystemType());
        assertEquals(512, DeviceInfo.getAudiobufferSize());
        assertEquals(2, DeviceInfo.getDecoderConfiguration());
        assertEquals("gcclient", DeviceInfo.getLibName());
    }

    @Test
    public void serverEntryOutsideSdkRangeDoesNotMatch() throws Exception {
        // The range ends one below the current SDK level, so the entry is rejected even though
        // brand and model match.
        serveDeviceEntry(1, Build.VERSION.SDK_INT - 1);
        assertFalse(DeviceInfo.hasDeviceInList());
        assertNull(DeviceInfo.getSystemType());
    }

    @Test
    public void phoneNumberIsTheLineOrNullWhenEmpty() {
        TelephonyManager tm = (TelephonyManager) SharedApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("09012345678");
        assertEquals("09012345678", DeviceInfo.getPhoneNumber());
        // An empty line number is reported as null, not as an empty string.
        shadowOf(tm).setLine1Number("");
        assertNull(DeviceInfo.getPhoneNumber());
    }
}
