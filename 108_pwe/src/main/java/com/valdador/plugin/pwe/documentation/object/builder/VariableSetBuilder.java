/*
 * Turns a multi-line configuration value into a VariableSet that describes a table: its id, its
 * title, its column variable ids, and which columns are hidden or read-only. Each line is split on
 * '=' and classified by VariableSetConfig. Column lines are also checked against the DT_HIDDEN
 * extended attribute of the matching process data field, and DT_CONF_ lines carry per-column
 * settings. buildToView and buildToUpdate share buildBase; buildToUpdate also marks the set
 * editable.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.DtConfType;
import com.valdador.plugin.pwe.documentation.object.VariableSet;
import com.valdador.plugin.pwe.util.ExtAttrUtils;
import com.valdador.plugin.pwe.util.VariableSetConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.stereotype.Component;

@Component
public class VariableSetBuilder {

	private static final String DT_HIDDEN_EXT_ATTR_NAME = "DT_HIDDEN";
	private static final String DT_HIDDEN_EXT_ATTR_VALUE = "TRUE";
	private static final String DT_CONF_PREFIX = "DT_CONF_";
	private static final String CONNECTOR = "_";
	private static final String DT_HIDDEN_DT_CONF = "DT_HIDDEN";
	private static final String READONLY_DT_CONF = "READONLY";
	private static final String COLUMNS_JOINER = ";";

	public VariableSet buildToView(WorkflowProcess process, String extAttrValue) {
		VariableSet variableSet = buildBase(process, extAttrValue);
		return variableSet;
	}
	
	public VariableSet buildToUpdate(WorkflowProcess process, String  extAttrValue) {
		VariableSet variableSet = buildBase(process, extAttrValue);
		variableSet.setEditable(true);
		return variableSet;
	}

	public VariableSet buildBase(WorkflowProcess process, String extAttrValue) {
		VariableSet variableSet = new VariableSet();
		// The id starts as an empty string, so a value without a table-id line still yields a
		// non-null id.
		variableSet.setId("");
		List<String> columns = new ArrayList<>();
		List<String> hiddenColumns = new ArrayList<>();
		List<String> readOnlyColumns = new ArrayList<>();
		// Each line is one setting. For id and name lines the value is configs[1], the text
		// between the first and any second '='.
		for(String oneExtAttrValue : extAttrValue.split("\n")) {
			String[] configs = oneExtAttrValue.split("=");
			String configName = configs[0];
			switch(VariableSetConfig.getByName(configName)) {
				case DT_TABLE_ID:{		
					variableSet.setId(configs[1]);
					break;
				}
				case DT_TABLE_NAME:{
					variableSet.setTitle(configs[1]);
					break;
				}
				// The first field of the line is the column id; the column is also hidden when the
				// data field with that id has DT_HIDDEN set to TRUE.
				case COLUMN:{
					columns.add(configName);
					if(isDtHidden(process, configName)) {
						hiddenColumns.add(configName);
					}
					break;
				}
				// Example: DT_CONF_amount_READONLY yields variable id amount and adds it to
				// readOnlyColumns. A suffix other than _DT_HIDDEN or _READONLY gives an empty id
				// and the UNSUPPORTED type, so no list changes.
				case DT_CONF:{
					String dtConfVariableId = buildDtConfVariableId(configName);
					DtConfType dtConfType = buildDtConfType(configName, dtConfVariableId);
					switch(dtConfType) {
					case DT_HIDDEN:
						hiddenColumns.add(dtConfVariableId);
						break;
					case READONLY:
						readOnlyColumns.add(dtConfVariableId);
						break;
					default:
						break;
					}
				}
				default:
					break;
			}
		}
		// buildColumnsId sorts columns in place, so the list passed to setColumns is in
		// case-insensitive order as well.
		variableSet.setColumnsId(buildColumnsId(columns));
		variableSet.setColumns(columns);
		variableSet.setHiddenColumns(hiddenColumns);
		variableSet.setReadOnlyColumns(readOnlyColumns);
		return variableSet;
	}
	
	/**
	 * A column with no data field of that id counts as not hidden.
	 */
	private boolean isDtHidden(WorkflowProcess process, String column) {
		return Optional.ofNullable(process.getDataField(column))
				.map(d -> ExtAttrUtils.hasExtAttr(d.getExtendedAttributes(), DT_HIDDEN_EXT_ATTR_NAME, DT_HIDDEN_EXT_ATTR_VALUE))
				.orElse(false);
	}
	
	private String buildDtConfVariableId(String configName) {
		// Drops the DT_CONF_ prefix and then tests the two suffixes in order; a name ending in
		// neither gives an empty id.
		String variableIdWithDtConfType = configName.substring(DT_CONF_PREFIX.length());
		if (variableIdWithDtConfType.endsWith(CONNECTOR + DT_HIDDEN_DT_CONF)) {
			return separateDtConfVariableId(variableIdWithDtConfType, DT_HIDDEN_DT_CONF);
		}
		if (variableIdWithDtConfType.endsWith(CONNECTOR + READONLY_DT_CONF)) {
			return separateDtConfVariableId(variableIdWithDtConfType, READONLY_DT_CONF);
		}
		return "";
	}
	
	private String separateDtConfVariableId(String variableIdWithDtConfType, String dtConfType) {
		return variableIdWithDtConfType.substring(0, variableIdWithDtConfType.indexOf(CONNECTOR + dtConfType));
	}
	
	private DtConfType buildDtConfType(String configName, String variableId) {
		if (StringUtils.isBlank(variableId)) {
			return DtConfType.UNSUPPORTED;
		}
		String variableIdWithPostfix = variableId + CONNECTOR;
		// Reads the text after the first occurrence of the variable id plus '_' in the full name,
		// e.g. READONLY from DT_CONF_amount_READONLY, and maps it through
		// DtConfType.getDtConfType.
		return DtConfType.getDtConfType(configName.substring(configName.indexOf(variableIdWithPostfix) + variableIdWithPostfix.length()));
	}

	private String buildColumnsId(List<String> columns) {
		// Example: [b, A, c] becomes "A;b;c", so the id does not depend on the order of column
		// lines or on letter case in that order.
		Collections.sort(columns, String.CASE_INSENSITIVE_ORDER);
		return StringUtils.join(columns, COLUMNS_JOINER);
	}
	
	
}
