package com.valdador.plugin.check_status_vat.service;

import com.valdador.plugin.check_status_vat.schemas.ValidNipStatus;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Comment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Builds the texts of the VAT status checks and writes them as process comments. Several statuses
 * make one text, a line each, separated by {@code <br>} as the form shows them.
 */
@Service
public class CommentMsgService {

    private static final List<String> UNAVAILABLE = Arrays.asList(
            "Brak połączenia z Internetem – kontrahent",
            "Serwis Ministerstwa Finansów jest chwilowo niedostępny");

    /**
     * For example "NIP 1234567890: Niepoprawny nr NIP".
     */
    public String createMessage(String nip, String status) {
        return "NIP " + nip + ": " + status;
    }

    public String createMessage(List<ValidNipStatus> statuses) {
        return statuses.stream().map(status -> createMessage(status.getNip(), status.getStatus()))
                .collect(Collectors.joining("<br>"));
    }

    /**
     * Each line names its table row, counted from 1.
     */
    public String createTabMessage(List<ValidNipStatus> statuses) {
        return statuses.stream().map(status -> "Wiersz " + (status.getRow() + 1) + ", " + createMessage(status.getNip(), status.getStatus()))
                .collect(Collectors.joining("<br>"));
    }

    /**
     * A text telling that the register (MF or VIES) could not be reached gets the request to check
     * the contractor again; any other text stays as it is.
     */
    public String commentWhenConnectionWithMFIsUnavailable(String text) {
        if (text != null && UNAVAILABLE.stream().anyMatch(text::contains)) {
            return text + ". Zweryfikuj status VAT kontrahenta ponownie.";
        }
        return text;
    }

    /**
     * The comment is made by the given user in the activity of the process.
     */
    public void comment(String msg, String userName, String activityId, String processId) {
        Comment comment = new Comment();
        comment.setComment(msg);
        comment.setUserId(userName);
        comment.setActivityId(activityId);
        comment.setProcessId(processId);
        ServiceFactory.getCommentService().createComment(comment);
    }
}
