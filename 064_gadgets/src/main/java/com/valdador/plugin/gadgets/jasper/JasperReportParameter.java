/*
 * Describes one report variable for the JSON endpoints: its name, its display label, a type parsed
 * from the variable's sort type and, for LIST parameters, a mutable map from selectable ids to
 * display text.
 */
package com.valdador.plugin.gadgets.jasper;

import com.talrarex.database.ReportVariableTable;

import java.util.HashMap;
import java.util.Map;

public class JasperReportParameter {
    
	public enum ParameterType {
        STRING,
        INTEGER,
        FLOAT,
        DATE,
        LIST,
        USERNAME;
    }

    private String name;
    private String label;
    private ParameterType type;

    private Map<String, String> values = new HashMap<String, String>();
	
    /**
     * The sort type is upper-cased before valueOf, so "list" becomes LIST; a value matching no
     * constant throws IllegalArgumentException.
     */
    public static JasperReportParameter create(ReportVariableTable variable) {
        JasperReportParameter parameter = new JasperReportParameter();
        parameter.name = variable.getName();
        parameter.label = variable.getViewname();
        parameter.type = ParameterType.valueOf(variable.getSortType().toUpperCase());
        return parameter;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
    
    public ParameterType getType() {
        return type;
    }
    
    /**
     * Returns the live map, which callers fill in place.
     */
    public Map<String, String> getValues() {
        return values;
    }
}
