/*
 * Forwards Android WebView navigation and error callbacks to Dart over named message channels.
 * Each override first hands the WebView to api.d.a with a reply adapter, then gets numeric ids for
 * the WebView and this client. It packs those ids with the event arguments into a list and sends
 * the list on a channel named after the event, using codec k3.i and messenger api.a. Each
 * callback's reply goes to a PrfAdapter with its own int tag. Both shouldOverrideUrlLoading
 * variants answer the WebView at once from the shouldOverride flag, not from any Dart reply.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

// Java类用于处理WebView事件的FlutterApi。
public final class FlutterWebViewClient extends WebViewClient {

  /**
   * Supplies everything the overrides share: messenger a, id lookup c and the helper d used before
   * each send.
   */
  public final ni1 api;

  public FlutterWebViewClient(ni1 api) {
    this.api = api;
  }

  // 是否应该重写URL加载的返回值。
  public boolean shouldOverride = false;

  public static final int ZERO_VALUE;

  static {
    ZERO_VALUE = 0;
  }

  /**
   * Sends clientId, webViewId and url to the Dart onPageStarted handler; the favicon is not
   * forwarded. requireNonNull makes the callback throw if the WebView still has no id after
   * api.d.a.
   */
  @Override
  public void onPageStarted(@NonNull WebView view, @NonNull String url, @NonNull Bitmap favicon) {
    IntegerBackedAdapter reply = new IntegerBackedAdapter(9);
    IntegerBackedAdapter createReply = new IntegerBackedAdapter(3);
    ni1 api = this.api;
    api.d.a(view, createReply);
    Long webViewId = api.c.e(view);
    Objects.requireNonNull(webViewId);
    Long clientId = api.b(this);
    k3 codec = k3.i;
    u8 messenger = api.a;
    v1 channel =
        new v1(
            messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClientFlutterApi.onPageStarted",
            codec,
            null);
    List list = Arrays.asList(new Serializable[] {clientId, webViewId, url});
    channel.C(new ArrayList<>(list), new PrfAdapter(reply, 3));
  }

  /**
   * Follows the same steps as onPageStarted, but on the onPageFinished channel with reply tag 7.
   */
  @Override
  public final void onPageFinished(WebView view, String url) {
    IntegerBackedAdapter reply = new IntegerBackedAdapter(9);
    IntegerBackedAdapter createReply = new IntegerBackedAdapter(3);
    ni1 api = this.api;
    api.d.a(view, createReply);
    Long webViewId = api.c.e(view);
    Objects.requireNonNull(webViewId);
    Long clientId = api.b(this);
    k3 codec = k3.i;
    u8 messenger = api.a;
    v1 channel =
        new v1(
            messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClientFlutterApi.onPageFinished",
            codec,
            null);
    List list = Arrays.asList(new Serializable[] {clientId, webViewId, url});
    channel.C(new ArrayList<>(list), new PrfAdapter(reply, 7));
  }

  /**
   * Older error overload that carries raw values. It sends the code, description and failing URL
   * as separate list entries rather than as a record.
   */
  @Override
  public final void onReceivedError(
      WebView view, int errorCode, String description, String failingUrl) {
    // Widened to a Long so Dart receives it in the same boxed form as the ids beside it.
    Long code = (long) errorCode;
    IntegerBackedAdapter reply = new IntegerBackedAdapter(9);
    IntegerBackedAdapter createReply = new IntegerBackedAdapter(3);
    ni1 api = this.api;
    api.d.a(view, createReply);
    Long webViewId = api.c.e(view);
    Objects.requireNonNull(webViewId);
    Long clientId = api.b(this);
    k3 codec = k3.i;
    u8 messenger = api.a;
    v1 channel =
        new v1(
            messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClientFlutterApi.onReceivedError",
            codec,
            null);
    List list =
        Arrays.asList(new Serializable[] {clientId, webViewId, code, description, failingUrl});
    channel.C(new ArrayList<>(list), new PrfAdapter(reply, 2));
  }

  /**
   * Request-based error overload. It converts the request through ni1.a and packs the error code
   * and description into a j70 record, which is sent on the onReceivedRequestError channel.
   */
  @Override
  public final void onReceivedError(
      WebView view, WebResourceRequest request, WebResourceError error) {
    IntegerBackedAdapter reply = new IntegerBackedAdapter(9);
    IntegerBackedAdapter createReply = new IntegerBackedAdapter(3);
    ni1 api = this.api;
    api.d.a(view, createReply);
    Long webViewId = api.c.e(view);
    Objects.requireNonNull(webViewId);
    Long clientId = api.b(this);
    k70 requestData = ni1.a(request);
    Long errorCode = (long) error.getErrorCode();
    String description = error.getDescription().toString();
    j70 errorData = new j70();
    errorData.a = errorCode;
    if (description == null) {
      throw new IllegalStateException("Nonnull field \"description\" is null.");
    }
    errorData.b = description;
    k3 codec = k3.i;
    u8 messenger = api.a;
    v1 channel =
        new v1(
            messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClientFlutterApi.onReceivedRequestError",
            codec,
            null);
    List list = Arrays.asList(new Object[] {clientId, webViewId, requestData, errorData});
    channel.C(new ArrayList<>(list), new PrfAdapter(reply, 5));
  }

  /**
   * Forwards only the response status code, wrapped in an l70 record, together with the converted
   * request. Unlike the other callbacks, the WebView id is passed on without a requireNonNull
   * check.
   */
  @Override
  public final void onReceivedHttpError(
      WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    IntegerBackedAdapter reply = new IntegerBackedAdapter(9);
    IntegerBackedAdapter createReply = new IntegerBackedAdapter(3);
    ni1 api = this.api;
    api.d.a(view, createReply);
    Long webViewId = api.c.e(view);
    Long clientId = api.b(this);
    k70 requestData = ni1.a(request);
    Long statusCode = (long) errorResponse.getStatusCode();
    l70 responseData = new l70();
    responseData.a = statusCode;
    k3 codec = k3.i;
    u8 messenger = api.a;
    v1 channel =
        new v1(
            messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClientFlutterApi.onReceivedHttpError",
            codec,
            null);
    List list = Arrays.asList(new Object[] {clientId, webViewId, requestData, responseData});
    channel.C(new ArrayList<>(list), new PrfAdapter(reply, 9));
  }

  /**
   * Besides the usual ids, this callback must give Dart an id for the HttpAuthHandler. It uses
   * api.b as the messenger for that create message and api.a for the event itself.
   */
  @Override
  public final void onReceivedHttpAuthRequest(
      WebView view, HttpAuthHandler handler, String host, String realm) {
    IntegerBackedAdapter reply = new IntegerBackedAdapter(9);
    IntegerBackedAdapter handlerReply = new IntegerBackedAdapter(10);
    ni1 api = this.api;
    yd0 instanceManager = api.c;
    // instanceManager.d reports whether the handler already has an id, and b assigns one. A
    // repeated request with the same handler therefore skips the create message.
    if (!instanceManager.d(handler)) {
      // Registers the handler with the Dart side before it is referenced.
      Long handlerId = instanceManager.b(handler);
      ra1 handlerCodec = new ra1();
      u8 handlerMessenger = api.b;
      v1 handlerChannel =
          new v1(
              handlerMessenger,
              "dev.flutter.pigeon.webview_flutter_android.HttpAuthHandlerFlutterApi.create",
              handlerCodec,
              null);
      List handlerList = Collections.singletonList(handlerId);
      handlerChannel.C(new ArrayList<>(handlerList), new IndexedReplyHandler(handlerReply, 1));
    }
    // Reads all three ids through the instance manager rather than api.b. requireNonNull fails
    // fast if the client, the WebView or the handler has no id.
    Long clientId = instanceManager.e(this);
    Objects.requireNonNull(clientId);
    Long webViewId = instanceManager.e(view);
    Objects.requireNonNull(webViewId);
    Long handlerId = instanceManager.e(handler);
    Objects.requireNonNull(handlerId);
    k3 codec = k3.i;
    u8 messenger = api.a;
    v1 channel =
        new v1(
            messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClientFlutterApi.onReceivedHttpAuthRequest",
            codec,
            null);
    List list = Arrays.asList(new Serializable[] {clientId, webViewId, handlerId, host, realm});
    channel.C(new ArrayList<>(list), new PrfAdapter(reply, 8));
  }

  @Override
  public final void onUnhandledKeyEvent(WebView webView, KeyEvent event) {
    // NO-OP
  }

  /**
   * Notifies Dart without waiting, but answers the WebView immediately. It returns true only for
   * main-frame requests while shouldOverride is set, so subframe navigations are never blocked
   * here.
   */
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    IntegerBackedAdapter reply = new IntegerBackedAdapter(9);
    IntegerBackedAdapter createReply = new IntegerBackedAdapter(3);
    ni1 api = this.api;
    api.d.a(view, createReply);
    Long webViewId = api.c.e(view);
    Objects.requireNonNull(webViewId);
    Long clientId = api.b(this);
    k70 requestData = ni1.a(request);
    k3 codec = k3.i;
    u8 messenger = api.a;
    v1 channel =
        new v1(
            messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClientFlutterApi.requestLoading",
            codec,
            null);
    List list = Arrays.asList(new Object[] {clientId, webViewId, requestData});
    channel.C(new ArrayList<>(list), new PrfAdapter(reply, 4));
    return request.isForMainFrame() && shouldOverride;
  }

  /**
   * isReload is boxed to a Boolean so it fits in the Serializable array alongside the url.
   */
  @Override
  public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    IntegerBackedAdapter reply = new IntegerBackedAdapter(9);
    IntegerBackedAdapter createReply = new IntegerBackedAdapter(3);
    ni1 api = this.api;
    api.d.a(view, createReply);
    Long webViewId = api.c.e(view);
    Objects.requireNonNull(webViewId);
    Long clientId = api.b(this);
    Boolean reload = isReload;
    k3 codec = k3.i;
    u8 messenger = api.a;
    v1 channel =
        new v1(
            messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClientFlutterApi.doUpdateVisitedHistory",
            codec,
            null);
    List list = Arrays.asList(new Serializable[] {clientId, webViewId, url, reload});
    channel.C(new ArrayList<>(list), new PrfAdapter(reply, 6));
  }

  /**
   * Older overload that takes a URL string and sends it on the urlLoading channel. It has no
   * request, hence no frame information, so it returns shouldOverride for every navigation.
   */
  @Override
  public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
    IntegerBackedAdapter reply = new IntegerBackedAdapter(9);
    IntegerBackedAdapter createReply = new IntegerBackedAdapter(3);
    ni1 api = this.api;
    api.d.a(view, createReply);
    Long webViewId = api.c.e(view);
    Objects.requireNonNull(webViewId);
    Long clientId = api.b(this);
    k3 codec = k3.i;
    u8 messenger = api.a;
    v1 channel =
        new v1(
            messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClientFlutterApi.urlLoading",
            codec,
            null);
    List list = Arrays.asList(new Serializable[] {clientId, webViewId, url});
    channel.C(new ArrayList<>(list), new PrfAdapter(reply, 1));
    return shouldOverride;
  }
}
