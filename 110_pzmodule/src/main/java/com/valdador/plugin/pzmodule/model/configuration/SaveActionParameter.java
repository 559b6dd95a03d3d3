/*
 * JPA entity for one parameter of a save step, keyed from the pm_pzmodule_save_act_param_id
 * sequence and tied to its action through the save_action_id join column that the action's
 * one-to-many mapping declares. The marshaller writes its four string fields as attributes of a
 * parameter element, each left out when null, so a parameter with nothing set still appears as an
 * empty element.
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
 * A parameter of a save step.
 */
@Entity
@Table(name = "pm_pzmodule_save_act_param")
@SequenceGenerator(name = "pzmodule_save_act_param", sequenceName = "pm_pzmodule_save_act_param_id")
public class SaveActionParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "pzmodule_save_act_param")
    private Long id;

    @Column(name = "type")
    private String type;

    @Column(name = "operation")
    private String operation;

    /**
     * Paired with toValue; both are kept as raw strings with no conversion or check here.
     */
    @Column(name = "from_value")
    private String fromValue;

    @Column(name = "to_value")
    private String toValue;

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

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getFromValue() {
        return fromValue;
    }

    public void setFromValue(String fromValue) {
        this.fromValue = fromValue;
    }

    public String getToValue() {
        return toValue;
    }

    public void setToValue(String toValue) {
        this.toValue = toValue;
    }
}
