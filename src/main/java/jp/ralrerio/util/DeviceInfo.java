/*
 * Looks up streaming settings and a library name for the running device in a JSON list. Every
 * getter except getPhoneNumber calls init, which builds a DeviceConfigurationList once. That
 * constructor logs Build fields, fills mDeviceConf and mLibConf from a bundled asset, then starts
 * a thread that downloads the same list from the server and waits for it for about half a second.
 * Getters read the shared static configurations and return null, -1 or 0 when no entry matched.
 */
package jp.ralrerio.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import jp.ralrerio.app.SharedApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Appended to SCHEME and SERVER to form the address of the downloadable device list.
     */
    private static final String PATH = "/api_ext/gc/android_device_list.json";

    private static String SCHEME = "https";
    private static String SERVER = "www.cloudgame.example";
    /**
     * mLibConf holds the library entry matched by API level and mDeviceConf the entry matched by
     * brand, model and API level; both are created by DeviceConfigurationList and must exist
     * before a getter reads them.
     */
    private static DeviceLibConfiguration mLibConf;
    private static DeviceLibConfiguration mDeviceConf;
    private static DeviceConfigurationList mDeviceConfList = null;

    /**
     * volatile so that the waiting constructor thread sees the download thread's write.
     */
    private static volatile boolean isDownloadDone = false;

    /**
     * An empty line number is turned into null, so callers only need to test for null; this method
     * does not call init.
     */
    public static String getPhoneNumber() {
        TelephonyManager tMgr = (TelephonyManager) SharedApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = null;
        if (tMgr != null) {
            phoneNumber = tMgr.getLine1Number();
            if (phoneNumber != null) {
                if (phoneNumber.isEmpty()) {
                    phoneNumber = null;
                }
            }
        }
        return phoneNumber;
    }

    private static void DeviceInfo() {
        init();
    }

    public static void init() {
        // Once the list field is set, later calls do nothing, so the local load and the download
        // are not repeated.
        if (mDeviceConfList == null) {
            mDeviceConfList = new DeviceConfigurationList();
        }
    }

    public static boolean hasDeviceInList() {
        init();
        boolean bHasDevice = false;
        // strBrand stays empty until set_device_configuration finds a matching entry, so an empty
        // brand means this device matched neither list.
        if (!mDeviceConf.strBrand.isEmpty()) {
            // 端末がリストに存在する
            bHasDevice = true;
        }
        return bHasDevice;
    }

    public static String getSystemType() {
        init();
        String systemtype = null;
        if (!mDeviceConf.strSystemType.isEmpty()) {
            systemtype = mDeviceConf.strSystemType;
        }
        return systemtype;
    }

    public static int getAudiobufferSize() {
        init();
        int audiobuffer = -1;
        // A zero or negative size, including the -1 default, gives -1.
        if (mDeviceConf.intAudioBuffer > 0) {
            audiobuffer = mDeviceConf.intAudioBuffer;
        }
        return audiobuffer;
    }

    public static String getLibName() {
        init();
        String lib = null;
        // Returns null when no lib_list entry covered this API level.
        if (!mLibConf.strLibName.isEmpty()) {
            lib = mLibConf.strLibName;
        }
        return lib;
    }

    public static int getDecoderConfiguration() {
        init();
        int config = 0;
        // Any negative value, including the -1 default, gives 0, so a match whose configuration is
        // 0 and no match at all look the same to callers.
        if (mDeviceConf.intLatencyTips > -1) {
            config = mDeviceConf.intLatencyTips;
        }
        return config;
    }

    private static class DeviceLibConfiguration {
        String strBrand;
        String strModel;
        int intMinVersion;
        int intMaxVersion;
        // system関連
        String strSystemType;
        int intLatencyTips;
        int intAudioBuffer;
        // lib種別
        String strLibName;

        DeviceLibConfiguration() {
            // Empty strings and -1 are the no-match markers that the outer getters test for.
            strBrand = "";
            strModel = "";
            intMinVersion = -1;
            intMaxVersion = -1;
            // system関連
            strSystemType = "";
            intLatencyTips = -1;
            intAudioBuffer = -1;
            // lib種別
            strLibName = "";
        }
    }

    private static class DeviceConfigurationList {

        DeviceConfigurationList() {
            Log.d("util", "BOARD:" + Build.BOARD);
            Log.d("util", "BOOTLOADER:" + Build.BOOTLOADER);
            Log.d("util", "BRAND:" + Build.BRAND);
            Log.d("util", "DEVICE:" + Build.DEVICE);
            Log.d("util", "DISPLAY:" + Build.DISPLAY);
            Log.d("util", "FINGERPRINT:" + Build.FINGERPRINT);
            Log.d("util", "HARDWARE:" + Build.HARDWARE);
            Log.d("util", "HOST:" + Build.HOST);
            Log.d("util", "ID:" + Build.ID);
            Log.d("util", "MANUFACTURER:" + Build.MANUFACTURER);
            Log.d("util", "MODEL:" + Build.MODEL);
            Log.d("util", "PRODUCT:" + Build.PRODUCT);
            Log.d("util", "TAGS:" + Build.TAGS);
            Log.d("util", "TIME:" + Build.TIME);
            Log.d("util", "TYPE:" + Build.TYPE);
            Log.d("util", "UNKNOWN:" + Build.UNKNOWN);
            Log.d("util", "USER:" + Build.USER);
            Log.d("util", "VERSION.CODENAME:" + Build.VERSION.CODENAME);
            Log.d("util", "VERSION.INCREMENTAL:" + Build.VERSION.INCREMENTAL);
            Log.d("util", "VERSION.RELEASE:" + Build.VERSION.RELEASE);

            // Both configurations are reset to defaults before loading, so each value either comes
            // from a matching entry or stays at its marker.
            mDeviceConf = new DeviceLibConfiguration();
            mLibConf = new DeviceLibConfiguration();

            // まずローカルで取得
            load_local_device_list();

            // サーバーからダウンロード
            isDownloadDone = false;
            // The download runs on its own thread while this thread polls isDownloadDone;
            // download_device_list catches its own I/O and JSON errors, so a failed download still
            // sets the flag and ends the wait early.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        download_device_list();
                        isDownloadDone = true;
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }
                }
            }).start();

            // ダウンロード完了を最大約500msec待つ
            int count = 0;
            // Each pass sleeps 10 ms; after the 51st pass count exceeds 50 and the loop ends,
            // about 510 ms in all. The download thread is not stopped then and may still overwrite
            // the values later.
            while (!isDownloadDone) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                count++;
                if (count > 50) {
                    Log.d("util", "time out could not get device configuration from server ... ");
                    break;
                }
                Log.d("util", "wait for downloading device configuration... " + count * 10 + "msec");
            }
            Log.d("util", "*********************Completed get device configuration************************");
        }

        //----------------------------------
        // アセットのjsonファイルロード
        //----------------------------------
        private void load_local_device_list() {
            try {
                // The bundled asset is read line by line into one string, with a newline after
                // each line, and then handed to both parsers.
                InputStream is = SharedApplication.getInstance().getAssets().open("android_device_list.json");
                String str = "";
                {
                    String line;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    try {
                        while (null != (line = reader.readLine())) {
                            str += line + "\n";
                        }
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d("util", "==========local lib configuration==========");
                    // The same text feeds both parsers, because one JSON root holds both lib_list
                    // and device_list.
                    set_lib_configuration(str);
                    Log.d("util", "==========local device configuration==========");
                    set_device_configuration(str);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //----------------------------------
        // URLからjsonファイルロード
        //----------------------------------
        private void download_device_list() {
            URL url = null;
            String device_list_url = SCHEME + "://" + SERVER + PATH;
            try {
                url = new URL(device_list_url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url != null) {
                try {
                    // Any I/O failure while connecting or reading is swallowed, and the values
                    // from the local list stay in place.
                    InputStream in = url.openConnection().getInputStream();

                    String str = "";
                    {
                        String line;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        try {
                            while (null != (line = reader.readLine())) {
                                str += line + "\n";
                            }
                            reader.close();
                        } catch (IOException e) {
                        }
                        Log.d("util", "==========downloaded lib configuration==========");
                        // The downloaded text goes through the same parsers, which overwrite a
                        // configuration only when they find a match, so a download without an
                        // entry for this device keeps the local one.
                        set_lib_configuration(str);
                        Log.d("util", "==========downloaded device configuration==========");
                        set_device_configuration(str);
                    }
                } catch (IOException e) {
                }
            }
        }


        private boolean set_lib_configuration(String str) {
            if (str != null) {
                JSONObject rootObject;
                try {
                    rootObject = new JSONObject(str);
                    // A missing or null lib_list makes the method return false without throwing.
                    if (!rootObject.isNull("lib_list")) {
                        JSONArray datas = rootObject.getJSONArray("lib_list");
                        if (datas != null) {
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.getJSONObject(i);
                                int min_ver = data.getInt("min_ver");
                                int max_ver = data.getInt("max_ver");

                                // Version bounds are inclusive and the first matching entry wins:
                                // with API 23 and entries 16 to 22 followed by 23 to 28, the
                                // second entry is taken.
                                if (Build.VERSION.SDK_INT >= min_ver && Build.VERSION.SDK_INT <= max_ver) {
                                    mLibConf.intMinVersion = min_ver;
                                    mLibConf.intMaxVersion = max_ver;
                                    mLibConf.strLibName = data.getString("lib_name");

                                    Log.d("util", "intMinVersion:" + mLibConf.intMinVersion);
                                    Log.d("util", "intMaxVersion:" + mLibConf.intMaxVersion);
                                    Log.d("util", "strLibName:" + mLibConf.strLibName);
                                    return true;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        private boolean set_device_configuration(String str) {
            if (str != null) {
                JSONObject rootObject;
                try {
                    rootObject = new JSONObject(str);
                    // Unlike lib_list, a missing device_list throws JSONException, which is caught
                    // and leads to false.
                    JSONArray datas = rootObject.getJSONArray("device_list");
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject data = datas.getJSONObject(i);
                        String brand = data.getString("BRAND");
                        String model = data.getString("model");

                        int min_ver = data.getInt("min_ver");
                        int max_ver = data.getInt("max_ver");

                        // Brand and model must match Build exactly, case included, and the API
                        // level must lie within both inclusive bounds; the first such entry is
                        // used.
                        if (Build.BRAND.equals(brand) && Build.MODEL.equals(model) &&
                                Build.VERSION.SDK_INT >= min_ver && Build.VERSION.SDK_INT <= max_ver) {
                            mDeviceConf.strBrand = brand;
                            mDeviceConf.strModel = model;
                            mDeviceConf.intMinVersion = min_ver;
                            mDeviceConf.intMaxVersion = max_ver;
                            mDeviceConf.strSystemType = data.getString("SYS_TYPE");
                            // The "configuration" value is stored as intLatencyTips, which
                            // getDecoderConfiguration returns.
                            mDeviceConf.intLatencyTips = data.getInt("configuration");
                            mDeviceConf.intAudioBuffer = data.getInt("audio_buffer_size");

                            Log.d("util", "strBrand:" + mDeviceConf.strBrand);
                            Log.d("util", "strModel:" + mDeviceConf.strModel);
                            Log.d("util", "intMinVersion:" + mDeviceConf.intMinVersion);
                            Log.d("util", "intMaxVersion:" + mDeviceConf.intMaxVersion);
                            Log.d("util", "strSystemType:" + mDeviceConf.strSystemType);
                            Log.d("util", "intLatencyTips:" + mDeviceConf.intLatencyTips);
                            Log.d("util", "intAudioBuffer:" + mDeviceConf.intAudioBuffer);
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }
}
