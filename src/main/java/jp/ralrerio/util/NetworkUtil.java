/*
 * Wraps Android system services, reached through the application-wide context, for connectivity
 * checks and the Wi-Fi connection's address, and also builds GET URLs. isOffline negates isOnline,
 * which builds on getNetworkInfo. The URL builder parses the input with java.net.URI, copies only
 * the scheme, raw authority and decoded path into an Android Uri.Builder, then appends each map
 * entry as a query parameter, so any query or fragment already in the input is dropped.
 */
package jp.ralrerio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import jp.ralrerio.app.SharedApplication;

public class NetworkUtil {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private NetworkUtil() {
        
    }
    
    public static NetworkInfo getNetworkInfo() {
        final ConnectivityManager cm = 
            (ConnectivityManager) SharedApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is null when no network is active, which isOnline checks before reading it.
        return cm.getActiveNetworkInfo();
    }
    
    public static boolean isOnline() {
    		final NetworkInfo netInfo = getNetworkInfo();
    		final ConnectivityManager conMan = 
    			(ConnectivityManager)SharedApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    		boolean result = false;
    		// The active network is looked up a second time here, so a change between the two
    		// calls only yields false; the state read is that of the first lookup, never a null.
    		if (netInfo != null && conMan != null && conMan.getActiveNetworkInfo() != null) {
	        result = netInfo.isConnected();
    		}
        return result;
    }
    public static boolean isOffline() {
    		return !isOnline();
    }
    
    public static String getConnectionMacAddress() {
        final WifiManager wifiManager = 
            (WifiManager)SharedApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }
    
    /**
     * URLにクエリパラメータを付加してエンコードしたURLを取得
     * 
     * @param url
     * @param queryParameters
     * @return エンコード済みURL。URLが不正な場合はnull
     */
    public static String getEncodedUrlWithGetQueryParameters(final String url, final Map<String,String> queryParameters) {
        
        // Stays null when the input cannot be parsed, because the exception is logged and not
        // rethrown.
        String encodedUrl = null;
        
        try {
            final URI uri = new URI(url);

            final Uri.Builder builder = new Uri.Builder();
            builder.scheme(uri.getScheme());
            // The raw authority keeps its percent-escapes, and encodedAuthority does not escape
            // them again; the path is taken decoded because path() encodes it.
            builder.encodedAuthority(uri.getRawAuthority());
            builder.path(uri.getPath());
            for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            
            encodedUrl = builder.toString();
            
        } catch(URISyntaxException ue) {
            Log.stackTrace(ue);
        }

        return encodedUrl;
    }
    
}
