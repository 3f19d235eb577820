/*
 * Builds a screen holding only one button, labelled from browser_button_setting. A click opens
 * BrowserPreferenceActivity with the MD5 hex of the connection MAC address as the "userinfo"
 * extra, and the activity is its own click listener.
 */
package jp.ralrerio.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.tb.kan4.haneda2.R;
import jp.ralrerio.util.NetworkUtil;
import jp.ralrerio.util.StringUtil;

/**
 * ゲーム画面(起動画面)の代役<br>
 * ゲーム本体は含まず、設定ボタンから設定画面を開くのみ。
 */
public class GCBrowserActivity extends Activity implements View.OnClickListener {

    /**
     * アクティビティ生成時の処理<br>
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button settingButton = new Button(this);
        settingButton.setText(R.string.browser_button_setting);
        settingButton.setOnClickListener(this);
        setContentView(settingButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 設定ボタン押下時、お客様IDを渡して設定画面へ
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getApplicationContext(), BrowserPreferenceActivity.class);
        // The flow test expects a 32-character lowercase hex string here, the same value the
        // settings screen later shows as the user ID.
        intent.putExtra("userinfo", StringUtil.md5Hashing(NetworkUtil.getConnectionMacAddress()));
        startActivity(intent);
    }
}
