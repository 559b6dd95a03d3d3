/*
 * Parses the newline-separated extended-attribute text of a variable set into a VariableSet
 * holding a table id, title, columns, hidden columns and read-only columns. Each line is split at
 * '=' and classified by VariableSetConfig.getByName. COLUMN lines also check the process data
 * field for a DT_HIDDEN=TRUE extended attribute. DT_CONF lines are split by buildDtConfVariableId
 * and buildDtConfType into a variable id and a setting. buildToView and buildToUpdate both use
 * buildBase, and only the update variant then marks the set editable.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.DtConfType;
import com.valdador.plugin.pwe.documentation.object.VariableSet;
import com.valdador.plugin.pwe.util.ExtAttrUtils;
import com.valdador.plugin.pwe.util.VariableSetConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.stereotype.Component;

@Component
public class VariableSetBuilderImpl implements VariableSetBuilder{
    
    private static final String DT_HIDDEN_EXT_ATTR_NAME = "DT_HIDDEN";
    private static final String DT_HIDDEN_EXT_ATTR_VALUE = "TRUE";
    private static final String DT_CONF_PREFIX = "DT_CONF_";
    private static final String CONNECTOR = "_";
    /**
     * Suffixes recognised at the end of a DT_CONF line name; a line with any other suffix is
     * ignored.
     */
    private static final String DT_HIDDEN_DT_CONF = "DT_HIDDEN";
    private static final String READONLY_DT_CONF = "READONLY";
    private static final String COLUMNS_JOINER = ";";
    
    @Override
    public VariableSet buildToView(WorkflowProcess process, String extAttrValue) {
        final VariableSet variableSet = buildBase(process, extAttrValue);
        return variableSet;
    }

    @Override
    public VariableSet buildToUpdate(WorkflowProcess process, String extAttrValue) {
        final VariableSet variableSet = buildBase(process, extAttrValue);
        
        variableSet.setEditable(true);
        
        return variableSet;
    }
    
    public VariableSet buildBase(WorkflowProcess process, String extAttrValue) {
        final VariableSet variableSet = new VariableSet();
        // Remains empty when no DT_TABLE_ID line is present.
        variableSet.setId("");
        
    	final List<String> columns = new ArrayList<>();
    	final List<String> hiddenColumns = new ArrayList<>();
    	final List<String> readOnlyColumns = new ArrayList<>();
    	
    	for (String oneExtAttrValue : extAttrValue.split("\n")) {
            
            String[] configs = oneExtAttrValue.split("=");
            
            // A COLUMN line is recorded by this name itself, while DT_TABLE_ID and DT_TABLE_NAME
            // lines take the field after the '='.
            String configName = configs[0];
            
            switch (VariableSetConfig.getByName(configName)) {
                case DT_TABLE_ID:
                    variableSet.setId(configs[1]);
                    break;
                    
                case DT_TABLE_NAME:
                    variableSet.setTitle(configs[1]);
                    break;

                case COLUMN:
                	columns.add(configName);
                    // The same id can also be added by a DT_HIDDEN DT_CONF line, and hiddenColumns
                    // is not deduplicated.
                    if (isDtHidden(process, configName)) {
                    	hiddenColumns.add(configName);
                    }
                    break;
                    
                // Example: DT_CONF_amount_READONLY yields id amount and passes READONLY to
                // DtConfType.getDtConfType. An unrecognised suffix yields an empty id and
                // UNSUPPORTED, so nothing is added.
                case DT_CONF:
                	String dtConfVariableId = buildDtConfVariableId(configName);
                	DtConfType dtConfType = buildDtConfType(configName, dtConfVariableId);
                	
                	switch (dtConfType) {
                        case DT_HIDDEN:
                        	hiddenColumns.add(dtConfVariableId);
                        	break;
                        case READONLY:
                        	readOnlyColumns.add(dtConfVariableId);
                        	break;
                        case UNSUPPORTED:
                        default:
                    }
                    break;
                    
                default:
                    break;
            }
        }
    	// Must precede setColumns, because buildColumnsId sorts the same list in place, so the
    	// stored columns are case-insensitively sorted too.
    	variableSet.setColumnsId(buildColumnsId(columns));
        variableSet.setColumns(columns);
        variableSet.setHiddenColumns(hiddenColumns);
        variableSet.setReadOnlyColumns(readOnlyColumns);
        
        return variableSet;
    }
    
    private boolean isDtHidden(WorkflowProcess process, String column) {
        DataField dataField = process.getDataField(column);
        return ExtAttrUtils.hasExtAttr(dataField.getExtendedAttributes(), DT_HIDDEN_EXT_ATTR_NAME, DT_HIDDEN_EXT_ATTR_VALUE);
    }
    
    /**
     * Drops the 8-character DT_CONF_ prefix and cuts at the first occurrence of the matched
     * suffix, so x_READONLY_READONLY gives x. Returns an empty string when neither suffix ends the
     * name.
     */
    private String buildDtConfVariableId(String configName) {
        String variableIdWithDtConfType = configName.substring(DT_CONF_PREFIX.length());
        if (variableIdWithDtConfType.endsWith(CONNECTOR + DT_HIDDEN_DT_CONF)) {
            return separateDtConfVariableId(variableIdWithDtConfType, DT_HIDDEN_DT_CONF);
        } else if (variableIdWithDtConfType.endsWith(CONNECTOR + READONLY_DT_CONF)) {
            return separateDtConfVariableId(variableIdWithDtConfType, READONLY_DT_CONF);
        }
        return "";
    }
    
    private String separateDtConfVariableId(String variableIdWithDtConfType, String dtConfType) {
        return variableIdWithDtConfType.substring(0, variableIdWithDtConfType.indexOf(CONNECTOR + dtConfType));
    }
    
    /**
     * Example: id amount in DT_CONF_amount_READONLY is found at index 8, and adding the 7
     * characters of amount_ gives 15, leaving READONLY.
     */
    private DtConfType buildDtConfType(String configName, String variableId) {
        if (StringUtils.isBlank(variableId)) {
            return DtConfType.UNSUPPORTED;
        }
        String variableIdWithPostfix = variableId + CONNECTOR;
        // the variable id is searched only after the prefix, so ids occurring inside the prefix are not matched
        return DtConfType.getDtConfType(configName.substring(configName.indexOf(variableIdWithPostfix, DT_CONF_PREFIX.length()) + variableIdWithPostfix.length()));
    }
    
    /**
     * Example: b, A, c give A;b;c, and an empty list gives an empty string.
     */
    private String buildColumnsId(List<String> columns) {
    	Collections.sort(columns, String.CASE_INSENSITIVE_ORDER);
    	return StringUtils.join(columns, COLUMNS_JOINER);
    }

}
