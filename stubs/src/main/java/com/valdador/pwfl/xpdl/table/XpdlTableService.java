// Stands in for the workflow server's XPDL table service: the tables of process definitions, those declared for a definition and those found from variable ids of the form table/column.
package com.valdador.pwfl.xpdl.table;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XpdlTableService {

	private static final Map<String, List<Table>> GLOBAL_TABLES = new ConcurrentHashMap<>();

	/** Declares a global table of the definition, as its XPDL package does. */
	public void addGlobalTable(String processDefinitionId, Table table) {
		GLOBAL_TABLES.computeIfAbsent(processDefinitionId, id -> new ArrayList<>()).add(table);
	}

	/** The tables declared for the definition; none when it declares none. */
	public List<Table> getGlobalTables(String processDefinitionId, Locale locale) {
		return new ArrayList<>(GLOBAL_TABLES.getOrDefault(processDefinitionId, new ArrayList<>()));
	}

	/** The tables found in the variables of the process: one per prefix of variable ids table/column. */
	public List<Table> getHeuristicGlobalTables(String processId, Locale locale) {
		ProcessEntity process = HostStore.get().processes().get(processId);
		return process == null ? new ArrayList<>() : tablesOf(process.getVariables().keySet());
	}

	/** The tables found in the declared variables of the definition, for one of its activities. */
	public List<Table> getHeuristicGlobalTablesForActivity(String processDefinitionId, String activityId, Locale locale) {
		ProcessDefinition definition = HostStore.get().processDefinitions().get(processDefinitionId);
		if (definition == null || definition.getActivityType(activityId) == null) {
			return new ArrayList<>();
		}
		return tablesOf(definition.getVariables().keySet());
	}

	private static List<Table> tablesOf(Collection<String> variableIds) {
		Map<String, List<Column>> columns = new LinkedHashMap<>();
		for (String variableId : variableIds) {
			int slash = variableId.indexOf('/');
			if (slash > 0 && slash < variableId.length() - 1) {
				columns.computeIfAbsent(variableId.substring(0, slash), id -> new ArrayList<>()).add(new Column(variableId));
			}
		}
		List<Table> tables = new ArrayList<>();
		columns.forEach((id, tableColumns) -> tables.add(new Table(id, tableColumns)));
		return tables;
	}
}
