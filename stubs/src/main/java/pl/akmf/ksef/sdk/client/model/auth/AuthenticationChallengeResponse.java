// Stands in for the KSeF 2.0 SDK's AuthenticationChallengeResponse: an authentication challenge.
package pl.akmf.ksef.sdk.client.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.time.OffsetDateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationChallengeResponse {

    private String challenge;
    private OffsetDateTime timestamp;
    private Long timestampMs;

    public AuthenticationChallengeResponse() {
    }

    public AuthenticationChallengeResponse(String challenge, OffsetDateTime timestamp, Long timestampMs) {
        this.challenge = challenge;
        this.timestamp = timestamp;
        this.timestampMs = timestampMs;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public OffsetDateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(OffsetDateTime timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTimestampMs() {
        return timestampMs;
    }

    public void setTimestampMs(Long timestampMs) {
        this.timestampMs = timestampMs;
    }
}
