/*
 * Marks an HTTP response so clients revalidate it instead of reusing a cached copy.
 */
package com.valdador.plugin.treeview.util;

import jakarta.servlet.http.HttpServletResponse;

public class CacheUtil {
    public static void noCache(HttpServletResponse response) {
        response.setHeader("Cache-Control", "no-cache");
    }

}
