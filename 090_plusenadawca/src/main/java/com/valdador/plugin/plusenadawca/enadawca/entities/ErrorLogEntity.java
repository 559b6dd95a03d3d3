/*
 * JPA entity for the table plus_enadawca_error_log, each row holding one recorded error: buffer
 * and envelope ids, a guid, a description, an error number and the CallMethodName of the failed
 * call. Instances are made either through the nested builder or the all-args constructor, while
 * the persistence provider uses the no-arg one. Equality rests only on the generated id, and the
 * hash is fixed per class, so both stay consistent before and after the entity is saved.
 */
package com.valdador.plugin.plusenadawca.enadawca.entities;

import com.valdador.plugin.plusenadawca.enadawca.enums.CallMethodName;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Objects;

@Entity
@Table(name = "plus_enadawca_error_log")
public class ErrorLogEntity {
    /**
     * Filled in by the persistence provider under the AUTO strategy, so it stays null on new
     * instances until persisted, which equals relies on.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    private Integer buforId;
    private Integer envelopeId;

    private String guid;
    private String errorDescription;

    private Integer errorNumber;

    /**
     * Stored as the constant's name rather than its ordinal, so reordering CallMethodName leaves
     * saved rows readable, but renaming a constant does not.
     */
    @Enumerated(EnumType.STRING)
    private CallMethodName methodName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ErrorLogEntity that = (ErrorLogEntity) o;
        // An unsaved entity (null id) equals only itself, so two new records with the same guid
        // and description still compare unequal.
        return id != null && Objects.equals(id, that.id);

    }

    @Override
    public int hashCode() {
        // Constant per class so the hash does not change when the id is assigned after persisting;
        // the cost is that all instances share one bucket in hash-based collections.
        return getClass().hashCode();
    }

    @Override
    public String toString() {
        // With guid "g1", id 5 and description "x" this yields "GUID: g1 [ERROR:5 - x]"; null
        // fields print as "null".
        return "GUID: " + guid + " [ERROR:" + id + " - " + errorDescription + "]";
    }

    public static ErrorLogEntityBuilder builder() {
        return new ErrorLogEntityBuilder();
    }

    public Long getId() {
        return id;
    }

    public Integer getBuforId() {
        return buforId;
    }

    public Integer getEnvelopeId() {
        return envelopeId;
    }

    public String getGuid() {
        return guid;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public Integer getErrorNumber() {
        return errorNumber;
    }

    public CallMethodName getMethodName() {
        return methodName;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setBuforId(final Integer buforId) {
        this.buforId = buforId;
    }

    public void setEnvelopeId(final Integer envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setGuid(final String guid) {
        this.guid = guid;
    }

    public void setErrorDescription(final String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setErrorNumber(final Integer errorNumber) {
        this.errorNumber = errorNumber;
    }

    public void setMethodName(final CallMethodName methodName) {
        this.methodName = methodName;
    }


    /**
     * No-arg constructor that JPA needs to instantiate rows it loads.
     */
    public ErrorLogEntity() {
    }

    /**
     * Parameter order here is what build() in the builder depends on, so any change must be
     * mirrored there.
     */
    public ErrorLogEntity(final Long id, final Integer buforId, final Integer envelopeId, final String guid, final String errorDescription, final Integer errorNumber, final CallMethodName methodName) {
        this.id = id;
        this.buforId = buforId;
        this.envelopeId = envelopeId;
        this.guid = guid;
        this.errorDescription = errorDescription;
        this.errorNumber = errorNumber;
        this.methodName = methodName;
    }

    /**
     * Fluent builder whose unset fields stay null; each build() call makes a new entity from the
     * current values, so one builder can produce several.
     */
    public static class ErrorLogEntityBuilder {
        private Long id;
        private Integer buforId;
        private Integer envelopeId;
        private String guid;
        private String errorDescription;
        private Integer errorNumber;
        private CallMethodName methodName;

        /**
         * Package-private, so code elsewhere gets a builder through ErrorLogEntity.builder().
         */
        ErrorLogEntityBuilder() {
        }

        public ErrorLogEntityBuilder id(final Long id) {
            this.id = id;
            return this;
        }

        public ErrorLogEntityBuilder buforId(final Integer buforId) {
            this.buforId = buforId;
            return this;
        }

        public ErrorLogEntityBuilder envelopeId(final Integer envelopeId) {
            this.envelopeId = envelopeId;
            return this;
        }

        public ErrorLogEntityBuilder guid(final String guid) {
            this.guid = guid;
            return this;
        }

        public ErrorLogEntityBuilder errorDescription(final String errorDescription) {
            this.errorDescription = errorDescription;
            return this;
        }

        public ErrorLogEntityBuilder errorNumber(final Integer errorNumber) {
            this.errorNumber = errorNumber;
            return this;
        }

        public ErrorLogEntityBuilder methodName(final CallMethodName methodName) {
            this.methodName = methodName;
            return this;
        }

        public ErrorLogEntity build() {
            return new ErrorLogEntity(this.id, this.buforId, this.envelopeId, this.guid, this.errorDescription, this.errorNumber, this.methodName);
        }

        public String toString() {
            return "ErrorLogEntity.ErrorLogEntityBuilder(id=" + this.id + ", buforId=" + this.buforId + ", envelopeId=" + this.envelopeId + ", guid=" + this.guid + ", errorDescription=" + this.errorDescription + ", errorNumber=" + this.errorNumber + ", methodName=" + this.methodName + ")";
        }
    }
}
