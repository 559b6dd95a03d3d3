/*
 * Static helper that marks a servlet response as no-cache through the Cache-Control header.
 */
package com.valdador.plugin.dataviewer.web.util;

import javax.servlet.http.HttpServletResponse;

public class CacheUtil {

    public static void noCache(HttpServletResponse response) {
        response.setHeader("Cache-Control", "no-cache");
    }
}
