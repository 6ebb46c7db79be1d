package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Replacement for the WebView cache library: the file extensions whose requests are cached. Every config starts
 * from the global ones (a web game's static files), then adds or removes its own.
 */
public class CacheExtensionConfig {
    private static final Set<String> GLOBAL = new HashSet<>(Arrays.asList("html", "htm", "js", "css", "png", "jpg",
            "jpeg", "gif", "bmp", "webp", "ico", "svg", "ttf", "otf", "woff", "woff2", "eot", "xml", "txt"));

    private final Set<String> added = new HashSet<>();
    private final Set<String> removed = new HashSet<>();

    public static void addGlobalExtension(String extension) {
        GLOBAL.add(extension.toLowerCase());
    }

    public CacheExtensionConfig addExtension(String extension) {
        added.add(extension.toLowerCase());
        removed.remove(extension.toLowerCase());
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        removed.add(extension.toLowerCase());
        added.remove(extension.toLowerCase());
        return this;
    }

    public boolean canCache(String extension) {
        return !removed.contains(extension) && (added.contains(extension) || GLOBAL.contains(extension));
    }
}
