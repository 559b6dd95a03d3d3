/*
 * JPA entity for one search condition, holding its type, value, mapping and operator as strings
 * plus two nullable flags, keyed from the pm_pzmodule_search_crit_id sequence. It has no field
 * saying whether it applies to the attached or the not-attached side; the marshaller takes that
 * from which of the search's two lists holds it and writes it as an extra attached child.
 */
package com.valdador.plugin.pzmodule.model.configuration;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * A condition records are searched by.
 */
@Entity
@Table(name = "pm_pzmodule_search_crit")
@SequenceGenerator(name = "pzmodule_search_crit", sequenceName = "pm_pzmodule_search_crit_id")
public class SearchCriterion implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "pzmodule_search_crit")
    private Long id;

    @Column(name = "type")
    private String type;

    @Column(name = "criterion_value")
    private String value;

    @Column(name = "mapping")
    private String mapping;

    @Column(name = "operator")
    private String operator;

    /**
     * A Boolean, not a boolean, so an unset flag stays null and is written as an empty element
     * instead of false.
     */
    @Column(name = "required")
    private Boolean required;

    /**
     * Written under the allow-blank element name; a null value leaves that element empty rather
     * than absent.
     */
    @Column(name = "allow_empty")
    private Boolean allowEmpty;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMapping() {
        return mapping;
    }

    public void setMapping(String mapping) {
        this.mapping = mapping;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getAllowEmpty() {
        return allowEmpty;
    }

    public void setAllowEmpty(Boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }
}
