// Stands in for the KSeF 2.0 SDK's StatusInfo: the state of an operation: code and description.
package pl.akmf.ksef.sdk.client.model.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusInfo {

    private Integer code;
    private String description;

    public StatusInfo() {
    }

    public StatusInfo(Integer code, String description) {
        this.code = code;
        this.description = description;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
