package com.valdador.plugin.sapcontentserver.util.multipart;

/**
 * The headers of one part of a multipart body.
 */
public interface FileItemHeaders extends org.apache.commons.fileupload.FileItemHeaders {
}
