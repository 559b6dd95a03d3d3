// Stands in for the KSeF 2.0 SDK's AuthStatus: the state of an authentication (code 100 running, 200 done, 4xx failed).
package pl.akmf.ksef.sdk.client.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthStatus {

    private pl.akmf.ksef.sdk.client.model.session.StatusInfo status;

    public AuthStatus() {
    }

    public AuthStatus(pl.akmf.ksef.sdk.client.model.session.StatusInfo status) {
        this.status = status;
    }

    public pl.akmf.ksef.sdk.client.model.session.StatusInfo getStatus() {
        return status;
    }

    public void setStatus(pl.akmf.ksef.sdk.client.model.session.StatusInfo status) {
        this.status = status;
    }
}
