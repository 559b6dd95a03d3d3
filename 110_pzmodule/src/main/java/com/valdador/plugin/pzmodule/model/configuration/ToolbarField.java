/*
 * JPA entity for one toolbar field: where it sits, its id and label, an operation, the column or
 * variable it refers to, and a width, keyed from the pm_pzmodule_toolbar_field_id sequence. The
 * marshaller writes each field as a toolbar-field element with one child per property, in the
 * order location, id, label, operation, column id, variable id, width. A null property still
 * produces its child, only without text.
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
 * A field shown on a panel toolbar.
 */
@Entity
@Table(name = "pm_pzmodule_toolbar_field")
@SequenceGenerator(name = "pzmodule_toolbar_field", sequenceName = "pm_pzmodule_toolbar_field_id")
public class ToolbarField implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "pzmodule_toolbar_field")
    private Long id;

    @Column(name = "field_id")
    private String fieldId;

    @Column(name = "label")
    private String label;

    @Column(name = "operation")
    private String operation;

    /**
     * columnId and variableId are stored independently; nothing here requires exactly one of them
     * to be set.
     */
    @Column(name = "column_id")
    private String columnId;

    @Column(name = "variable_id")
    private String variableId;

    /**
     * An Integer, so an unset width stays null; a set width is written through String.valueOf, so
     * 120 becomes the text 120.
     */
    @Column(name = "width")
    private Integer width;

    @Column(name = "location")
    private String location;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getVariableId() {
        return variableId;
    }

    public void setVariableId(String variableId) {
        this.variableId = variableId;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
