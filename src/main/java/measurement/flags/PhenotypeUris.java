/*
 * Builds the phenotype content URI for the measurement package and caches it in uriCache. The
 * method is synchronized, so concurrent callers share one cached Uri.
 */
package measurement.flags;

import android.net.Uri;

import androidx.collection.ArrayMap;

public final class PhenotypeUris {
    public static final ArrayMap<String, Uri> uriCache = new ArrayMap<>();
    private static final String content = "com.google.android.gms.measurement";

    // The argument is ignored; the URI is always built for the measurement package.
    public static synchronized Uri getPhenotypeUri(String packageName) {
        Uri uri = uriCache.getOrDefault(content, null);
        if (uri == null) {
            String prefix = "content://com.google.android.gms.phenotype/";
            String encoded = String.valueOf(Uri.encode(content));
            uri = Uri.parse(encoded.length() != 0 ? prefix.concat(encoded) : new String(prefix));
            uriCache.put(content, uri);
        }
        return uri;
    }
}
