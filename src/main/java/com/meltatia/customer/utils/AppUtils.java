/*
 * isLocationEnabled reports whether GPS or network location is switched on.
 */
package com.meltatia.customer.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location setting check and the server setting (system property meltatia.server).
 */
public class AppUtils {

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The URL with the scheme, host and port of meltatia.server (ws URLs keep a ws scheme);
     * unchanged when the property is unset.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("meltatia.server");
        if (server == null || server.trim().isEmpty() || url == null) return url;
        // Only http, https, ws and wss URLs, in any case, are rewritten; others, or text without
        // the scheme separator, come back as given.
        int sep = url.indexOf("://");
        if (sep < 0 || !url.substring(0, sep).toLowerCase().matches("https?|wss?")) return url;
        // end then advances to the first /, ? or # after the authority, so the path and query are
        // kept.
        int end = sep + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) end++;
        server = server.trim();
        int serverSep = server.indexOf("://");
        String scheme = serverSep < 0 ? "http" : server.substring(0, serverSep);
        String authority = serverSep < 0 ? server : server.substring(serverSep + 3);
        int slash = authority.indexOf('/');
        if (slash >= 0) authority = authority.substring(0, slash);
        // Example: a server value of h:81 with no scheme defaults to http, so a wss URL ending in
        // /socket becomes ws with authority h:81 and the same /socket path; a server with an https
        // scheme gives wss instead. A path in the server value is cut at its first slash.
        if (url.regionMatches(true, 0, "ws", 0, 2)) scheme = scheme.equalsIgnoreCase("https") ? "wss" : "ws";
        return scheme + "://" + authority + url.substring(end);
    }
}
