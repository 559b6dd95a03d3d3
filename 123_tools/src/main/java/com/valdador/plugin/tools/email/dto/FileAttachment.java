/*
 * Pairs an attachment name with an archive file; equality covers both fields, so setters change
 * the hash code.
 */
package com.valdador.plugin.tools.email.dto;

import com.valdador.pwfl.archive.WfFile;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
public class FileAttachment {

    private String attachmentName;
    private WfFile wfFile;
}
