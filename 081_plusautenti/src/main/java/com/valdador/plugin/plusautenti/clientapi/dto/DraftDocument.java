/*
 * Carries a draft document's title, description, language, files, signers and re-signing flag;
 * instances come from the Lombok builder and are read through getters.
 */
package com.valdador.plugin.plusautenti.clientapi.dto;

import com.valdador.pwfl.archive.WfFile;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.beans.ConstructorProperties;
import java.util.List;

@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"signers", "documentTitle",
        "documentDescription", "documentLang", "files", "allowDocumentReSigning"})))
@Builder
@Getter
public class DraftDocument {
    // Only the signer list has a setter, so it can be replaced after building.
    @Setter
    private List<DraftDocumentSignerDto> signers;
    private String documentTitle;
    private String documentDescription;
    private String documentLang;
    private List<WfFile> files;
    private Boolean allowDocumentReSigning;
}
