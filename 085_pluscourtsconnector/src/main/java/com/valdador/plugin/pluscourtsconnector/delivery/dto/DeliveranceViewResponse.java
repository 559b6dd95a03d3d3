/*
 * Jackson-bound holder for one delivery as shown in a view, with a plain getter and setter for
 * every field. It overlaps DeliveranceDetailsResponse but adds court and department ids, a
 * correspondence number, an addressee flag, a post date and a title, and it lacks addressee and
 * alreadyDelivered. Unknown JSON properties are ignored, while absent ones leave null or, for the
 * int fields, 0.
 */
package com.valdador.plugin.pluscourtsconnector.delivery.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.Instant;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveranceViewResponse {
    private String addresseeName;
    private String annotation;
    private int attachmentsNumber;
    /**
     * This is kept as a String, so the value passes through as text and is never parsed or summed.
     */
    private String correspondencesNumber;
    private String court;
    /**
     * courtId and departmentId are ints, so when absent they read as 0, next to a court or
     * department name that is null.
     */
    private int courtId;
    private Instant createdDate;
    private Instant deliveryDate;
    private String department;
    private int departmentId;
    private String direction;
    /**
     * The Boolean wrappers here and for isAddressee keep null distinct from false.
     */
    private Boolean hasAccessToLawsuit;
    private int id;
    private String identifier;
    /**
     * Because the accessors are getIsAddressee and setIsAddressee on a Boolean wrapper, Jackson
     * names the property isAddressee, so the JSON key must keep the is prefix.
     */
    private Boolean isAddressee;
    private int lawsuitId;
    private String mainSenderName;
    private Instant modificationDate;
    private String originalCourt;
    private String originalSignature;
    /**
     * postDate, like the other Instant fields, stays null when omitted.
     */
    private Instant postDate;
    private Instant publicationDate;
    private String receiverName;
    private Instant returnDate;
    private String signature;
    private String status;
    /**
     * title exists only in this view type, not in the details type.
     */
    private String title;

    /**
     * The getters return fields as they are, with no copying or formatting.
     */
    public String getAddresseeName() {
        return this.addresseeName;
    }

    public String getAnnotation() {
        return this.annotation;
    }

    public int getAttachmentsNumber() {
        return this.attachmentsNumber;
    }

    public String getCorrespondencesNumber() {
        return this.correspondencesNumber;
    }

    public String getCourt() {
        return this.court;
    }

    /**
     * This returns 0 when no court id was supplied.
     */
    public int getCourtId() {
        return this.courtId;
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

    public int getDepartmentId() {
        return this.departmentId;
    }

    public String getDirection() {
        return this.direction;
    }

    public Boolean getHasAccessToLawsuit() {
        return this.hasAccessToLawsuit;
    }

    public int getId() {
        return this.id;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * This can return null, so unboxing it straight into a boolean would throw a
     * NullPointerException.
     */
    public Boolean getIsAddressee() {
        return this.isAddressee;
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

    public Instant getPostDate() {
        return this.postDate;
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

    public String getTitle() {
        return this.title;
    }



    /**
     * The setters store the argument directly, and Jackson fills the object through them.
     */
    public void setAddresseeName(String addresseeName) {
        this.addresseeName = addresseeName;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setAttachmentsNumber(int attachmentsNumber) {
        this.attachmentsNumber = attachmentsNumber;
    }

    /**
     * This stores the text as given; nothing converts it to a number.
     */
    public void setCorrespondencesNumber(String correspondencesNumber) {
        this.correspondencesNumber = correspondencesNumber;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    /**
     * This accepts any int, including 0 and negative values.
     */
    public void setCourtId(int courtId) {
        this.courtId = courtId;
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

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setHasAccessToLawsuit(Boolean hasAccessToLawsuit) {
        this.hasAccessToLawsuit = hasAccessToLawsuit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * The name pairs with getIsAddressee, so both resolve to the property isAddressee.
     */
    public void setIsAddressee(Boolean isAddressee) {
        this.isAddressee = isAddressee;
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

    public void setPostDate(Instant postDate) {
        this.postDate = postDate;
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

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * This stores the title unchecked, and null is allowed.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
