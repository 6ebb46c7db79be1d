package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * Replacement for the WebView cache library: answers a WebView's GETs of cacheable static files through OkHttp
 * and its disk cache; everything else is left to the WebView (null).
 */
public class WebViewCacheInterceptor {
    private static final String TAG = "WebViewCacheInterceptor";
    private static final CacheControl REVALIDATE = new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build();

    private final OkHttpClient client;
    private final CacheExtensionConfig extensionConfig;
    private final boolean debug;
    private volatile boolean force;

    WebViewCacheInterceptor(Builder builder) {
        client = new OkHttpClient.Builder()
                .cache(new Cache(builder.cachePath, builder.cacheSize))
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS)
                .build();
        extensionConfig = builder.extensionConfig;
        debug = builder.debug;
        force = builder.cacheType == CacheType.FORCE;
    }

    void enableForce(boolean force) {
        this.force = force;
    }

    WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptRequest(request.getMethod(), request.getUrl().toString());
    }

    WebResourceResponse interceptRequest(String method, String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (!"GET".equalsIgnoreCase(method) || httpUrl == null) {
            return null;
        }
        List<String> segments = httpUrl.pathSegments();
        String file = segments.get(segments.size() - 1);
        int dot = file.lastIndexOf('.');
        if (dot < 0 || !extensionConfig.canCache(file.substring(dot + 1).toLowerCase())) {
            return null;
        }
        Request request = new Request.Builder().url(httpUrl).build();
        try {
            Response response = client.newCall(request.newBuilder()
                    .cacheControl(force ? CacheControl.FORCE_CACHE : REVALIDATE).build()).execute();
            if (force && response.cacheResponse() == null && response.networkResponse() == null) {
                // nothing stored yet: fetch it, and OkHttp stores the answer
                response.close();
                response = client.newCall(request).execute();
            }
            if (debug) {
                Log.d(TAG, url + " " + response.code() + (response.networkResponse() == null ? " from cache" : ""));
            }
            MediaType type = response.body().contentType();
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            return new WebResourceResponse(type == null ? null : type.type() + "/" + type.subtype(),
                    type == null || type.charset() == null ? null : type.charset().name(),
                    response.code(), response.message(), headers, response.body().byteStream());
        } catch (IOException e) {
            return null;
        }
    }

    public static class Builder {
        private File cachePath;
        private long cacheSize;
        private long connectTimeoutSecond;
        private long readTimeoutSecond;
        private boolean debug;
        private CacheExtensionConfig extensionConfig;
        private CacheType cacheType;

        /**
         * The context is ignored here, so cache path, size, timeouts and extension config stay
         * unset until their setters run; the library's Builder takes a default cache directory
         * from the context and starts with a default extension config.
         */
        public Builder(Context context) {
        }

        public Builder setCachePath(File cachePath) { this.cachePath = cachePath; return this; }
        public Builder setCacheSize(long cacheSize) { this.cacheSize = cacheSize; return this; }
        public Builder setConnectTimeoutSecond(long connectTimeoutSecond) { this.connectTimeoutSecond = connectTimeoutSecond; return this; }
        public Builder setReadTimeoutSecond(long readTimeoutSecond) { this.readTimeoutSecond = readTimeoutSecond; return this; }
        public Builder setDebug(boolean debug) { this.debug = debug; return this; }
        public Builder setCacheExtensionConfig(CacheExtensionConfig extensionConfig) { this.extensionConfig = extensionConfig; return this; }
        public Builder setCacheType(CacheType cacheType) { this.cacheType = cacheType; return this; }

        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
