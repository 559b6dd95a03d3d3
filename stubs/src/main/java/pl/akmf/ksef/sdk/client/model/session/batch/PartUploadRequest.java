// Stands in for the KSeF 2.0 SDK's PartUploadRequest: where one part of a batch file is to be uploaded.
package pl.akmf.ksef.sdk.client.model.session.batch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PartUploadRequest {

    private Integer ordinalNumber;
    private String method;
    private String url;

    public PartUploadRequest() {
    }

    public PartUploadRequest(Integer ordinalNumber, String method, String url) {
        this.ordinalNumber = ordinalNumber;
        this.method = method;
        this.url = url;
    }

    public Integer getOrdinalNumber() {
        return ordinalNumber;
    }

    public void setOrdinalNumber(Integer ordinalNumber) {
        this.ordinalNumber = ordinalNumber;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
