package ren.yale.android.cachewebviewlib;

/**
 * Replacement for the WebView cache library (not served by any registry): FORCE serves stored copies without
 * asking the server; NORMAL revalidates them with it.
 */
public enum CacheType {
    NORMAL, FORCE
}
