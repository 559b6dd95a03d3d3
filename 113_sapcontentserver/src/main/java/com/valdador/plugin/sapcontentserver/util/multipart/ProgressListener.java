/*
 * Single-method callback whose update takes pBytesRead, pContentLength and pItems.
 */
package com.valdador.plugin.sapcontentserver.util.multipart;

public interface ProgressListener {

	void update(long pBytesRead, long pContentLength, int pItems);
}
