// Stands in for the KSeF 2.0 SDK's ApiException: an unsuccessful answer of the KSeF API, with its HTTP status and body.
package pl.akmf.ksef.sdk.client.model;

public class ApiException extends Exception {

    private final int code;
    private final String responseBody;

    public ApiException(int code, String message, String responseBody) {
        super(message + (responseBody == null || responseBody.isEmpty() ? "" : ": " + responseBody));
        this.code = code;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
