/*
 * Two plain constants, SYSTEM and ORIGINAL, naming the upload file-name choices.
 */
package com.valdador.plugin.datasource.rest.util.parameters;

public enum UploadFileNameOption {
    SYSTEM, ORIGINAL
}
