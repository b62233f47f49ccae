// Stand-in for androidx.webkit (not on Maven Central), which the IMA SDK calls: this WebView offers
// none of the optional features, so callers take their plain WebView path.
package androidx.webkit;

public class WebViewFeature {

    public static final String WEB_MESSAGE_LISTENER = "WEB_MESSAGE_LISTENER";

    public static boolean isFeatureSupported(String feature) {
        return false;
    }
}
