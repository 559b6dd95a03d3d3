// Stands in for the KSeF 2.0 SDK's OpenOnlineSessionResponse: an opened online session.
package pl.akmf.ksef.sdk.client.model.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.time.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenOnlineSessionResponse {

    private String referenceNumber;
    private OffsetDateTime validUntil;

    public OpenOnlineSessionResponse() {
    }

    public OpenOnlineSessionResponse(String referenceNumber, OffsetDateTime validUntil) {
        this.referenceNumber = referenceNumber;
        this.validUntil = validUntil;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public OffsetDateTime getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(OffsetDateTime validUntil) {
        this.validUntil = validUntil;
    }
}
