/*
 * Contract for reading and replacing an object's FileItemHeaders.
 */
package com.valdador.plugin.sapcontentserver.util.multipart;

public interface FileItemHeadersSupport {

	  FileItemHeaders getHeaders();

	  void setHeaders(FileItemHeaders headers);
}
