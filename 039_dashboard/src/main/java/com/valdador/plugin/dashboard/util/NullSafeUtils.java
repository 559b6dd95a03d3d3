/*
 * Returns a web link's path, or null when the link itself is null.
 */
package com.valdador.plugin.dashboard.util;

import com.valdador.plugin.framework.web.support.WebLink;

public abstract class NullSafeUtils {
	
	public static String getWebLinkPath(WebLink link) {
		if (link == null) {
			return null;
		}
		return link.getPath();
	}
}
