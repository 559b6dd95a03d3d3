/*
 * Holds a report's id and name, fixed at construction, plus a parameter list that can be replaced.
 */
package com.valdador.plugin.gadgets.jasper;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored Jasper report as the gadget configuration lists it: id, name and parameters.
 */
public class JasperReportDto {

    private Long id;
    private String name;
    /**
     * Starts empty, so getParameters returns null only if setParameters was given null; callers
     * can add to the returned list directly.
     */
    private List<JasperReportParameter> parameters = new ArrayList<JasperReportParameter>();

    public JasperReportDto(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<JasperReportParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<JasperReportParameter> parameters) {
        this.parameters = parameters;
    }
}
