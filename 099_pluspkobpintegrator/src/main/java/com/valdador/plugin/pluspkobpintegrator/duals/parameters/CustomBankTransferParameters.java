/*
 * Collects the settings for a custom transfer document from a Parameters object into typed fields,
 * which the constructor reads once and the getters then expose. Each value is fetched by a string
 * key equal to its field name, together with the class it should have, and is then cast to that
 * class. The two document values are single Strings, and the sixteen numbered values are arrays:
 * String[] for all of them except the amount, which is Float[]. The fields are private and are
 * assigned only in the constructor, so the only later change can come from a caller writing into
 * an array it obtained from a getter.
 */
package com.valdador.plugin.pluspkobpintegrator.duals.parameters;

import com.valdador.pwfl.component.Parameters;

public class CustomBankTransferParameters {

    /**
     * Unlike every other field, the two document values are scalars, and this class does not check
     * them for null or emptiness.
     */
    private String documentName;
    private String documentClassName;
    /**
     * Each numbered array is stored exactly as it was returned for its key, and nothing here
     * compares the array lengths, so a caller that pairs elements by index must check the sizes
     * itself.
     */
    private String[] fieldNo1MessageType;
    private String[] fieldNo2PaymentDate;
    /**
     * The amount is the only numeric field, and its elements are boxed Floats, so any element can
     * be null and must be checked before unboxing to float.
     */
    private Float[] fieldNo3PaymentAmount;
    private String[] fieldNo4PrincipalBank;
    private String[] fieldNo5TransferType;
    private String[] fieldNo6PrincipalAccountNumber;
    private String[] fieldNo7BeneficiaryAccountNumber;
    private String[] fieldNo8PrincipalNameAndAddress;
    private String[] fieldNo9BeneficiaryNameAndAddress;
    private String[] fieldNo10UnusedOrCoverFees;
    private String[] fieldNo11BeneficiaryBank;
    private String[] fieldNo12PaymentDetails;
    /**
     * Fields 13 and 14 are read and returned like every other numbered field, and nothing in this
     * class fills or clears them.
     */
    private String[] fieldNo13EmptyField;
    private String[] fieldNo14EmptyField;
    private String[] fieldNo15AdditionalIdentification;
    private String[] fieldNo16CustomerBankInformation;

    /**
     * All values are read eagerly in one pass, so a null parameters argument fails with
     * NullPointerException at the first get. If get returns null for a key, that field holds null,
     * because casting null never throws.
     */
    public CustomBankTransferParameters(Parameters parameters) {
        super();

        // A key must match its configured parameter name exactly, including the fieldNo prefix and
        // number, as in fieldNo3PaymentAmount, and renaming a field does not rename its key.
        this.documentName = (String) parameters.get("documentName", String.class);
        this.documentClassName = (String) parameters.get("documentClassName", String.class);
        this.fieldNo1MessageType = (String[]) parameters.get("fieldNo1MessageType", String[].class);
        this.fieldNo2PaymentDate = (String[]) parameters.get("fieldNo2PaymentDate", String[].class);
        // The class passed to get matches the cast. If the value returned here were some other
        // array type, such as String[], the cast would throw ClassCastException during
        // construction rather than later.
        this.fieldNo3PaymentAmount = (Float[]) parameters.get("fieldNo3PaymentAmount", Float[].class);
        this.fieldNo4PrincipalBank = (String[]) parameters.get("fieldNo4PrincipalBank", String[].class);
        this.fieldNo5TransferType = (String[]) parameters.get("fieldNo5TransferType", String[].class);
        this.fieldNo6PrincipalAccountNumber = (String[]) parameters.get("fieldNo6PrincipalAccountNumber", String[].class);
        this.fieldNo7BeneficiaryAccountNumber = (String[]) parameters.get("fieldNo7BeneficiaryAccountNumber", String[].class);
        this.fieldNo8PrincipalNameAndAddress = (String[]) parameters.get("fieldNo8PrincipalNameAndAddress", String[].class);
        this.fieldNo9BeneficiaryNameAndAddress = (String[]) parameters.get("fieldNo9BeneficiaryNameAndAddress", String[].class);
        this.fieldNo10UnusedOrCoverFees = (String[]) parameters.get("fieldNo10UnusedOrCoverFees", String[].class);
        this.fieldNo11BeneficiaryBank = (String[]) parameters.get("fieldNo11BeneficiaryBank", String[].class);
        this.fieldNo12PaymentDetails = (String[]) parameters.get("fieldNo12PaymentDetails", String[].class);
        this.fieldNo13EmptyField = (String[]) parameters.get("fieldNo13EmptyField", String[].class);
        this.fieldNo14EmptyField = (String[]) parameters.get("fieldNo14EmptyField", String[].class);
        this.fieldNo15AdditionalIdentification = (String[]) parameters.get("fieldNo15AdditionalIdentification", String[].class);
        this.fieldNo16CustomerBankInformation = (String[]) parameters.get("fieldNo16CustomerBankInformation", String[].class);
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getDocumentClassName() {
        return documentClassName;
    }

    /**
     * Getters return the stored array itself, not a copy, so writing into the returned array
     * changes what every later call for that field sees.
     */
    public String[] getFieldNo1MessageType() {
        return fieldNo1MessageType;
    }

    public String[] getFieldNo2PaymentDate() {
        return fieldNo2PaymentDate;
    }

    /**
     * Whatever get produced is passed through unchanged, so the result may be null or may contain
     * null elements.
     */
    public Float[] getFieldNo3PaymentAmount() {
        return fieldNo3PaymentAmount;
    }

    public String[] getFieldNo4PrincipalBank() {
        return fieldNo4PrincipalBank;
    }

    public String[] getFieldNo5TransferType() {
        return fieldNo5TransferType;
    }

    public String[] getFieldNo6PrincipalAccountNumber() {
        return fieldNo6PrincipalAccountNumber;
    }

    public String[] getFieldNo7BeneficiaryAccountNumber() {
        return fieldNo7BeneficiaryAccountNumber;
    }

    public String[] getFieldNo8PrincipalNameAndAddress() {
        return fieldNo8PrincipalNameAndAddress;
    }

    public String[] getFieldNo9BeneficiaryNameAndAddress() {
        return fieldNo9BeneficiaryNameAndAddress;
    }

    public String[] getFieldNo10UnusedOrCoverFees() {
        return fieldNo10UnusedOrCoverFees;
    }

    public String[] getFieldNo11BeneficiaryBank() {
        return fieldNo11BeneficiaryBank;
    }

    public String[] getFieldNo12PaymentDetails() {
        return fieldNo12PaymentDetails;
    }

    public String[] getFieldNo13EmptyField() {
        return fieldNo13EmptyField;
    }

    public String[] getFieldNo14EmptyField() {
        return fieldNo14EmptyField;
    }

    public String[] getFieldNo15AdditionalIdentification() {
        return fieldNo15AdditionalIdentification;
    }

    public String[] getFieldNo16CustomerBankInformation() {
        return fieldNo16CustomerBankInformation;
    }
}
