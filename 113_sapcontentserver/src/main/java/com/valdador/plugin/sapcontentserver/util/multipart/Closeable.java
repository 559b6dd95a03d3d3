/*
 * Contract for a resource that can be closed and asked whether it is closed.
 */
package com.valdador.plugin.sapcontentserver.util.multipart;

import java.io.IOException;

public interface Closeable {
  void close() throws IOException;

  boolean isClosed() throws IOException;
}
