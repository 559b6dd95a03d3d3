/*
 * Describes a signing document: its title, description, language, parties, files, tags,
 * constraints, flags, status and timestamps. The four-argument constructor fills only the fields
 * needed to start a document and leaves the rest null.
 */
package com.valdador.plugin.plusautenti.clientapi.model;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@JsonPropertyOrder({"title", "description", "processLanguage", "parties", "files", "tags", "constraints", "flags"})
public class AutentiDocument {
    private String id;
    private String title;
    private String description;
    private String processLanguage;
    private String status;
    private List<AutentiDocumentParties> parties;
    private List<AutentiDocumentFile> files;
    private List<AutentiDocumentTag> tags;
    private List<Object> constraints;
    private List<String> flags;
    private Date createdAt;
    private Date modifiedAt;

    // Sets title, description, processLanguage and parties; id, status, files, tags, constraints,
    // flags and both dates stay null until set.
    public AutentiDocument(String title, String description, String lang, List<AutentiDocumentParties> parties) {
        this.title = title;
        this.description = description;
        this.processLanguage = lang;
        this.parties = parties;
    }
}
