/*
 * Gets this app's package name through the SharedApplication context and reads the version code,
 * version name or full PackageInfo of a given package from the PackageManager. Both version
 * getters go through getPackageInfo, which logs the error and returns null for an unknown package;
 * the getters then fall back to 0 for the code and null for the name.
 */
package jp.ralrerio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import jp.ralrerio.app.SharedApplication;

/**
 * アプリケーションのバージョン情報などを管理します。
 */
public class ApplicationInfo {
    /**
     * コンストラクタ
     * <br>初期化処理不要のクラスのためコンストラクタの実装はありません。
     */
    private ApplicationInfo() {}

    /**
     * ApplicationのPackageNameを返します。
     * @return ApplicationのPackageName
     */
    public static String getApplicationPackageName() {
        return SharedApplication.getInstance().getPackageName();
    }

    /**
     * 指定のパッケージのアプリケーションのVersionCodeを返します。
     * @param packageName
     * @return パッケージのアプリケーションのVersionCode
     */
    public static int getAppVersionCode(String packageName) {
        int versionCode = 0;
        PackageInfo packageInfo = getPackageInfo(packageName);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * 指定のパッケージのアプリケーションのVersionNameを返します。
     * @param packageName
     * @return パッケージのアプリケーションのVersionName
     */
    public static String getAppVersionName(String packageName) {
        String versionName = null;
        PackageInfo packageInfo = getPackageInfo(packageName);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * 指定のパッケージ名のパッケージ情報を取得します。
     * @param packageName パッケージ情報の参照するパッケージ
     * @return パッケージ情報
     */
    public static PackageInfo getPackageInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            Context context = SharedApplication.getInstance();
            // GET_META_DATA is requested as well, though the version getters read only versionCode
            // and versionName.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // ここに到達してはならない
            Log.stackTrace(e);
        }
        return packageInfo;
    }
}
