/*
 * Builder-only holder of a file id, document class name, prefix and fileNameRegexp.
 */
package com.valdador.plugin.tools.email.dto;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class DocumentAttachmentInfo {

    private Long fileId;
    private String documentClassName;
    private String prefix;
    private String fileNameRegexp;
}
