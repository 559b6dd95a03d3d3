/*
 * JPA entity for one row of plus_enadawca_error_log, holding an error's envelope id, guid,
 * description, error number and method name, plus a buforId and a generated Long key. Equality
 * rests on the database id alone, and the hash ignores every field, so an instance keeps the same
 * hash before and after it is persisted.
 */
package com.valdador.plugin.plusenadawca.enadawca.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Objects;

@Entity
@Table(name = "plus_enadawca_error_log")
public class ErrorLog {

    /**
     * Generated by the persistence provider with the AUTO strategy, and null until the entity is
     * persisted or set explicitly.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;
    private Integer buforId;
    private Integer envelopeId;
    private String guid;
    private String errorDescription;
    private Integer errorNumber;
    private String methodName;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ErrorLog errorLog = (ErrorLog) o;
        // An entity whose id is still null equals only itself, so two unsaved rows with identical
        // data are never equal.
        return id != null && Objects.equals(id, errorLog.id);
    }

    @Override
    public int hashCode() {
        // Every instance of the class returns the same value, so the hash does not change when
        // persisting assigns the id. The trade-off is that all entities in a hash set share one
        // bucket.
        return getClass().hashCode();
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

    public String getMethodName() {
        return methodName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setBuforId(Integer buforId) {
        this.buforId = buforId;
    }

    public void setEnvelopeId(Integer envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setErrorNumber(Integer errorNumber) {
        this.errorNumber = errorNumber;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public ErrorLog() {
    }

    public ErrorLog(Long id, Integer buforId, Integer envelopeId, String guid, String errorDescription,
            Integer errorNumber, String methodName) {
        this.id = id;
        this.buforId = buforId;
        this.envelopeId = envelopeId;
        this.guid = guid;
        this.errorDescription = errorDescription;
        this.errorNumber = errorNumber;
        this.methodName = methodName;
    }
}
