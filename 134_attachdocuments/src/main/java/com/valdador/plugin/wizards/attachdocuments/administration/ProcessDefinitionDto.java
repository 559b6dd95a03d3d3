/*
 * Pairs a process definition id with its display name for the administration list;
 * AdministrationController fills it through the no-argument constructor and setters, then filters
 * and sorts by the name.
 */
package com.valdador.plugin.wizards.attachdocuments.administration;

public class ProcessDefinitionDto {

    private String processDefId;
    private String processDefName;

    public String getProcessDefId() {
        return processDefId;
    }

    public String getProcessDefName() {
        return processDefName;
    }

    public void setProcessDefId(final String processDefId) {
        this.processDefId = processDefId;
    }

    public void setProcessDefName(final String processDefName) {
        this.processDefName = processDefName;
    }

    public ProcessDefinitionDto() {
    }

    public ProcessDefinitionDto(final String processDefId, final String processDefName) {
        this.processDefId = processDefId;
        this.processDefName = processDefName;
    }

}
