/*
 * Holds message keys for configuration, connection and save errors as string constants. The
 * private constructor keeps the class from being instantiated.
 */
package com.valdador.plugin.ftp.translator;

public class CommentTranslation {

    public static final String JSON_CONFIGURATION_ERROR_COMMENT = "configuration-exception.ftp-client.error-message";
    public static final String CONNECTION_TO_SERVER_ERROR_COMMENT = "connection-exception.ftp-client.error-message";
    public static final String SEND_DOCUMENTS_ERROR_COMMENT = "save-exception.ftp-client.error-message";

    private CommentTranslation() {
    }
}
