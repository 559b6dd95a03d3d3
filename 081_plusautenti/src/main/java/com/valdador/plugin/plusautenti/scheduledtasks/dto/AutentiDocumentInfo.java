/*
 * Holds a document's Autenti id, its status text and the status of each participant. It turns the
 * participant statuses into three lists in participant order, so the same position in the email,
 * status and rejection-comment lists always refers to the same participant.
 */
package com.valdador.plugin.plusautenti.scheduledtasks.dto;

import com.valdador.plugin.plusautenti.clientapi.dto.ParticipantsStatus;
import com.valdador.plugin.plusautenti.scheduledtasks.enums.DocumentStatus;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class AutentiDocumentInfo {
    private String autentiId;
    private String documentStatus;
    private List<ParticipantsStatus> participantsStatuses;

    public List<String> getSignerEmailsArray(){
        return participantsStatuses.stream().map(ParticipantsStatus::getEmail).collect(Collectors.toList());
    }

    public List<String> getSignerStatusArray(){
       // A participant with a non-empty rejection comment is reported as REJECTED, whatever its
       // own status. For example, any status paired with the comment "wrong date" becomes
       // "REJECTED".
       return participantsStatuses.stream().map(p -> p.getRejectionComment().isEmpty() ? p.getStatus() : DocumentStatus.REJECTED.name()).collect(Collectors.toList());
    }

    public List<String> getRejectionCommentArray(){
        return participantsStatuses.stream().map(ParticipantsStatus::getRejectionComment).collect(Collectors.toList());
    }
}
