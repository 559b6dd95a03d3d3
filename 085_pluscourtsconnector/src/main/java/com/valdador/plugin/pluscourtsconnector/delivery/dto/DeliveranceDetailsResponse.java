/*
 * Jackson-bound holder for one delivery's details, with a plain getter and setter for every field.
 * Properties not declared here are skipped instead of failing deserialization. Absent properties
 * keep Java defaults: null for objects and Boolean wrappers, and 0 for the int fields.
 */
package com.valdador.plugin.pluscourtsconnector.delivery.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.Instant;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveranceDetailsResponse {
    private String addressee;
    private String addresseeName;
    /**
     * This is a Boolean wrapper rather than a boolean, so a missing value stays null and can be
     * told apart from false.
     */
    private Boolean alreadyDelivered;
    private String annotation;
    /**
     * This is a primitive int, so a missing count reads as 0, the same as a real zero.
     */
    private int attachmentsNumber;
    private String court;
    /**
     * The Instant fields stay null when the JSON omits them; their accepted text or number format
     * depends on the mapper's configuration, not on this class.
     */
    private Instant createdDate;
    private Instant deliveryDate;
    private String department;
    private String direction;
    private Boolean hasAccessToLawsuit;
    /**
     * id and lawsuitId are primitives, so a response that lacks them yields 0, which callers
     * cannot tell from an actual id of 0.
     */
    private int id;
    private String identifier;
    private int lawsuitId;
    private String mainSenderName;
    private Instant modificationDate;
    private String originalCourt;
    private String originalSignature;
    private Instant publicationDate;
    private String receiverName;
    private Instant returnDate;
    private String signature;
    private String status;

    /**
     * The getters return the fields unchanged; Jackson also uses them to name the properties when
     * serializing.
     */
    public String getAddressee() {
        return this.addressee;
    }

    public String getAddresseeName() {
        return this.addresseeName;
    }

    /**
     * The get prefix on a Boolean wrapper still gives the property name alreadyDelivered, which
     * matches the field.
     */
    public Boolean getAlreadyDelivered() {
        return this.alreadyDelivered;
    }

    public String getAnnotation() {
        return this.annotation;
    }

    public int getAttachmentsNumber() {
        return this.attachmentsNumber;
    }

    public String getCourt() {
        return this.court;
    }

    public Instant getCreatedDate() {
        return this.createdDate;
    }

    public Instant getDeliveryDate() {
        return this.deliveryDate;
    }

    public String getDepartment() {
        return this.department;
    }

    public String getDirection() {
        return this.direction;
    }

    /**
     * This likewise maps to hasAccessToLawsuit and may return null.
     */
    public Boolean getHasAccessToLawsuit() {
        return this.hasAccessToLawsuit;
    }

    public int getId() {
        return this.id;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public int getLawsuitId() {
        return this.lawsuitId;
    }

    public String getMainSenderName() {
        return this.mainSenderName;
    }

    public Instant getModificationDate() {
        return this.modificationDate;
    }

    public String getOriginalCourt() {
        return this.originalCourt;
    }

    public String getOriginalSignature() {
        return this.originalSignature;
    }

    public Instant getPublicationDate() {
        return this.publicationDate;
    }

    public String getReceiverName() {
        return this.receiverName;
    }

    public Instant getReturnDate() {
        return this.returnDate;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getStatus() {
        return this.status;
    }



    /**
     * Jackson fills the object from JSON through these setters, which store values with no
     * validation.
     */
    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setAddresseeName(String addresseeName) {
        this.addresseeName = addresseeName;
    }

    public void setAlreadyDelivered(Boolean alreadyDelivered) {
        this.alreadyDelivered = alreadyDelivered;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    /**
     * This takes an int, so null can never be stored here.
     */
    public void setAttachmentsNumber(int attachmentsNumber) {
        this.attachmentsNumber = attachmentsNumber;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public void setCreatedDate(Instant createdDate) {
        this.createdDate = createdDate;
    }

    public void setDeliveryDate(Instant deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setHasAccessToLawsuit(Boolean hasAccessToLawsuit) {
        this.hasAccessToLawsuit = hasAccessToLawsuit;
    }

    /**
     * This overwrites the id with no check, so 0 and negative values are accepted.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLawsuitId(int lawsuitId) {
        this.lawsuitId = lawsuitId;
    }

    public void setMainSenderName(String mainSenderName) {
        this.mainSenderName = mainSenderName;
    }

    public void setModificationDate(Instant modificationDate) {
        this.modificationDate = modificationDate;
    }

    public void setOriginalCourt(String originalCourt) {
        this.originalCourt = originalCourt;
    }

    public void setOriginalSignature(String originalSignature) {
        this.originalSignature = originalSignature;
    }

    public void setPublicationDate(Instant publicationDate) {
        this.publicationDate = publicationDate;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReturnDate(Instant returnDate) {
        this.returnDate = returnDate;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The status is kept as free text and is not checked against any enum here.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
