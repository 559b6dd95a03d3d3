package com.valdador.plugin.wizards.changeuser.administration.replacement.process.dto;

import org.enhydra.shark.xpdl.elements.DataField;

import lombok.Data;

/**
 * A variable (data field) of a process definition: its id and name.
 */
@Data
public class VariableDto {

    private String variableId;
    private String variableName;

    public VariableDto(DataField dataField) {
        this.variableId = dataField.getId();
        this.variableName = dataField.getName();
    }
}
