/*
 * Routes WebView navigation decisions through the host's client. If that client does not claim the
 * URL, this class loads it into the stored WebView itself.
 */
package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ProxyWebViewClient extends WebViewClient {
    public final WebViewHost host;
    public final WebView webView;

    public ProxyWebViewClient(WebViewHost host, WebView webView) {
        this.host = host;
        this.webView = webView;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Uses the stored webView, not the callback's parameter, for both the check and the load.
        // Returning true keeps WebView from navigating on its own.
        if (!this.host.client.shouldOverrideUrlLoading(this.webView, webResourceRequest)) {
            this.webView.loadUrl(webResourceRequest.getUrl().toString());
        }
        return true;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (!this.host.client.shouldOverrideUrlLoading(this.webView, str)) {
            this.webView.loadUrl(str);
        }
        return true;
    }
}
