/*
 * Shows one web page in an in-app WebView, and on BACK starts the activity named in the launching
 * intent instead of walking the page history. onCreate inflates the layout, keeps the container
 * and the WebView, and loads the URL from the "intent_key_open_url" extra. dispatchKeyEvent reads
 * the "intent_key_back_activity" Class extra to choose where to go. onDestroy hands both views to
 * ViewUtil.cleanupWebView before the superclass teardown, so callers must put both extras in the
 * intent.
 */
package jp.co.tb.kan4.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.co.tb.kan4.haneda2.R;
import jp.ralrerio.util.ViewUtil;

/**
 * アプリ内ブラウザ<br>
 * intent_key_open_url のURLを表示し、BACKキーで intent_key_back_activity の画面へ戻る。
 */
public class WebViewContainerActivity extends Activity {

    /** 諸問い合わせ(後ろにクエリパラメータが続く) */
    public static final String URL_INQUIRY = "http://cloudgame.example/sp/app/inquiry/index.html?";
    /** FAQ */
    public static final String URL_FAQ = "http://cloudgame.example/sp/app/faq/index.html";
    /** キャンペーン(%s にお客様ID) */
    public static final String URL_CAMPAIN = "http://cloudgame.example/sp/app/campaign/index.html?id=%s";

    /** WebViewを含むレイアウト */
    private ViewGroup webViewContainLayout;
    /** WebView */
    private WebView webView;

    /**
     * アクティビティ生成時の処理<br>
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_container);
        // The container is kept alongside the WebView only so that onDestroy can pass both to the
        // cleanup helper.
        webViewContainLayout = (ViewGroup) findViewById(R.id.web_view_container_layout);
        webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("intent_key_open_url"));
    }

    /**
     * BACKキー押下時は遷移元の画面へ戻る。
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down half of a BACK press navigates; the up event and every other key fall
        // through to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Class<?> backActivity = (Class<?>) getIntent().getSerializableExtra("intent_key_back_activity");
            // A new instance of the back activity is started and this one is finished, so the
            // browser does not stay on the back stack.
            startActivity(new Intent(getApplicationContext(), backActivity));
            finish();
            // Returning true consumes the event, so the platform's default BACK handling does not
            // also run.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * アクティビティ破棄時の処理<br>
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // The flow test expects the WebView to be detached from its parent and destroyed once this
        // has run.
        ViewUtil.cleanupWebView(this, webViewContainLayout, webView);
        super.onDestroy();
    }
}
