// Stand-in for androidx.webkit (not on Maven Central), which the IMA SDK calls. As the library does
// where the feature is missing (WebViewFeature says so), the message-listener calls throw.
package androidx.webkit;

import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;

public class WebViewCompat {

    public interface WebMessageListener {
        void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame,
                JavaScriptReplyProxy replyProxy);
    }

    public static void addWebMessageListener(WebView webView, String jsObjectName, Set<String> allowedOriginRules,
            WebMessageListener listener) {
        throw new UnsupportedOperationException("WEB_MESSAGE_LISTENER is not supported");
    }

    public static void removeWebMessageListener(WebView webView, String jsObjectName) {
        throw new UnsupportedOperationException("WEB_MESSAGE_LISTENER is not supported");
    }
}
