/*
 * Mutable bean for one catalog entry: a name, a description and an execution side stored as a
 * plain string. The catalog controller filters on the side and the search text and copies the name
 * and description into its response rows.
 */
package com.valdador.plugin.plusai.tools.dto;

import com.valdador.plugin.plusai.tools.enums.PromptToolExecutionSide;

public class ToolPreviewLine {

    private String name;
    private String description;
    /**
     * Holds "SERVER" when the no-arg constructor is used. The three-argument constructor replaces
     * it with whatever it is given, null included.
     */
    private String executionSide = PromptToolExecutionSide.SERVER.name();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getExecutionSide() {
        return executionSide;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setExecutionSide(final String executionSide) {
        this.executionSide = executionSide;
    }

    public ToolPreviewLine() {
    }

    public ToolPreviewLine(final String name, final String description, final String executionSide) {
        this.name = name;
        this.description = description;
        this.executionSide = executionSide;
    }
}
