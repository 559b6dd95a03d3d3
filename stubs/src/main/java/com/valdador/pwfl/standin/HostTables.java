// Stands in for the workflow server's tables of processes in its database: views over the in-memory host store, so SQL sees the processes, activities and assignments as they are (activities, activitystates, activitydata, processdefinitions, assignmentstable, processes, processdata, pm_processdata, pm_files and one pm_idx_<process definition id> view of the index variables per process definition, a row a line of its tabular indexes).
package com.valdador.pwfl.standin;

import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.activity.ActivityAssignment;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.process.IndexType;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

public final class HostTables {

	private static final String CLASS = HostTables.class.getName();

	private HostTables() {
	}

	/** Creates the views of the store's activities, assignments and process settings. */
	static void install(Connection connection) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_ACTIVITIES FOR '" + CLASS + ".activities'");
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_ASSIGNMENTS FOR '" + CLASS + ".assignments'");
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_PROCESS_DATA FOR '" + CLASS + ".processData'");
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_PROCESS_INDEXES FOR '" + CLASS + ".processIndexes'");
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_FILES FOR '" + CLASS + ".files'");
			statement.execute("CREATE OR REPLACE VIEW activities AS SELECT * FROM HOST_ACTIVITIES()");
			statement.execute("CREATE OR REPLACE VIEW assignmentstable AS SELECT * FROM HOST_ASSIGNMENTS()");
			statement.execute("CREATE OR REPLACE VIEW pm_processdata AS SELECT * FROM HOST_PROCESS_DATA()");
			statement.execute("CREATE OR REPLACE VIEW pm_files AS SELECT * FROM HOST_FILES()");
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_ACTIVITY_STATES FOR '" + CLASS + ".activityStates'");
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_ACTIVITY_DATA FOR '" + CLASS + ".activityData'");
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_PROCESS_DEFINITIONS FOR '" + CLASS + ".processDefinitions'");
			statement.execute("CREATE OR REPLACE VIEW activitystates AS SELECT * FROM HOST_ACTIVITY_STATES()");
			statement.execute("CREATE OR REPLACE VIEW activitydata AS SELECT * FROM HOST_ACTIVITY_DATA()");
			statement.execute("CREATE OR REPLACE VIEW processdefinitions AS SELECT * FROM HOST_PROCESS_DEFINITIONS()");
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_PROCESSES FOR '" + CLASS + ".processes'");
			statement.execute("CREATE OR REPLACE VIEW processes AS SELECT * FROM HOST_PROCESSES()");
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_PROCESS_VARIABLES FOR '" + CLASS + ".processVariables'");
			statement.execute("CREATE OR REPLACE VIEW processdata AS SELECT * FROM HOST_PROCESS_VARIABLES()");
			statement.execute("CREATE ALIAS IF NOT EXISTS HOST_DOCUMENT_INDEXES FOR '" + CLASS + ".documentIndexes'");
		}
	}

	/**
	 * Creates (or recreates) the view pm_idx_&lt;id&gt; of the definition's processes: processid and one text column per
	 * index of the definition (dates as yyyy-MM-dd).
	 */
	public static void defined(ProcessDefinition definition) {
		String id = definition.getProcessDefinitionId();
		if (id == null || !id.matches("[A-Za-z0-9_]+")) {
			return;
		}
		try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
			statement.execute("CREATE OR REPLACE VIEW pm_idx_" + id + " AS SELECT * FROM HOST_PROCESS_INDEXES('" + id + "')");
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot create the index view of " + id, e);
		}
	}

	/** Every activity of the store; state is the oid of its row in activitystates, pdefname the name of its process definition's row, laststatetime when its state last changed (epoch milliseconds, as the engine keeps it). */
	public static ResultSet activities(Connection connection) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		for (String column : new String[] { "id", "processid", "activitydefinitionid", "name" }) {
			rows.addColumn(column, Types.VARCHAR, 255, 0);
		}
		rows.addColumn("state", Types.BIGINT, 19, 0);
		rows.addColumn("resourceid", Types.VARCHAR, 255, 0);
		rows.addColumn("oid", Types.BIGINT, 19, 0);
		rows.addColumn("pdefname", Types.VARCHAR, 255, 0);
		rows.addColumn("laststatetime", Types.BIGINT, 19, 0);
		rows.addColumn("process", Types.BIGINT, 19, 0);
		if (!columnsOnly(connection)) {
			for (ActivityEntity activity : HostStore.list(HostStore.get().activities())) {
				rows.addRow(activity.getActivityId(), activity.getProcessId(), activity.getActivityDefinitionId(), activity.getName(),
						stateOid(activity.getState()), activity.getResourceId(), oid(activity.getActivityId()),
						definitionName(activity.getProcess().getProcessDefinition()),
						activity.getLastStateTime() == null ? null : activity.getLastStateTime().getTime(), oid(activity.getProcessId()));
			}
		}
		return rows;
	}

	/** Every process of the store; objectid (also oid) is the engine's number of the process, which its activities' process column holds; state the engine's oid of its state (1000000 open.running ... 1000006 closed.completed). */
	public static ResultSet processes(Connection connection) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		rows.addColumn("oid", Types.BIGINT, 19, 0);
		rows.addColumn("objectid", Types.BIGINT, 19, 0);
		for (String column : new String[] { "id", "name", "description" }) {
			rows.addColumn(column, Types.VARCHAR, 4000, 0);
		}
		rows.addColumn("state", Types.BIGINT, 19, 0);
		if (!columnsOnly(connection)) {
			for (ProcessEntity process : HostStore.list(HostStore.get().processes())) {
				rows.addRow(oid(process.getProcessId()), oid(process.getProcessId()), process.getProcessId(), process.getName(), process.getDescription(),
						processStateOid(process.getState()));
			}
		}
		return rows;
	}

	/** The variables of each process (the engine's processdata), one row a variable, the value in the column of its kind. */
	public static ResultSet processVariables(Connection connection) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		rows.addColumn("process", Types.BIGINT, 19, 0);
		rows.addColumn("variabledefinitionid", Types.VARCHAR, 255, 0);
		rows.addColumn("variablevaluevchar", Types.VARCHAR, 4000, 0);
		rows.addColumn("variablevaluedbl", Types.DOUBLE, 17, 0);
		rows.addColumn("variablevaluelong", Types.BIGINT, 19, 0);
		if (!columnsOnly(connection)) {
			for (ProcessEntity process : HostStore.list(HostStore.get().processes())) {
				Map<String, Object> variables;
				synchronized (process.getVariables()) {
					variables = new java.util.LinkedHashMap<>(process.getVariables());
				}
				for (Map.Entry<String, Object> variable : variables.entrySet()) {
					Object value = variable.getValue();
					rows.addRow(oid(process.getProcessId()), variable.getKey(), value instanceof String ? value : null,
							value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal ? ((Number) value).doubleValue() : null,
							value instanceof Long || value instanceof Integer ? ((Number) value).longValue() : null);
				}
			}
		}
		return rows;
	}

	/** The activity states, by the workflow engine's oids. */
	public static ResultSet activityStates(Connection connection) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		rows.addColumn("oid", Types.BIGINT, 19, 0);
		rows.addColumn("objectid", Types.BIGINT, 19, 0);
		rows.addColumn("keyvalue", Types.VARCHAR, 255, 0);
		rows.addColumn("name", Types.VARCHAR, 255, 0);
		if (!columnsOnly(connection)) {
			for (ActivityState state : STATES) {
				rows.addRow(stateOid(state), stateOid(state), state.getName(), state.getName());
			}
		}
		return rows;
	}

	/** The variables each activity sees (its process's variables), one row a variable, the value in the column of its kind. */
	public static ResultSet activityData(Connection connection) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		rows.addColumn("activity", Types.BIGINT, 19, 0);
		rows.addColumn("variabledefinitionid", Types.VARCHAR, 255, 0);
		rows.addColumn("variablevaluevchar", Types.VARCHAR, 4000, 0);
		rows.addColumn("variablevaluedbl", Types.DOUBLE, 17, 0);
		rows.addColumn("variablevaluelong", Types.BIGINT, 19, 0);
		if (!columnsOnly(connection)) {
			for (ActivityEntity activity : HostStore.list(HostStore.get().activities())) {
				Map<String, Object> variables;
				synchronized (activity.getProcess().getVariables()) {
					variables = new java.util.LinkedHashMap<>(activity.getProcess().getVariables());
				}
				for (Map.Entry<String, Object> variable : variables.entrySet()) {
					Object value = variable.getValue();
					rows.addRow(oid(activity.getActivityId()), variable.getKey(), value instanceof String ? value : null,
							value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal ? ((Number) value).doubleValue() : null,
							value instanceof Long || value instanceof Integer ? ((Number) value).longValue() : null);
				}
			}
		}
		return rows;
	}

	/** The process definitions of the store. */
	public static ResultSet processDefinitions(Connection connection) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		rows.addColumn("name", Types.VARCHAR, 255, 0);
		rows.addColumn("packageid", Types.VARCHAR, 255, 0);
		rows.addColumn("processdefinitionid", Types.VARCHAR, 255, 0);
		if (!columnsOnly(connection)) {
			for (ProcessDefinition definition : HostStore.list(HostStore.get().processDefinitions())) {
				rows.addRow(definitionName(definition), definition.getPackageId(), definition.getProcessDefinitionId());
			}
		}
		return rows;
	}

	private static final ActivityState[] STATES = { ActivityState.RUNNING, ActivityState.NOT_STARTED, ActivityState.SUSPENDED,
			ActivityState.COMPLETED, ActivityState.TERMINATED, ActivityState.ABORTED };

	/** The workflow engine's oid of the state: 1000001 open.running, 1000003 not started, ... 1000011 closed.aborted. */
	static long stateOid(ActivityState state) {
		return 1000001 + 2 * java.util.Arrays.asList(STATES).indexOf(state);
	}

	private static final ProcessState[] PROCESS_STATES = { ProcessState.RUNNING, ProcessState.NOT_STARTED, ProcessState.SUSPENDED,
			ProcessState.COMPLETED, ProcessState.TERMINATED, ProcessState.ABORTED };

	/** The workflow engine's oid of the process state: 1000000 open.running, 1000002 not started, ... 1000010 closed.aborted. */
	static long processStateOid(ProcessState state) {
		return 1000000 + 2 * java.util.Arrays.asList(PROCESS_STATES).indexOf(state);
	}

	/** The number of a store id (the sequence number it starts with). */
	static long oid(String id) {
		java.util.regex.Matcher number = java.util.regex.Pattern.compile("^(\\d+)").matcher(id);
		return number.find() ? Long.parseLong(number.group(1)) : Math.abs((long) id.hashCode());
	}

	/** The engine's name of a process definition: package#version#id. */
	static String definitionName(ProcessDefinition definition) {
		return definition.getPackageId() + "#1#" + definition.getProcessDefinitionId();
	}

	/** The users assigned to the open activities of the store. */
	public static ResultSet assignments(Connection connection) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		for (String column : new String[] { "activityid", "activityprocessid", "activityprocessdefname", "username" }) {
			rows.addColumn(column, Types.VARCHAR, 255, 0);
		}
		if (!columnsOnly(connection)) {
			for (ActivityEntity activity : HostStore.list(HostStore.get().activities())) {
				if (!activity.isOpen()) {
					continue;
				}
				for (ActivityAssignment assignment : activity.getAssignments()) {
					rows.addRow(activity.getActivityId(), activity.getProcessId(),
							activity.getProcess().getProcessDefinition().getName(), assignment.getUserName());
				}
			}
		}
		return rows;
	}

	/** The process settings of the store ("processType/taskType/field" = value). */
	public static ResultSet processData(Connection connection) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		for (String column : new String[] { "sprocesstypename", "stasktypename", "sprocessfieldname", "sprocessfieldvalue" }) {
			rows.addColumn(column, Types.VARCHAR, 4000, 0);
		}
		if (!columnsOnly(connection)) {
			synchronized (HostStore.get().processData()) {
				for (Map.Entry<String, String> setting : HostStore.get().processData().entrySet()) {
					String[] key = setting.getKey().split("/", 3);
					if (key.length == 3) {
						rows.addRow(key[0], key[1], key[2], setting.getValue());
					}
				}
			}
		}
		return rows;
	}

	/** Every archived file: its stored name in its directory (path, ending with a separator), date, name and document class (documentclassid, also under the server's column name docclassid), and under the server's column names its name (org_name) and size (file_size). */
	public static ResultSet files(Connection connection) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		rows.addColumn("id", Types.BIGINT, 19, 0);
		rows.addColumn("name", Types.VARCHAR, 1000, 0);
		rows.addColumn("path", Types.VARCHAR, 4000, 0);
		rows.addColumn("file_date", Types.TIMESTAMP, 26, 6);
		rows.addColumn("filename", Types.VARCHAR, 1000, 0);
		rows.addColumn("documentclassid", Types.BIGINT, 19, 0);
		rows.addColumn("docclassid", Types.BIGINT, 19, 0);
		rows.addColumn("org_name", Types.VARCHAR, 1000, 0);
		rows.addColumn("file_size", Types.BIGINT, 19, 0);
		if (!columnsOnly(connection)) {
			for (WfFile file : HostStore.list(HostStore.get().files())) {
				Long documentClassId = file.getDocumentClass() == null ? null : file.getDocumentClass().getId();
				rows.addRow(file.getId(), file.getSystemFileName(), file.getPath() == null ? null : file.getPath() + File.separator,
						file.getFileDate() == null ? null : new Timestamp(file.getFileDate().getTime()), file.getFileName(),
						documentClassId, documentClassId, file.getFileName(), file.getSize());
			}
		}
		return rows;
	}

	/** The index variables of the definition's processes. */
	public static ResultSet processIndexes(Connection connection, String processDefinitionId) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		rows.addColumn("processid", Types.VARCHAR, 255, 0);
		ProcessDefinition definition = HostStore.get().processDefinitions().get(processDefinitionId);
		if (definition == null) {
			return rows;
		}
		for (ProcessIndex index : definition.getIndexes()) {
			rows.addColumn(index.getId(), Types.VARCHAR, 10000, 0);
		}
		if (!columnsOnly(connection)) {
			for (ProcessEntity process : HostStore.list(HostStore.get().processes())) {
				if (process.getProcessDefinition() != definition) {
					continue;
				}
				// a tabular index (a column of a form table, its cells joined with ';') gives one row a table line
				int lines = 1;
				for (ProcessIndex index : definition.getIndexes()) {
					Object value = process.getVariables().get(index.getId());
					if (index.isTabular() && value != null) {
						lines = Math.max(lines, value.toString().split(";", -1).length);
					}
				}
				for (int line = 0; line < lines; line++) {
					Object[] row = new Object[definition.getIndexes().size() + 1];
					row[0] = process.getProcessId();
					for (int i = 0; i < definition.getIndexes().size(); i++) {
						ProcessIndex index = definition.getIndexes().get(i);
						Object value = process.getVariables().get(index.getId());
						if (index.isTabular() && value != null) {
							String[] cells = value.toString().split(";", -1);
							value = line < cells.length ? cells[line] : "";
						}
						row[i + 1] = text(value, index.getType());
					}
					rows.addRow(row);
				}
			}
		}
		return rows;
	}

	private static String text(Object value, IndexType type) {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return new SimpleDateFormat(type == IndexType.DATE ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		return value.toString();
	}

	/**
	 * Creates (or recreates) the view pm_idx000&lt;id&gt; of the document class's files: fileid and one column idx000&lt;index id&gt;
	 * per index of the class (dates as yyyy-MM-dd).
	 */
	public static void documentClassAdded(com.valdador.pwfl.archive.DocumentClass documentClass) {
		try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
			statement.execute("CREATE OR REPLACE VIEW pm_idx000" + documentClass.getId() + " AS SELECT * FROM HOST_DOCUMENT_INDEXES("
					+ documentClass.getId() + ")");
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot create the index view of document class " + documentClass.getId(), e);
		}
	}

	/** The files of the document class with their index values. */
	public static ResultSet documentIndexes(Connection connection, Long documentClassId) throws SQLException {
		SimpleResultSet rows = new SimpleResultSet();
		rows.addColumn("fileid", Types.BIGINT, 19, 0);
		com.valdador.pwfl.archive.DocumentClass documentClass = HostStore.get().documentClasses().get(documentClassId);
		if (documentClass == null) {
			return rows;
		}
		List<com.valdador.pwfl.archive.DocumentClassIndex> indexes = new ArrayList<>(documentClass.getIndexes());
		for (com.valdador.pwfl.archive.DocumentClassIndex index : indexes) {
			rows.addColumn("idx000" + index.getId(), Types.VARCHAR, 10000, 0);
		}
		if (!columnsOnly(connection)) {
			for (WfFile file : HostStore.list(HostStore.get().files())) {
				if (file.getDocumentClass() == null || !documentClassId.equals(file.getDocumentClass().getId())) {
					continue;
				}
				Map<Long, Object> values = HostStore.get().indexValues().getOrDefault(file.getId(), new HashMap<>());
				Object[] row = new Object[indexes.size() + 1];
				row[0] = file.getId();
				for (int i = 0; i < indexes.size(); i++) {
					row[i + 1] = text(values.get(indexes.get(i).getId()), IndexType.DATE);
				}
				rows.addRow(row);
			}
		}
		return rows;
	}

	/** H2 first asks a table function for its columns only. */
	private static boolean columnsOnly(Connection connection) throws SQLException {
		return connection.getMetaData().getURL().startsWith("jdbc:columnlist:");
	}
}
