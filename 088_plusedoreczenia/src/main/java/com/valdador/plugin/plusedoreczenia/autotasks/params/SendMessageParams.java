/*
 * Collects the inputs of a send-message task from a Parameters bag into one mutable object. The
 * constructor reads every field once, each under a key spelled exactly like the field, and the
 * getters and setters then expose the values unchanged. The fields cover the configuration to use,
 * the message content and attachments, optional context linking, the recipient's identity and
 * postal address, and shipping options such as mode, printing and return service. Only the
 * attachment id array gets a default; every other value is stored exactly as parameters.get
 * returns it.
 */
package com.valdador.plugin.plusedoreczenia.autotasks.params;

import com.valdador.pwfl.component.Parameters;

public class SendMessageParams {

    private String pcmConfigId;
    private String shippingService;
    private String recipientAddress;
    private String recipientName;
    private String threadId;
    private String subject;
    private String textBody;
    /**
     * Held as boxed Integer values, so the type allows single null entries even though the array
     * itself starts non-null.
     */
    private Integer[] attachmentFileIds;
    /**
     * Boxed Boolean, so it has a third state, null, which throws NullPointerException if unboxed
     * in a condition.
     */
    private Boolean attachMessageContext;
    private String messageIdForContext;
    private String caseId;
    /**
     * Kept as a raw string; nothing here checks it against the RecipientTypeEnum values.
     */
    private String recipientType;
    /**
     * First and last name sit beside companyName; which of them applies is not decided in this
     * class.
     */
    private String firstName;
    private String lastName;
    private String companyName;
    /**
     * Likewise a raw string for ShippingAddressTypeEnum; an unknown value is not rejected at this
     * point.
     */
    private String shippingAddressType;
    private String country;
    /**
     * Address parts are all plain strings, so values such as postalCode or buildingNumber keep
     * leading zeros and formatting exactly as supplied.
     */
    private String postalCode;
    private String city;
    private String street;
    private String buildingNumber;
    private String houseNumber;
    /**
     * postOfficeBoxNumber and postOfficeName are stored alongside the street fields; this class
     * does not clear either group based on shippingAddressType.
     */
    private String postOfficeBoxNumber;
    private String postOfficeName;
    private String shippingMode;
    /**
     * The lookup key is procedingType with this exact spelling, so a task definition must use it
     * as written.
     */
    private String procedingType;
    private String caseContent;
    private String sendersInformation;
    private String categoryService;
    private String printingMode;
    private String overprintMode;
    private String returnService;
    private Boolean proofOfDelivery;

    /**
     * Each lookup names the type it expects (String, Boolean or Integer[]), so the value stored
     * under each key has to fit that type.
     */
    public SendMessageParams(Parameters parameters) {
        this.pcmConfigId = parameters.get("pcmConfigId", String.class);
        this.shippingService = parameters.get("shippingService", String.class);
        // recipientAddress and recipientName are read independently of the structured name and
        // address fields below, so both sets may be present at once.
        this.recipientAddress = parameters.get("recipientAddress", String.class);
        this.recipientName = parameters.get("recipientName", String.class);
        this.threadId = parameters.get("threadId", String.class);
        this.subject = parameters.get("subject", String.class);
        this.textBody = parameters.get("textBody", String.class);
        // The id array is read separately so that a null result can be swapped for an empty array
        // before it is stored. Callers can then loop over getAttachmentFileIds without a null
        // check; for example, no ids given yields length 0.
        Integer[] fileIds = parameters.get("attachmentFileIds", Integer[].class);
        this.attachmentFileIds = fileIds != null ? fileIds : new Integer[0];
        this.attachMessageContext = parameters.get("attachMessageContext", Boolean.class);
        this.messageIdForContext = parameters.get("messageIdForContext", String.class);
        this.caseId = parameters.get("caseId", String.class);
        this.recipientType = parameters.get("recipientType", String.class);
        this.firstName = parameters.get("firstName", String.class);
        this.lastName = parameters.get("lastName", String.class);
        this.companyName = parameters.get("companyName", String.class);
        this.shippingAddressType = parameters.get("shippingAddressType", String.class);
        this.country = parameters.get("country", String.class);
        this.postalCode = parameters.get("postalCode", String.class);
        this.city = parameters.get("city", String.class);
        this.street = parameters.get("street", String.class);
        this.buildingNumber = parameters.get("buildingNumber", String.class);
        this.houseNumber = parameters.get("houseNumber", String.class);
        this.postOfficeBoxNumber = parameters.get("postOfficeBoxNumber", String.class);
        this.postOfficeName = parameters.get("postOfficeName", String.class);
        this.shippingMode = parameters.get("shippingMode", String.class);
        this.procedingType = parameters.get("procedingType", String.class);
        this.caseContent = parameters.get("caseContent", String.class);
        this.sendersInformation = parameters.get("sendersInformation", String.class);
        this.categoryService = parameters.get("categoryService", String.class);
        this.printingMode = parameters.get("printingMode", String.class);
        this.overprintMode = parameters.get("overprintMode", String.class);
        this.returnService = parameters.get("returnService", String.class);
        this.proofOfDelivery = parameters.get("proofOfDelivery", Boolean.class);
    }

    /**
     * Getters return fields as stored, with no defaults or trimming applied.
     */
    public String getPcmConfigId() {
        return pcmConfigId;
    }

    public String getShippingService() {
        return shippingService;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getSubject() {
        return subject;
    }

    public String getTextBody() {
        return textBody;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object's
     * attachment list.
     */
    public Integer[] getAttachmentFileIds() {
        return attachmentFileIds;
    }

    /**
     * May return null; compare with Boolean.TRUE.equals rather than unboxing.
     */
    public Boolean getAttachMessageContext() {
        return attachMessageContext;
    }

    public String getMessageIdForContext() {
        return messageIdForContext;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getRecipientType() {
        return recipientType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getShippingAddressType() {
        return shippingAddressType;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getPostOfficeBoxNumber() {
        return postOfficeBoxNumber;
    }

    public String getPostOfficeName() {
        return postOfficeName;
    }

    public String getShippingMode() {
        return shippingMode;
    }

    public String getProcedingType() {
        return procedingType;
    }

    public String getCaseContent() {
        return caseContent;
    }

    public String getSendersInformation() {
        return sendersInformation;
    }

    public String getCategoryService() {
        return categoryService;
    }

    public String getPrintingMode() {
        return printingMode;
    }

    public String getOverprintMode() {
        return overprintMode;
    }

    public String getReturnService() {
        return returnService;
    }

    /**
     * The same three-state rule as for attachMessageContext applies to this flag.
     */
    public Boolean getProofOfDelivery() {
        return proofOfDelivery;
    }

    /**
     * Setters overwrite a field without validation, so values set after construction replace what
     * came from Parameters.
     */
    public void setPcmConfigId(String pcmConfigId) {
        this.pcmConfigId = pcmConfigId;
    }

    public void setShippingService(String shippingService) {
        this.shippingService = shippingService;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTextBody(String textBody) {
        this.textBody = textBody;
    }

    /**
     * Stores the argument as given, so passing null undoes the constructor's empty-array default
     * and getAttachmentFileIds can then return null.
     */
    public void setAttachmentFileIds(Integer[] attachmentFileIds) {
        this.attachmentFileIds = attachmentFileIds;
    }

    public void setAttachMessageContext(Boolean attachMessageContext) {
        this.attachMessageContext = attachMessageContext;
    }

    public void setMessageIdForContext(String messageIdForContext) {
        this.messageIdForContext = messageIdForContext;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public void setRecipientType(String recipientType) {
        this.recipientType = recipientType;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setShippingAddressType(String shippingAddressType) {
        this.shippingAddressType = shippingAddressType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setPostOfficeBoxNumber(String postOfficeBoxNumber) {
        this.postOfficeBoxNumber = postOfficeBoxNumber;
    }

    public void setPostOfficeName(String postOfficeName) {
        this.postOfficeName = postOfficeName;
    }

    public void setShippingMode(String shippingMode) {
        this.shippingMode = shippingMode;
    }

    public void setProcedingType(String procedingType) {
        this.procedingType = procedingType;
    }

    public void setCaseContent(String caseContent) {
        this.caseContent = caseContent;
    }

    public void setSendersInformation(String sendersInformation) {
        this.sendersInformation = sendersInformation;
    }

    public void setCategoryService(String categoryService) {
        this.categoryService = categoryService;
    }

    public void setPrintingMode(String printingMode) {
        this.printingMode = printingMode;
    }

    public void setOverprintMode(String overprintMode) {
        this.overprintMode = overprintMode;
    }

    public void setReturnService(String returnService) {
        this.returnService = returnService;
    }

    /**
     * Setting null here restores the third, unset state of the flag.
     */
    public void setProofOfDelivery(Boolean proofOfDelivery) {
        this.proofOfDelivery = proofOfDelivery;
    }
}
