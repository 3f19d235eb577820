/*
 * Releases view resources. cleanupView clears image and background drawables and recurses
 * depth-first through every child of a ViewGroup. cleanupWebView stops a WebView, unregisters it
 * from context menus, removes it from its parent layout, clears its child views and history, then
 * destroys it.
 */
package jp.ralrerio.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class ViewUtil {

	/**
	 * イベント系以外のView関連解放処理
	 * 
	 * @param view
	 */
	public final static void cleanupView(View view) {
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageView.setImageDrawable(null);
		}
		view.setBackgroundDrawable(null);

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			final int viewSize = viewGroup.getChildCount();
			// The child count is read once; the loop only clears drawables and adds or removes no
			// children, so the indexes stay valid.
			for (int freeNum = 0; freeNum < viewSize; freeNum++) {
				cleanupView(viewGroup.getChildAt(freeNum));
			}
		}
	}

	/**
	 * WebViewの開放処理
	 * 
	 * @param activity
	 * @param webViewContainLayout
	 * @param webView
	 */
	public final static void cleanupWebView(final Activity activity,
			final ViewGroup webViewContainLayout, final WebView webView) {
		if (webView != null) {
			webView.stopLoading();
			if (activity != null) {
				activity.unregisterForContextMenu(webView);
			}
			if (webViewContainLayout != null) {
				webViewContainLayout.removeView(webView);
			}
			webView.setFocusable(true);
			webView.removeAllViews();
			webView.clearHistory();
			// destroy() comes last, after the view has left its parent, because the instance must
			// not be used afterwards.
			webView.destroy();
		}
	}

	/**
	 * インスタンス化禁止
	 */
	private ViewUtil() {
	}
}
