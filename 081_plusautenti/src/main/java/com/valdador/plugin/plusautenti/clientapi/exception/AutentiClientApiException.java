/*
 * Checked exception for client API failures, either wrapping a cause or built from a message with
 * a response code and response text.
 */
package com.valdador.plugin.plusautenti.clientapi.exception;

public class AutentiClientApiException extends Exception {

    private int responseCode = 0;
    private String responseMessage = null;


    public AutentiClientApiException(Throwable throwable) {
        super(throwable);
    }

    public AutentiClientApiException(String msg, int responseCode, String responseMessage) {
       // For example ("X", 404, "Not Found") yields "X, Response code: 404, Response message: Not
       // Found,".
       super(String.format("%s, Response code: %d, Response message: %s,", msg, responseCode, responseMessage));
       this.responseCode = responseCode;
       this.responseMessage = responseMessage;
    }
}
