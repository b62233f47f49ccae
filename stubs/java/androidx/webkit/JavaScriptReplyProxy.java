// Stand-in for androidx.webkit (not on Maven Central): the page side a web message listener answers.
package androidx.webkit;

public abstract class JavaScriptReplyProxy {

    public abstract void postMessage(String message);
}
