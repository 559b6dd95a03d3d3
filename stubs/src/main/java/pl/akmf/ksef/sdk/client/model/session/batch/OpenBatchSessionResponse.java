// Stands in for the KSeF 2.0 SDK's OpenBatchSessionResponse: an opened batch session and where its parts go.
package pl.akmf.ksef.sdk.client.model.session.batch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenBatchSessionResponse {

    private String referenceNumber;
    private List<PartUploadRequest> partUploadRequests;

    public OpenBatchSessionResponse() {
    }

    public OpenBatchSessionResponse(String referenceNumber, List<PartUploadRequest> partUploadRequests) {
        this.referenceNumber = referenceNumber;
        this.partUploadRequests = partUploadRequests;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public List<PartUploadRequest> getPartUploadRequests() {
        return partUploadRequests;
    }

    public void setPartUploadRequests(List<PartUploadRequest> partUploadRequests) {
        this.partUploadRequests = partUploadRequests;
    }
}
