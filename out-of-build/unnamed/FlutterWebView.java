/*
 * A WebView that reports each scroll change to Dart over a message channel and keeps its
 * WebViewClient and SafeWebChromeClient paired. The constructor installs default clients through
 * the overridden setters, and both setters copy the current webViewClient into webChromeClient.
 * onScrollChanged looks up this view's identifier in the instance registry held by api and sends
 * that identifier together with the four scroll coordinates. On Android O and above, attaching to
 * a window passes the nearest AutofillTarget ancestor, if there is one, to SystemServiceCompat.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class FlutterWebView extends WebView implements HostedView {
    /**
     * Replaceable through setApi; onScrollChanged reads its instanceManager and flutterApi on
     * every event.
     */
    public xi1 api;
    /**
     * onAttachedToWindow calls getClass on this field, which throws NullPointerException if it is
     * null.
     */
    public final IntegerBackedAdapter registrar;
    public static final int DEFAULT_VALUE = 0;
    public WebViewClient webViewClient;
    public SafeWebChromeClient webChromeClient;

    public FlutterWebView(Context context, ChannelMessenger binaryMessenger, InstanceRegistry instanceManager) {
        super(context);

        // Both clients must exist before the setters below run, because setWebViewClient writes
        // into webChromeClient and would throw NullPointerException if it were still null.
        webViewClient = new WebViewClient();
        webChromeClient = new SafeWebChromeClient();

        IntegerBackedAdapter proxy =
                new IntegerBackedAdapter(12);
        api = new xi1(binaryMessenger, instanceManager);
        registrar = proxy;

        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
    }

    /**
     * Intentionally empty; no clients or channels are released here.
     */
    @Override
    public final void dispose() {
    }

    @Nullable
    @Override
    public View getView() {
        return this;
    }

    @Override
    @Nullable
    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        registrar.getClass();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Find the nearest autofill-capable ancestor, if any.
            ViewParent parent = this;
            // The loop climbs from this view through its parents, stopping at the first
            // AutofillTarget; if it reaches the top without finding one, parent is set to null and
            // the cast below yields null.
            while (true) {
                if (parent.getParent() == null) {
                    parent = null;
                    break;
                }

                parent = parent.getParent();
                if (parent instanceof AutofillTarget) {
                    break;
                }
            }
            AutofillTarget autofillContainerView = (AutofillTarget) parent;
            if (autofillContainerView != null) {
                SystemServiceCompat.setAutofillImportant(autofillContainerView);
            }
        }
    }

    @Override
    public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);

        xi1 eventApi = this.api;
        // Each coordinate is boxed as a Long so that all five message values share one element
        // type.
        Long leftValue = (long) left;
        Long topValue = (long) top;
        Long oldLeftValue = (long) oldLeft;
        Long oldTopValue = (long) oldTop;
        IntegerBackedAdapter callback = new IntegerBackedAdapter(13);
        Long identifier = eventApi.instanceManager.getIdentifier(this);
        // Throws before anything is sent if this view has no identifier in the registry.
        Objects.requireNonNull(identifier);
        FlutterApiChannel flutterApi = eventApi.flutterApi;
        ApiCodec codec = new ApiCodec();
        ChannelMessenger messenger = flutterApi.messenger;
        // A new channel and codec are created for every scroll event, all on the same fixed
        // channel name.
        MessageChannel channel = new MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewFlutterApi.onScrollChanged", codec, null);
        // The message is positional: identifier, left, top, oldLeft, oldTop.
        List list = Arrays.asList(new Long[]{identifier, leftValue, topValue, oldLeftValue, oldTopValue});
        channel.send(new ArrayList<>(list), new ReplyHandler(callback, 10));
    }

    @VisibleForTesting
    public void setApi(xi1 api) {
        this.api = api;
    }

    @Override
    public void setWebChromeClient(@Nullable WebChromeClient client) {
        super.setWebChromeClient(client);
        // Only a SafeWebChromeClient is accepted; any other client, including null, ends in
        // AssertionError.
        if (!(client instanceof SafeWebChromeClient)) {
            throw new AssertionError("Client must be a SecureWebChromeClient.");
        }
        webChromeClient = (SafeWebChromeClient) client;
        webChromeClient.webViewClient = webViewClient;
    }

    @Override
    public void setWebViewClient(@NonNull WebViewClient client) {
        // The new client is also pushed into the current chrome client so that the two stay
        // paired.
        super.setWebViewClient(client);
        webViewClient = client;
        webChromeClient.webViewClient = webViewClient;
    }
}
