/*
 * Publishes the running Application through a static field set in onCreate; getInstance returns
 * null until then, and it gives Context-less helpers their Context.
 */
package jp.ralrerio.app;

import android.app.Application;

/**
 * アプリケーションクラス
 * <br>各ユーティリティが Context として参照します。
 */
public class SharedApplication extends Application {
    /** 起動中のインスタンス */
    private static SharedApplication sInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * 起動中のアプリケーションを返します。
     * @return 起動中のアプリケーション
     */
    public static SharedApplication getInstance() {
        return sInstance;
    }
}
