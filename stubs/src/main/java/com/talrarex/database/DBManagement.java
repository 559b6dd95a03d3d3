// Stands in for the workflow server's DBManagement: reads the server's records (reports and their parameters, saved search fields, ...) from the host database and searches its processes.
package com.talrarex.database;

import com.talrarex.struts.form.AdvanceVariableForm;
import com.talrarex.util.AdvanceSearchResult;
import com.talrarex.util.Authorization;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.ValueMatcher;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class DBManagement {

	/** Reports of this type are Jasper reports. */
	public static final String JASPER_REPORT = "jasper";

	public DBManagement() {
	}

	/** The records of the request's server (the stand-in has one). */
	public DBManagement(HttpServletRequest request) {
	}

	/** The stored report, or null when there is none with the id. */
	public ReportsTable getReport(String reportId) {
		List<ReportsTable> reports = reports("SELECT id, reportname, reporttype, reportdefinitionpath FROM pm_reports WHERE id = ?",
				Long.valueOf(reportId));
		return reports.isEmpty() ? null : reports.get(0);
	}

	/** The Jasper reports the user may run (holds the right System.Reports.&lt;id&gt;), by name. */
	public List<ReportsTable> getUserJasperReports(String userName) {
		List<ReportsTable> reports = new ArrayList<ReportsTable>();
		for (ReportsTable report : reports("SELECT id, reportname, reporttype, reportdefinitionpath FROM pm_reports "
				+ "WHERE reporttype = ? ORDER BY reportname", JASPER_REPORT)) {
			if (Authorization.checkRight("System.Reports." + report.getId(), userName, false, false) == Authorization.GRANTED) {
				reports.add(report);
			}
		}
		return reports;
	}

	/** The parameters of the report, in their order. */
	public List<ReportVariableTable> GetAllVariableInReport(String reportId) {
		List<ReportVariableTable> variables = new ArrayList<ReportVariableTable>();
		query("SELECT id, name, viewname, sorttype FROM pm_reportvariables WHERE reportid = ? ORDER BY position, id",
				Long.valueOf(reportId), result -> {
					ReportVariableTable variable = new ReportVariableTable();
					variable.setId(result.getLong(1));
					variable.setName(result.getString(2));
					variable.setViewname(result.getString(3));
					variable.setSortType(result.getString(4));
					variables.add(variable);
				});
		return variables;
	}

	/** The values the list parameter offers, in their order. */
	public List<ReportListVariableValueTable> GetAllListVariableValues(Long variableId) {
		List<ReportListVariableValueTable> values = new ArrayList<ReportListVariableValueTable>();
		query("SELECT listvalueid, listvaluedisplay FROM pm_reportlistvalues WHERE variableid = ? ORDER BY position, id",
				variableId, result -> {
					ReportListVariableValueTable value = new ReportListVariableValueTable();
					value.setListValueId(result.getString(1));
					value.setListValueDisplay(result.getString(2));
					values.add(value);
				});
		return values;
	}

	/** The search fields saved with the view, in their order. */
	public ArrayList<AdvanceSearchVariableTable> GetAllAdvanceSearchVariableInView(String viewId) {
		ArrayList<AdvanceSearchVariableTable> variables = new ArrayList<AdvanceSearchVariableTable>();
		query("SELECT name, \"value\", value2, position, active, sorttype, uppercase FROM pm_advancesearchvariables WHERE viewid = ? "
				+ "ORDER BY position, id", Long.valueOf(viewId), result -> {
					AdvanceSearchVariableTable variable = new AdvanceSearchVariableTable();
					variable.setName(result.getString(1));
					variable.setValue(result.getString(2));
					variable.setValue2(result.getString(3));
					variable.setPosition(result.getInt(4));
					variable.setActive(result.getBoolean(5));
					variable.setSortType(result.getInt(6));
					variable.setUppercase(result.getBoolean(7));
					variables.add(variable);
				});
		return variables;
	}

	/**
	 * A page (offset, page size) of the processes the search fields select, ordered by the process
	 * variable named by the column (sort type 1: descending). An active field with a value
	 * selects by its name: procDefId the process definition, procName the processes whose name
	 * holds the value, any other name the processes whose variable of that name equals the value
	 * (in any case for an upper-case field). The count query receives the fields' selection, as
	 * text. Every process is searched: the stand-in keeps no process rights, and the last flag
	 * plays no part here.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList<AdvanceSearchResult> AdavanceProcessSearch(AdvanceVariableForm[] searchVariables, String userName, int pageSize,
			int offset, int sortType, String columnName, Vector countQuery, boolean flag, HttpServletRequest request) {
		List<ProcessEntity> processes = search(searchVariables);
		if (columnName != null) {
			Comparator<ProcessEntity> order = Comparator.comparing(process -> process.getVariables().get(columnName), ValueMatcher::compare);
			processes.sort(sortType == 1 ? order.reversed() : order);
		}
		countQuery.add(selection(searchVariables));
		ArrayList<AdvanceSearchResult> results = new ArrayList<AdvanceSearchResult>();
		processes.stream().skip(Math.max(offset, 0)).limit(pageSize > 0 ? pageSize : Long.MAX_VALUE)
				.forEach(process -> results.add(new AdvanceSearchResult(process.getProcessId(),
						process.getProcessDefinition().getProcessDefinitionId(), process.getName(), new HashMap<>(process.getVariables()))));
		return results;
	}

	/** {@link #AdavanceProcessSearch(AdvanceVariableForm[], String, int, int, int, String, Vector, boolean, HttpServletRequest)} for a saved view; the further flags play no part here. */
	@SuppressWarnings("rawtypes")
	public ArrayList<AdvanceSearchResult> AdavanceProcessSearch(AdvanceVariableForm[] searchVariables, String userName, int pageSize,
			int offset, int sortType, String columnName, Vector countQuery, boolean flag, boolean flag2, HttpServletRequest request,
			boolean flag3, boolean flag4, Long viewId) {
		return AdavanceProcessSearch(searchVariables, userName, pageSize, offset, sortType, columnName == null || columnName.isEmpty() ? null : columnName,
				countQuery, flag, request);
	}

	/** The number of processes the search fields select. */
	public int getSizeAdavanceProcessSearch(AdvanceVariableForm[] searchVariables, String userName) {
		return search(searchVariables).size();
	}

	/** Every saved search view, by name. */
	public List<UserSearchViewTable> GetAllUserSearchViews() {
		return HostDatabase.inSession(session -> session
				.createQuery("from UserSearchViewTable v order by v.viewName", UserSearchViewTable.class).list());
	}

	/** The number of processes the search fields select (counted again from the fields). */
	public long getSizeAdavanceProcessSearch(AdvanceVariableForm[] searchVariables, String userName, String countQuery) {
		return search(searchVariables).size();
	}

	private static List<ProcessEntity> search(AdvanceVariableForm[] searchVariables) {
		List<ProcessEntity> processes = new ArrayList<ProcessEntity>(HostStore.list(HostStore.get().processes()));
		for (AdvanceVariableForm field : searchVariables) {
			if (field != null && field.getActive() && "procStart".equals(field.getName())) {
				// the processes started within the field's dates ("yyyy-MM-dd HH:mm"; either bound may be empty)
				String from = field.getValue(), to = field.getValue2();
				processes.removeIf(process -> process.getStartedTime() == null
						|| from != null && !from.isEmpty() && startedAt(process).compareTo(from) < 0
						|| to != null && !to.isEmpty() && startedAt(process).compareTo(to) > 0);
				continue;
			}
			if (field == null || !field.getActive() || field.getValue() == null || field.getValue().isEmpty()) {
				continue;
			}
			String value = field.getValue();
			if ("procDefId".equals(field.getName())) {
				processes.removeIf(process -> !value.equals(process.getProcessDefinition().getProcessDefinitionId()));
			} else if ("procName".equals(field.getName())) {
				processes.removeIf(process -> process.getName() == null || !process.getName().contains(value));
			} else {
				processes.removeIf(process -> {
					String variable = Objects.toString(process.getVariables().get(field.getName()), null);
					return variable == null || !(field.getUpperCase() ? variable.equalsIgnoreCase(value) : variable.equals(value));
				});
			}
		}
		return processes;
	}

	private static String startedAt(ProcessEntity process) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(process.getStartedTime());
	}

	private static String selection(AdvanceVariableForm[] searchVariables) {
		StringBuilder selection = new StringBuilder();
		for (AdvanceVariableForm field : searchVariables) {
			if (field != null && field.getActive() && field.getValue() != null && !field.getValue().isEmpty()) {
				selection.append(selection.length() == 0 ? "" : " AND ").append(field.getName()).append(" = ").append(field.getValue());
			}
		}
		return selection.toString();
	}

	/**
	 * The user's own reports that are not public ("private"), or the reports every user sees
	 * ("public"); any other type gives none.
	 */
	public ArrayList<ReportsTable> GetAllReportsForUserWithType(String userName, String type) {
		if ("public".equals(type)) {
			return new ArrayList<ReportsTable>(reports("SELECT id, reportname, reporttype, reportdefinitionpath FROM pm_reports WHERE ispublic = ? ORDER BY reportname", true));
		}
		if ("private".equals(type)) {
			return new ArrayList<ReportsTable>(reports("SELECT id, reportname, reporttype, reportdefinitionpath FROM pm_reports WHERE ispublic = FALSE AND username = ? "
					+ "ORDER BY reportname", userName));
		}
		return new ArrayList<ReportsTable>();
	}

	/** {@link #GetAllReportsForUserWithType(String, String)}, in the caller's transaction. */
	public ArrayList<ReportsTable> GetAllReportsForUserWithType(org.hibernate.Session session, Connection connection, String userName, String type) {
		return GetAllReportsForUserWithType(userName, type);
	}

	/** The views the user saved, public or not, by name. */
	public List<UserSearchViewTable> GetAllUserSearchViewsForUser(String userName) {
		return HostDatabase.inSession(session -> session
				.createQuery("from UserSearchViewTable v where v.userName = :user order by v.viewName", UserSearchViewTable.class)
				.setParameter("user", userName).list());
	}

	/**
	 * The user's own views that are not public ("private"), or the views every user sees
	 * ("public"), by name; any other type gives none.
	 */
	public List<UserSearchViewTable> GetAllUserSearchViewsForUserWithType(String userName, String type) {
		if ("public".equals(type)) {
			return HostDatabase.inSession(session -> session
					.createQuery("from UserSearchViewTable v where v.publicView = true order by v.viewName", UserSearchViewTable.class).list());
		}
		if ("private".equals(type)) {
			return HostDatabase.inSession(session -> session
					.createQuery("from UserSearchViewTable v where v.publicView = false and v.userName = :user order by v.viewName",
							UserSearchViewTable.class)
					.setParameter("user", userName).list());
		}
		return new ArrayList<UserSearchViewTable>();
	}

	/**
	 * The saved view of the id, or null when there is none.
	 *
	 * @throws NumberFormatException when the id is no number
	 */
	public UserSearchViewTable getUserSearchView(String viewId) {
		Long id = Long.valueOf(viewId);
		return HostDatabase.inSession(session -> session.get(UserSearchViewTable.class, id));
	}

	/** The users and groups the view is shared with. */
	public List<UserSearchViewProtectionTable> getUserSearchViewProtection(String viewId) {
		List<UserSearchViewProtectionTable> protections = new ArrayList<UserSearchViewProtectionTable>();
		query("SELECT id, viewid, shareuserid, isgroup FROM pm_usersearchviewprotection WHERE viewid = ? ORDER BY id", Long.valueOf(viewId),
				result -> {
					UserSearchViewProtectionTable protection = new UserSearchViewProtectionTable();
					protection.setId(result.getLong(1));
					protection.setViewId(result.getLong(2));
					protection.setShareUserId(result.getString(3));
					protection.setIsGroup(result.getBoolean(4));
					protections.add(protection);
				});
		return protections;
	}

	private List<ReportsTable> reports(String sql, Object parameter) {
		List<ReportsTable> reports = new ArrayList<ReportsTable>();
		query(sql, parameter, result -> {
			ReportsTable report = new ReportsTable();
			report.setId(result.getLong(1));
			report.setReportName(result.getString(2));
			report.setReportType(result.getString(3));
			report.setReportDefinitionPath(result.getString(4));
			reports.add(report);
		});
		return reports;
	}

	/** The notifications kept for the process (its users' reminders of its activities). */
	public ArrayList<NotificationsTable> getNotificationsByProcessId(String processId) {
		ArrayList<NotificationsTable> notifications = new ArrayList<NotificationsTable>();
		query("SELECT id, processid, activityid, username FROM pm_notifications WHERE processid = ? ORDER BY id", processId,
				result -> notifications.add(new NotificationsTable(result.getLong(1), result.getString(2), result.getString(3),
						result.getString(4))));
		return notifications;
	}

	/** Removes the notification with the id (given as text). */
	public void deleteNotificationsById(String id) {
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement("DELETE FROM pm_notifications WHERE id = ?")) {
			statement.setLong(1, Long.parseLong(id));
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot delete the notification " + id, e);
		}
	}

	/** Stores the comment on its process (and activity), among the comments of the server's comment service. */
	public void addComments(CommentsTable comment) {
		Comment stored = new Comment();
		stored.setProcessId(comment.getProcessId());
		stored.setActivityId(comment.getActivityId());
		stored.setUserId(comment.getUserId());
		stored.setComment(comment.getComment());
		stored.setTimestamp(comment.getTimestamp());
		ServiceFactory.getCommentService().createComment(stored, false);
	}

	/** The comments left on the process, oldest first. */
	public List<CommentsTable> GetAllCommentsForProcess(String processId) {
		List<CommentsTable> comments = new ArrayList<CommentsTable>();
		for (Comment stored : ServiceFactory.getCommentService().getCommentsForProcess(processId)) {
			CommentsTable comment = new CommentsTable();
			comment.setId(stored.getId());
			comment.setProcessId(stored.getProcessId());
			comment.setActivityId(stored.getActivityId());
			comment.setUserId(stored.getUserId());
			comment.setComment(stored.getComment());
			comment.setTimestamp(stored.getTimestamp());
			comments.add(comment);
		}
		return comments;
	}

	private interface RowReader {
		void read(ResultSet result) throws SQLException;
	}

	private static void query(String sql, Object parameter, RowReader reader) {
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setObject(1, parameter);
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					reader.read(result);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read " + sql, e);
		}
	}
	/** Stores the action with the actions of its document class; it gets its id. */
	public void addAction(ActionTable action) {
		com.valdador.pwfl.archive.DocumentClass documentClass = com.valdador.pwfl.archive.ArchiveSupport.documentClass(action.getDocclassId());
		com.valdador.pwfl.archive.DocumentClassAction stored = new com.valdador.pwfl.archive.DocumentClassAction(action.getActionName(),
				action.getActionSource(), action.getActionType(), action.getActionValue());
		stored.setValue2(action.getActionValue2());
		stored.setId(HostStore.get().nextId());
		documentClass.getActions().add(stored);
		action.setId(stored.getId());
	}

	/** The action of the id, or null when there is none. */
	public ActionTable getAction(String actionId) {
		for (com.valdador.pwfl.archive.DocumentClass documentClass : HostStore.list(HostStore.get().documentClasses())) {
			for (com.valdador.pwfl.archive.DocumentClassAction action : documentClass.getActions()) {
				if (String.valueOf(action.getId()).equals(actionId)) {
					return actionTable(documentClass, action);
				}
			}
		}
		return null;
	}

	/** The actions of the document class, in the order they were added. */
	public ArrayList<ActionTable> getActions(String docclassId) {
		ArrayList<ActionTable> actions = new ArrayList<ActionTable>();
		com.valdador.pwfl.archive.DocumentClass documentClass = docclassId == null ? null
				: HostStore.get().documentClasses().get(Long.valueOf(docclassId));
		if (documentClass != null) {
			documentClass.getActions().forEach(action -> actions.add(actionTable(documentClass, action)));
		}
		return actions;
	}

	/** Stores the action's changed fields (and moves it to its document class). */
	public void changeAction(ActionTable action) {
		for (com.valdador.pwfl.archive.DocumentClass documentClass : HostStore.list(HostStore.get().documentClasses())) {
			for (com.valdador.pwfl.archive.DocumentClassAction stored : new ArrayList<>(documentClass.getActions())) {
				if (Objects.equals(stored.getId(), action.getId())) {
					stored.setName(action.getActionName());
					stored.setSource(action.getActionSource());
					stored.setType(action.getActionType());
					stored.setValue(action.getActionValue());
					stored.setValue2(action.getActionValue2());
					if (!Objects.equals(documentClass.getId(), action.getDocclassId())) {
						documentClass.getActions().remove(stored);
						com.valdador.pwfl.archive.ArchiveSupport.documentClass(action.getDocclassId()).getActions().add(stored);
					}
					return;
				}
			}
		}
		throw new IllegalArgumentException("No document class action " + action.getId());
	}

	private static ActionTable actionTable(com.valdador.pwfl.archive.DocumentClass documentClass, com.valdador.pwfl.archive.DocumentClassAction action) {
		ActionTable table = new ActionTable(documentClass.getId(), action.getName(), action.getSource(), action.getType(), action.getValue(),
				action.getValue2());
		table.setId(action.getId());
		return table;
	}

	/**
	 * Runs the report: a row for each process holding one of its columns' variables whose values
	 * match the report's filter values ("*" any text, in any case), sorted by the column number
	 * (1 the first column; sort order 2 descending), a page (offset, page size; 0 for all) of them.
	 */
	public com.talrarex.util.reports.ReportResults ReportCreate(com.talrarex.util.reports.Report report, String userName, int pageSize, int offset,
			int orderType, String columnNumber) {
		List<ReportVariableTable> columns = report.variables();
		List<com.talrarex.util.ReportResult> rows = new ArrayList<com.talrarex.util.ReportResult>();
		for (ProcessEntity process : HostStore.list(HostStore.get().processes())) {
			Map<String, Object> variables = process.getVariables();
			if (columns.stream().noneMatch(column -> variables.containsKey(column.getName()))) {
				continue;
			}
			boolean selected = true;
			com.talrarex.util.ReportResult row = new com.talrarex.util.ReportResult(process.getProcessId());
			for (ReportVariableTable column : columns) {
				String value = Objects.toString(variables.get(column.getName()), "");
				String filter = report.valueOf(column.getName());
				if (filter != null && !filter.isEmpty()) {
					String pattern = java.util.Arrays.stream(filter.split("\\*", -1)).map(java.util.regex.Pattern::quote)
							.collect(java.util.stream.Collectors.joining(".*"));
					selected &= java.util.regex.Pattern.compile(pattern, java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL)
							.matcher(value).matches();
				}
				row.getAlVariables().add(new com.talrarex.util.ReportResult.AdvanceVariable(column.getViewname(), value));
			}
			if (selected) {
				rows.add(row);
			}
		}
		int column = columnNumber == null || !columnNumber.matches("\\d+") ? 0 : Integer.parseInt(columnNumber);
		if (column > 0 && column <= columns.size()) {
			Comparator<com.talrarex.util.ReportResult> order = Comparator.comparing(row -> row.getAlVariables().get(column - 1).getValue(),
					ValueMatcher::compare);
			rows.sort(orderType == 2 ? order.reversed() : order);
		}
		ArrayList<com.talrarex.util.ReportResult> page = new ArrayList<com.talrarex.util.ReportResult>();
		rows.stream().skip(Math.max(offset, 0)).limit(pageSize > 0 ? pageSize : Long.MAX_VALUE).forEach(page::add);
		return new com.talrarex.util.reports.ReportResults(page, rows.size());
	}

	/** The index of this name in the document class (its id given as text), or null when the class has none. */
	public IndexTable getIndexByNameInDocClass(String docClassId, String indexName) {
		com.valdador.pwfl.archive.DocumentClass documentClass = com.valdador.pwfl.util.ServiceFactory.getDocumentClassService()
				.get(Long.valueOf(docClassId), "indexes");
		for (com.valdador.pwfl.archive.DocumentClassIndex index : documentClass.getIndexes()) {
			if (index.getName().equals(indexName)) {
				return new IndexTable(index.getId(), index.getName());
			}
		}
		return null;
	}

	/**
	 * The document class index with the id, its kind named as the server's index records name it
	 * (string, integer, float, date, boolean, list); null when there is none.
	 */
	public static IndexTable getIndex(String indexId) {
		Long id = Long.valueOf(indexId);
		for (DocumentClass documentClass : ServiceFactory.getDocumentClassService().getAll("indexes")) {
			if (documentClass.getIndexes() == null) {
				continue;
			}
			for (DocumentClassIndex index : documentClass.getIndexes()) {
				if (id.equals(index.getId())) {
					IndexTable indexTable = new IndexTable(index.getId(), index.getName());
					switch (index.getType()) {
					case LONG:
						indexTable.setIndexType("integer");
						break;
					case DOUBLE:
						indexTable.setIndexType("float");
						break;
					case DATE:
					case DATETIME:
						indexTable.setIndexType("date");
						break;
					default:
						indexTable.setIndexType(index.getType().name().toLowerCase());
					}
					return indexTable;
				}
			}
		}
		return null;
	}

	/** The document of the file in the document class (ids as text), with its index values; null when there is none. */
	public static com.talrarex.util.DocumentData GetDocumentByFileId(String docClassId, String fileId) {
		com.valdador.pwfl.archive.WfDocument document = ServiceFactory.getDocumentService().getDocument(Long.valueOf(fileId), Long.valueOf(docClassId));
		if (document == null) {
			return null;
		}
		List<com.talrarex.util.IndexData> indexes = new ArrayList<com.talrarex.util.IndexData>();
		for (com.valdador.pwfl.archive.IndexInfo index : document.getIndexes()) {
			indexes.add(new com.talrarex.util.IndexData(index.getId(), index.getName(), index.getValue() == null ? null : index.getValue().toString()));
		}
		return new com.talrarex.util.DocumentData(Long.valueOf(fileId), indexes);
	}
}
