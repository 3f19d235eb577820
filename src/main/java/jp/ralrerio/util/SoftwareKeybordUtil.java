/*
 * Hides the soft keyboard for a given window through the input method service obtained from the
 * application-wide context.
 */
package jp.ralrerio.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import jp.ralrerio.app.SharedApplication;

public class SoftwareKeybordUtil {
    private SoftwareKeybordUtil() {
    }

    /**
     * ソフトウェアキーボードを非表示にする
     * 
     * @param windowToken
     *            対象ウィンドウのトークン
     */
    public static void hideSoftwareKeybord(IBinder windowToken) {

        final InputMethodManager inputMethodManager = (InputMethodManager) SharedApplication
                .getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(
                windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
                );
    }
}
