/*
 * Handles page requests to open a new window by creating a fresh WebView with its own
 * PopupWebViewClient and handing it back through the message WebView supplies.
 */
package unnamed;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.flutter.plugins.urllauncher.WebViewActivity;

public final class PopupWindowChromeClient extends WebChromeClient
{
	public final WebViewActivity activity;

	public PopupWindowChromeClient(WebViewActivity _activity)
	{
		this.activity = _activity;
	}


	@Override
	public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
	{
		PopupWebViewClient webViewClient = new PopupWebViewClient(this);
		WebView newWebView = new WebView(activity.c.getContext());
		newWebView.setWebViewClient(webViewClient);
		WebView.WebViewTransport transport = 
			(WebView.WebViewTransport) resultMsg.obj;
		// The transport must hold the new view before the message is sent, and returning true
		// tells WebView that a window was created.
		transport.setWebView(newWebView);
		resultMsg.sendToTarget();
		return true;
	}
}
