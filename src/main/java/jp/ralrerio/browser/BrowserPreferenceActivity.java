/*
 * Shows the browser settings screen: it takes a user info string from the launching intent into a
 * static field, fills a preference list from XML, and wires the link items so that a tap either
 * opens an external browser or moves to WebViewContainerActivity with a URL. A campaign item is
 * shown and given a URL only while the current time is before a fixed end moment; otherwise it is
 * removed from its category. The header button and the BACK key both start GCBrowserActivity.
 * Those moves, like the in-app link moves, go through transition, which finishes this screen right
 * after starting the next one.
 */
package jp.ralrerio.browser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.tb.kan4.activity.WebViewContainerActivity;
import jp.co.tb.kan4.haneda2.R;
import jp.ralrerio.util.ApplicationInfo;

/**
 * WebView(GcBrowser)のPreference表示画面
 */
public class BrowserPreferenceActivity extends PreferenceActivity implements View.OnClickListener, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    // ---------------------------------------
    // 定数定義群
    // ---------------------------------------
    /** リンク項目のキーとURLの関連付け(key=Preferenceキー名, value=URL) */
    private HashMap<String, String> linkPreferenceKeyUrlMap = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;
        {
            // The instance initializer of this anonymous subclass fills the map when the activity
            // object is built, before onCreate runs; keys are preference keys and values are the
            // URLs that a tap on that item opens.
            put(PREFERENCE_KEY_LINK_INQUIRY, WebViewContainerActivity.URL_INQUIRY);
            // URL_GAMEINFO is a static field, so it is already set when this instance initializer
            // runs, even though it is declared further down.
            put(PREFERENCE_KEY_LINK_GAMEINFO, URL_GAMEINFO);
            put(PREFERENCE_KEY_LINK_FAQ, WebViewContainerActivity.URL_FAQ);
        }
    };
    /** ゲーム情報 */
    private static String URL_GAMEINFO = "http://cloudgame.example/sp/app/gameinfo/index.html";

   /**
     * "お客様情報"以外のService項目のキー
     */
    /** Preferenceのキー名：諸問い合わせ */
    private static final String PREFERENCE_KEY_LINK_INQUIRY = "streaming_preference_link_inquiry";
    /** Preferenceのキー名：ゲーム情報 */
    private static final String PREFERENCE_KEY_LINK_GAMEINFO = "browser_preference_gameinfo";
    /** Preferenceのキー名：FAQ */
    private static final String PREFERENCE_KEY_LINK_FAQ = "streaming_preference_faq";
    /** Preferenceのキー名：ゲームバージョン */
    private static final String PREFERENCE_KEY_VERSION = "streaming_preference_version";
    /**
     * "お客様情報"のService項目のキー
     */
    /** Preferenceのキー名：お客様情報 */
    private static final String PREFERENCE_KEY_USER_INFORMATION = "streaming_preference_user_information";
    /**
     * Billing
     */
    private static final String KEY_ITEMTYPE = "ITEMTYPE";      // Product ID
    /**
     * These keys name entries in this activity's private SharedPreferences that loadDitailData
     * reads back.
     */
    private static final String KEY_ORDERID = "ORDERID";        // Order ID
    private static final String KEY_PACJAGENAME = "PACKAGENAME";  // Purchased time
    private static final String KEY_PURCHASE_STATE = "PURCHASESTATE"; //Purchase state
    private static final String KEY_TOKEN = "TOKEN";        //Token
    private static final String KEY_PAYLOAD = "PAYLOAD";        //Payload
    private static final String KEY_ORIGINAL = "ORIGINAL";      //Original JSON string
    private static final String KEY_SIG = "SIGNATURE";       //signature
    
    private static final int END_GAME_DIALOG = 1;
    
   /**
     * "キャンペーン"のService項目のキー
     */
    /** Preferenceのキー名：キャンペーン */
    private static final String PREFERENCE_KEY_LINK_CAMPAIN = "browser_preference_campain";

    // ---------------------------------------
    // フィールド変数定義群
    // ---------------------------------------
    /** 遷移先アクティビティへお客様情報を受け渡すための変数*/
    private static String Game_user_info = null;
    /**
     * 今回画面遷移でWebViewコンテナアクティビティへ遷移したか
     * true:遷移した、false:遷移しなかった
     */
    private boolean transitToWebView = false;

    /**
     * 今回画面遷移でストリーミングアクティビティへ遷移したか
     * true:遷移した、false:遷移しなかった
     */
    private boolean transitToStreamingModeActivity = false;

    /**
     * アクティビティ生成時の処理<br>
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Userinfoの受け渡し
        Intent intent = getIntent();


        // Game_user_info is static, so when the intent has no extras the value from an earlier
        // launch stays in place.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
              // If extras exist but lack "userinfo", getString yields null and replaces any
              // earlier value.
              Game_user_info = bundle.getString("userinfo");
           }

        // preferenceのレイアウトを読み込み
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.streaming_preference_listview, null);

        // レイアウトをセット
        setContentView(linearLayout);

        // PreferenceをViewへ反映
        addPreferencesFromResource(R.xml.browser_preference);

        // キャンペーンリンクは条件を見て表示するか決める
        final PreferenceCategory category = (PreferenceCategory) findPreference("browser_preference_category");
        
        // キャンペーンバナー設定
        Preference campainPreference = findPreference(PREFERENCE_KEY_LINK_CAMPAIN);
        // The span covers the whole title, from 0 to its length, and colours it opaque yellow
        // (alpha 255, red 255, green 255, blue 0).
        SpannableString title = new SpannableString("★☆キャンペーンの応募はこちら☆★");
        title.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 255, 0)), 0, title.length(), 0);
        campainPreference.setTitle(title);
        // 6族キャンペーンチェック
        // 現在時刻を取得
        Time time_of_now_day = new Time();
        time_of_now_day.setToNow();
        // The current moment is copied field by field from Time into a Calendar so it can be
        // compared with the end moment below.
        Calendar time_now_day = Calendar.getInstance();
        // Time.month is zero-based like Calendar, so it is passed on unchanged.
        time_now_day.set(time_of_now_day.year, time_of_now_day.month, time_of_now_day.monthDay, time_of_now_day.hour, time_of_now_day.minute, time_of_now_day.second);
        // キャンペーン終了日時を設定
        Calendar finish_day6_new = Calendar.getInstance();
        // Seconds are zeroed but milliseconds keep the current value.
        finish_day6_new.set(2016, Calendar.NOVEMBER, 6, 0, 0, 0);

        // compareTo works on epoch milliseconds: while now is earlier the result is negative and
        // the campaign item keeps a URL; at or after the end moment the item is removed from the
        // category.
        if (time_now_day.compareTo(finish_day6_new) < 0) {
            // 6族対象期間内
            String campainUrl = String.format(WebViewContainerActivity.URL_CAMPAIN, Game_user_info);
            // Adding the key here is what makes the listener loop below attach a click handler to
            // the campaign item; String.format inserts the user info into the campaign URL
            // pattern.
            linkPreferenceKeyUrlMap.put(PREFERENCE_KEY_LINK_CAMPAIN, campainUrl);
        } else {
            // 6族対象外
            category.removePreference(campainPreference);
        }     

        // ヘッダーの左の戻るボタンを設定
        Button leftButton = (Button) findViewById(R.id.title_image_left_button);
        leftButton.setText(R.string.streaming_preference_back_button_label);
        leftButton.setBackgroundResource(R.drawable.setting_01_selector);
        leftButton.setOnClickListener(this);

        // -- リンクタイプのPreferenceの設定
        // (1)リスナ設定
        for (Map.Entry<String, String> entry : linkPreferenceKeyUrlMap.entrySet()) {
            // Every key in the map must have a preference on this screen, since findPreference
            // returns null otherwise; the campaign key is present only when its item was kept
            // above.
            Preference preference = findPreference(entry.getKey());
            preference.setOnPreferenceClickListener(this);
        }

        // (2)読み出し専用項目の設定
        // - バージョン表示
        Preference preferenceVersion = findPreference(PREFERENCE_KEY_VERSION);
        // Shows the version name of this app's own package; getAppVersionName yields null if the
        // package info cannot be read.
        String versionName = ApplicationInfo.getAppVersionName(ApplicationInfo.getApplicationPackageName());
        preferenceVersion.setSummary(versionName);

        // - ユーザ情報のｾｯﾄ
        String send_id = Game_user_info.substring(0, 4) + "-" + Game_user_info.substring(4, 8) + "--" + Game_user_info.substring(8, 12);
        // send_id splits the first twelve characters of the user info into groups of four joined
        // by "-" and "--", so "ABCD1234EFGH" becomes "ABCD-1234--EFGH"; this needs a non-null user
        // info of at least twelve characters.
        Preference preterence = findPreference(PREFERENCE_KEY_USER_INFORMATION);
        preterence.setSummary(send_id);

        // スクリーンのスリープを抑止
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both the window flag and the view's own keep-screen-on setting stop the display from
        // sleeping while this screen is shown.
        linearLayout.setKeepScreenOn(true);
    }

    
    /**
     * Shared Preference　I/O
     */
    private String loadDitailData(){
    	// Reads stored purchase details from this activity's private preferences; missing strings
    	// come back as null and missing numbers as 0, and all of them are joined into one labelled
    	// text.
    	SharedPreferences sp = getPreferences(MODE_PRIVATE);
    	String payload = sp.getString(KEY_PAYLOAD,null);
    	String itemtype = sp.getString(KEY_ITEMTYPE,null);
    	String orderid = sp.getString(KEY_ORDERID, null);
    	long purchasetime = sp.getLong(KEY_PACJAGENAME,0);
    	int purchase_state = sp.getInt(KEY_PURCHASE_STATE,0);
    	String token = sp.getString(KEY_TOKEN,null);
    	String original = sp.getString(KEY_ORIGINAL,null);
    	String sig = sp.getString(KEY_SIG,null);
    	
    	
    	String w_ret = "PAYLOAD:"+ payload + "\nITEMTYPE:"+itemtype + "\nORDERID:"+orderid ;
    	w_ret = w_ret + "PURCHASE TIME:"+Long.toString(purchasetime)+ "\nPURCHASE STATE:";
    	w_ret = w_ret+ Integer.toString(purchase_state)+"\nTOKEN:"+token+"\nORIGINAL:"+original+"\nSIGNATURE:"+ sig ;
    	return w_ret;
    	
    }

    /**
     * ハードウェアキーボタン押下時の処理<br>
     * BACKキー押下時はゲーム画面へ戻る。
     * BACKキー以外の場合は親クラスへイベント処理を任せる。
     * @param event {@link KeyEvent}
     * @return {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event is intercepted; returning true keeps the BACK press away from
        // the default handling in the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // PushEvent
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // BACKキー押下時、ゲーム画面へ戻る
                backToGame();
                return true;
            default:
                break;
            }
        }
        // BACKキー以外は親クラスのdispatchKeyEventに処理を任せる。
        return super.dispatchKeyEvent(event);
    }

    /**
     * ユーザー操作でアクティビティを離れる時の処理<br>
     * {@inheritDoc}
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 画面のクリックイベント<br>
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // ヘッダーのゲームへ戻るボタン押下時
        case R.id.title_image_left_button:
            backToGame();
            break;
        default:
            break;
        }
    }

    /**
     * 設定画面のプリファレンスonClick<br>
     * {@inheritDoc}
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        // クリックされたPreferenceに対する処理を切り替える
        String clickedPreferenceKey = preference.getKey();

        // リンク設定項目があるか確認し、あれば条件分けして処理へ
        String url = linkPreferenceKeyUrlMap.get(clickedPreferenceKey);
        // Inquiryの場合のみ後ろにお客様IDを追加する
        if (clickedPreferenceKey.equals(PREFERENCE_KEY_LINK_INQUIRY)) {
            // The customer parameters are appended to the stored inquiry URL as is, with no
            // separator added here.
            url += "ref=singleApp&notes=" + Game_user_info + "&title=TechnoBrainATC4Hnd2";
        }
        // 外部ブラウザで開く
        if (clickedPreferenceKey.equals(PREFERENCE_KEY_LINK_GAMEINFO)) {
            // Only the game info item leaves the app through ACTION_VIEW; transition is not
            // called, so this screen is not finished and is still there on return.
            Intent intentInfo = new Intent(Intent.ACTION_VIEW);
            intentInfo.setData(Uri.parse(url));
            startActivity(intentInfo);
        }
        else {
            transitToWebView = true;
            {
                // Webviewへ
                Intent intent = new Intent(getApplicationContext(), WebViewContainerActivity.class);
                // WebViewContainerActivity receives the URL to load and this class as the screen
                // to go back to; transition then finishes this screen.
                intent.putExtra("intent_key_open_url", url);
                intent.putExtra("intent_key_back_activity", this.getClass());
                transition(intent);
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets a changed preference value be saved.
        return true;
    }

    private void backToGame(){
    	// Going back is done by starting GCBrowserActivity with an explicit intent; transition
    	// then finishes this screen.
    	Intent intent = new Intent(getApplicationContext(), GCBrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // 画面遷移
        transition(intent);
    }
    
    /**
     * 画面遷移時の処理
     * @param intent {@link Intent}
     */
    private void transition(Intent intent) {
        // Calling finish() after startActivity removes this screen, so BACK on the next screen
        // does not return here.
        startActivity(intent);
        finish();
    }

}
