// Stand-in for the workflow server's component API: a question the user must confirm before the task is accepted.
package com.valdador.pwfl.workflow.form.validator.error;

public class Confirmation {

    private final String message;
    private final String title;
    private ConfirmationMessageType messageType = ConfirmationMessageType.INFO;

    public Confirmation(String message, String title) {
        this.message = message;
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public ConfirmationMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(ConfirmationMessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        return messageType + " '" + title + "': " + message;
    }
}
