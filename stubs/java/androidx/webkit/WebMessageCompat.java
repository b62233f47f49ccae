// Stand-in for androidx.webkit (not on Maven Central): a web message with its text.
package androidx.webkit;

public class WebMessageCompat {

    private final String data;

    public WebMessageCompat(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
