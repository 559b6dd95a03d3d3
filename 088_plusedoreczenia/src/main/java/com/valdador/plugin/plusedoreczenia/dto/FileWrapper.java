/*
 * Carries an attachment id, an optional warning and the file's metadata; all three fields may be
 * null.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class FileWrapper {
    @Nullable private String attachmentId;
    @Nullable private String warning;
    @Nullable private FileMetadata fileMetadata;
}
