// Stands in for the KSeF 2.0 SDK's InvoiceQuerySubjectType: the side of the invoice the querying subject is on (seller, buyer, third party).
package pl.akmf.ksef.sdk.client.model.invoice;

public enum InvoiceQuerySubjectType {
    SUBJECT1("Subject1"),
    SUBJECT2("Subject2"),
    SUBJECT3("Subject3"),
    SUBJECTAUTHORIZED("SubjectAuthorized");

    private final String value;

    InvoiceQuerySubjectType(String value) {
        this.value = value;
    }

    @com.fasterxml.jackson.annotation.JsonValue
    public String getValue() {
        return value;
    }
}
