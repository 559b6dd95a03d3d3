/*
 * Bundles the settings for one document-status check. They name the process, activity and action,
 * the process variables it uses, and a document class with its index. They also hold a
 * configuration id and two flags: whether a process may hold several document ids, and whether an
 * existing id means saving as a new version.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor
@Getter
@Setter
public class CheckStatusDocumentsParameters {
    private String processDefId;
    private String activityDefId;
    private String actionId;

    private boolean moreThanOneAutentiIdInProcess;
    private String autentiDocIdVariable;
    private String documentStatusVariable;
    private String emailsVariableId;
    private String userStatusVariableId;
    private String rejectionCommentVariableId;
    private String signedDocumentClassName;
    private String documentClassAutentiIdIdxName;
    private boolean saveAsNewVersionIfAutentiIdExist;

    private String pcmConfigurationId;

    private String emailsOutVariableId;
    private String autentiDocIdOutVariable;
}
