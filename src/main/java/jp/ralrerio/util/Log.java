/*
 * Static wrappers over android.util.Log: d uses the caller's tag, while stackTrace logs the
 * throwable at error level under one fixed tag.
 */
package jp.ralrerio.util;

/**
 * android.util.Log を通してログを出力します。
 */
public class Log {
    private static final String TAG = "ralrerio";

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /**
     * 例外のスタックトレースを出力します。
     * @param e 例外
     */
    public static void stackTrace(Throwable e) {
        android.util.Log.e(TAG, e.toString(), e);
    }
}
