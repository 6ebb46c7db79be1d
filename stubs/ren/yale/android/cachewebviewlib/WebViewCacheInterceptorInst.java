package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/** Replacement for the WebView cache library: the one interceptor that the app's WebView sends its requests to. */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    private volatile WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() { return INSTANCE; }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = builder.build();
    }

    public void enableForce(boolean force) {
        interceptor.enableForce(force);
    }

    /**
     * Throws before init has run; the library's instance returns null then.
     */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptor.interceptRequest(request);
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor.interceptRequest("GET", url);
    }
}
