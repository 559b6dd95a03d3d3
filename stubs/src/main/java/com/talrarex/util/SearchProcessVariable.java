// Stands in for the workflow server's process search: the processes of the host store that match the criteria, one row per process.
package com.talrarex.util;

import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.enhydra.shark.api.client.wfmodel.WfProcess;

/**
 * A criterion with "*" matches as a pattern ("*" any text), another one exactly; an empty
 * criterion matches every process. Dates are yyyy-MM-dd: procStart/procFinish bound the day the
 * process started, procStart2/procFinish2 the day of its last change of state.
 */
public class SearchProcessVariable {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

	private final String processId;
	private final String procDefId;
	private final String procname;
	private final String description;
	private final String resourcerequesterid;
	private final String statename;
	private final Date createdDate;
	private final Date lastStateDate;

	public SearchProcessVariable(ProcessEntity process) {
		this.processId = process.getProcessId();
		this.procDefId = process.getProcessDefinition().getProcessDefinitionId();
		this.procname = process.getName();
		this.description = process.getDescription();
		this.resourcerequesterid = process.getCreator();
		this.statename = process.getState() == null ? null : process.getState().getName();
		this.createdDate = process.getStartedTime() != null ? process.getStartedTime() : process.getCreatedTime();
		this.lastStateDate = process.getLastStateTime();
	}

	/** The process types (definitions) known to the server. */
	public static List<ProcesType> SearchProcessesTypes(HttpServletRequest request) {
		List<ProcesType> types = new ArrayList<ProcesType>();
		for (ProcessDefinition definition : HostStore.list(HostStore.get().processDefinitions())) {
			types.add(new ProcesType(definition.getProcessDefinitionId(), definition.getName(), definition.getPackageId()));
		}
		return types;
	}

	/** The number of processes the criteria select. */
	public static int getSizeSearchProcessesByQuerry(String type, String name, String descr, String initiator, String status, String start,
			String finish, String start2, String finish2) {
		return search(type, name, descr, initiator, status, start, finish, start2, finish2).size();
	}

	/**
	 * A page (offset, page size; 0 for all) of the processes the criteria select, ordered by the
	 * column (sort order 2: descending), else in the order they were started.
	 */
	public static ArrayList<SearchProcessVariable> SearchProcessesByQuerry(HttpServletRequest request, String type, String name, String descr,
			String initiator, String status, String start, String finish, String start2, String finish2, int pageSize, int offset,
			int sortOrderType, String sortColumnName) {
		List<SearchProcessVariable> rows = search(type, name, descr, initiator, status, start, finish, start2, finish2);
		Function<SearchProcessVariable, Comparable<?>> column = column(sortColumnName);
		if (column != null) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Comparator<SearchProcessVariable> order = Comparator.comparing((Function) column, Comparator.nullsFirst(Comparator.naturalOrder()));
			rows.sort(sortOrderType == 2 ? order.reversed() : order);
		}
		return rows.stream().skip(Math.max(offset, 0)).limit(pageSize > 0 ? pageSize : Long.MAX_VALUE)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	/** A row for each of the engine's processes. */
	public static SearchProcessVariable[] convert(WfProcess[] processes) {
		SearchProcessVariable[] rows = new SearchProcessVariable[processes.length];
		for (int i = 0; i < processes.length; i++) {
			rows[i] = new SearchProcessVariable(processes[i].getProcess());
		}
		return rows;
	}

	private static Function<SearchProcessVariable, Comparable<?>> column(String name) {
		switch (name == null ? "" : name) {
		case "procDefId":
			return row -> row.procDefId;
		case "procname":
			return row -> row.procname;
		case "description":
			return row -> row.description;
		case "resourcerequesterid":
			return row -> row.resourcerequesterid;
		case "statename":
			return row -> row.statename;
		case "created":
			return row -> row.createdDate;
		case "laststatetime":
			return row -> row.lastStateDate;
		default:
			return null;
		}
	}

	private static List<SearchProcessVariable> search(String type, String name, String descr, String initiator, String status, String start,
			String finish, String start2, String finish2) {
		List<SearchProcessVariable> rows = new ArrayList<SearchProcessVariable>();
		for (ProcessEntity process : HostStore.list(HostStore.get().processes())) {
			SearchProcessVariable row = new SearchProcessVariable(process);
			if (matches(type, row.procDefId) && matches(name, row.procname) && matches(descr, row.description)
					&& matches(initiator, row.resourcerequesterid) && matches(status, row.statename)
					&& onOrAfter(row.createdDate, start) && before(row.createdDate, finish)
					&& onOrAfter(row.lastStateDate, start2) && before(row.lastStateDate, finish2)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static boolean matches(String criterion, String value) {
		if (criterion == null || criterion.isEmpty()) {
			return true;
		}
		if (value == null) {
			return false;
		}
		if (criterion.contains("*")) {
			String pattern = java.util.Arrays.stream(criterion.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
			return Pattern.compile(pattern, Pattern.DOTALL).matcher(value).matches();
		}
		return criterion.equals(value);
	}

	private static boolean onOrAfter(Date date, String day) {
		return day == null || day.isEmpty() || date != null && !date.before(day(day));
	}

	private static boolean before(Date date, String day) {
		return day == null || day.isEmpty() || date != null && date.before(new Date(day(day).getTime() + 24L * 60 * 60 * 1000));
	}

	private static Date day(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(day);
		} catch (ParseException e) {
			throw new IllegalArgumentException("No date (yyyy-MM-dd): " + day, e);
		}
	}

	public String getProcessId() {
		return processId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public String getProcname() {
		return procname;
	}

	public String getDescription() {
		return description;
	}

	public String getResourcerequesterid() {
		return resourcerequesterid;
	}

	public String getStatename() {
		return statename;
	}

	public String getCreated() {
		return createdDate == null ? null : new SimpleDateFormat(DATE_TIME).format(createdDate);
	}

	public String getLaststatetime() {
		return lastStateDate == null ? null : new SimpleDateFormat(DATE_TIME).format(lastStateDate);
	}

	@Override
	public String toString() {
		return processId + " (" + procDefId + ", " + procname + ", " + statename + ")";
	}
}
