// Stands in for the KSeF 2.0 SDK's ContextIdentifier: the context a subject authenticates in (type Nip).
package pl.akmf.ksef.sdk.client.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContextIdentifier {

    private String type;
    private String value;

    public ContextIdentifier() {
    }

    public ContextIdentifier(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
