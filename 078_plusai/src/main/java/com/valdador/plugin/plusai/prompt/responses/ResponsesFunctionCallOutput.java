/*
 * Immutable pair of a function call id and its result text, which ResponsesPayloadBuilder sends
 * back as a function_call_output input item.
 */
package com.valdador.plugin.plusai.prompt.responses;

public class ResponsesFunctionCallOutput {

    private final String callId;
    private final String output;

    public String getCallId() {
        return callId;
    }

    public String getOutput() {
        return output;
    }

    public ResponsesFunctionCallOutput(final String callId, final String output) {
        this.callId = callId;
        this.output = output;
    }
}
