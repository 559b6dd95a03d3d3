// Stands in for the workflow server's process search query: the fields of an advanced search run over the processes of the in-memory host store.
package com.valdador.pwfl.workflow.search;

import com.talrarex.struts.form.AdvanceVariableForm;
import com.talrarex.util.AdvanceSearchResult;
import com.talrarex.util.AdvanceSearchResult.AdvanceVariable;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A field with a value selects (procDefId: the definition; procType: one of the ";"-separated
 * definitions; procName: names holding the value; procState: one of the ";"-separated states, a
 * trailing % matching every state it begins; any other name: the process variable equal to the
 * value, in any case for an upper-case field); an active field is shown in each result. The user's
 * rights play no part: the stand-in keeps none.
 */
public class ProcessSearchQuery {

	public enum ProcessField {
		NAME("procName"), TYPE("procType"), STATE("procState");

		private final String mapping;

		ProcessField(String mapping) {
			this.mapping = mapping;
		}

		/** The name of the search field. */
		public String getMapping() {
			return mapping;
		}
	}

	static final String PROCESS_DEF_ID = "procDefId";

	private final String userName;
	private AdvanceVariableForm[] searchVariables;
	private final String externalSortProperty;
	private final SortDirection externalSortDirection;

	public ProcessSearchQuery(String userName, AdvanceVariableForm[] searchVariables) {
		this(userName, searchVariables, null, null);
	}

	public ProcessSearchQuery(String userName, AdvanceVariableForm[] searchVariables, String sortBy, SortDirection sortDirection) {
		this.userName = userName;
		this.searchVariables = searchVariables != null ? searchVariables : new AdvanceVariableForm[0];
		this.externalSortProperty = sortBy;
		this.externalSortDirection = sortDirection;
	}

	public String getUserName() {
		return userName;
	}

	public AdvanceVariableForm[] getSearchVariables() {
		return searchVariables;
	}

	/** The search field the results are sorted by, or null. */
	public String getExternalSortProperty() {
		return externalSortProperty;
	}

	public SortDirection getExternalSortDirection() {
		return externalSortDirection;
	}

	/** Shows the fields in the results. */
	public ProcessSearchQuery select(ProcessField... fields) {
		for (ProcessField field : fields) {
			variable(field.getMapping()).setActive(true);
		}
		return this;
	}

	/** Selects by the field: its value becomes the given one. */
	public ProcessSearchQuery where(ProcessField field, String value) {
		variable(field.getMapping()).setValue(value);
		return this;
	}

	/** Whether the search has the field with exactly this value (no value counting as ""). */
	public boolean hasCondition(ProcessField field, String value) {
		return hasCondition(field.getMapping(), value);
	}

	/** Whether one of the ";"-separated values of the field is this value. */
	public boolean containsCondition(ProcessField field, String value) {
		AdvanceVariableForm variable = find(field.getMapping());
		return variable != null && variable.getValue() != null && Arrays.asList(variable.getValue().split(";")).contains(value);
	}

	/** The first results, at most max of them; the view only lays out the host's result page. */
	public List<AdvanceSearchResult> queryFirst(int max, Long viewId) {
		return query().stream().limit(Math.max(max, 0)).collect(Collectors.toList());
	}

	/** The number of results. */
	public long count() {
		return query().size();
	}

	/** Every result, sorted by the sort field if there is one. */
	protected List<AdvanceSearchResult> query() {
		List<AdvanceSearchResult> results = new ArrayList<>();
		for (ProcessEntity process : processes()) {
			results.add(result(process, null, null));
		}
		return sorted(results);
	}

	protected List<ProcessEntity> processes() {
		return HostStore.list(HostStore.get().processes()).stream().filter(this::selects).collect(Collectors.toList());
	}

	protected AdvanceSearchResult result(ProcessEntity process, com.valdador.pwfl.workflow.activity.ActivityEntity activity, String user) {
		AdvanceSearchResult result = activity == null
				? new AdvanceSearchResult(process.getProcessId(), process.getProcessDefinition().getProcessDefinitionId(), process.getName(),
						new HashMap<>(process.getVariables()))
				: new AdvanceSearchResult(process.getProcessId(), process.getProcessDefinition().getProcessDefinitionId(), process.getName(),
						new HashMap<>(process.getVariables()), activity.getActivityId(), activity.getActivityDefinitionId());
		for (AdvanceVariableForm variable : searchVariables) {
			if (variable != null && variable.getActive()) {
				result.getAlVariables().add(new AdvanceVariable(variable.getName(), display(variable.getName(), process, activity, user)));
			}
		}
		return result;
	}

	/** The text a result shows for the field. */
	protected String display(String name, ProcessEntity process, com.valdador.pwfl.workflow.activity.ActivityEntity activity, String user) {
		if (PROCESS_DEF_ID.equals(name) || ProcessField.TYPE.getMapping().equals(name)) {
			return process.getProcessDefinition().getProcessDefinitionId();
		}
		if (ProcessField.NAME.getMapping().equals(name)) {
			return process.getName();
		}
		if (ProcessField.STATE.getMapping().equals(name)) {
			return process.getState() == null ? null : process.getState().getName();
		}
		return Objects.toString(process.getVariables().get(name), null);
	}

	private boolean selects(ProcessEntity process) {
		for (AdvanceVariableForm variable : searchVariables) {
			if (variable == null || variable.getValue() == null || variable.getValue().isEmpty()) {
				continue;
			}
			String name = variable.getName();
			String value = variable.getValue();
			String definition = process.getProcessDefinition().getProcessDefinitionId();
			boolean selected;
			if (PROCESS_DEF_ID.equals(name)) {
				selected = value.equals(definition);
			} else if (ProcessField.TYPE.getMapping().equals(name)) {
				selected = Arrays.asList(value.split(";")).contains(definition);
			} else if (ProcessField.NAME.getMapping().equals(name)) {
				selected = process.getName() != null && process.getName().contains(value);
			} else if (ProcessField.STATE.getMapping().equals(name)) {
				selected = process.getState() != null && inStates(process.getState().getName(), value);
			} else if (ActivitySearchQuery.isActivityField(name)) {
				// a field of the activities: processes have nothing to match it against
				continue;
			} else {
				String actual = Objects.toString(process.getVariables().get(name), null);
				selected = actual != null && (variable.getUpperCase() ? actual.equalsIgnoreCase(value) : actual.equals(value));
			}
			if (!selected) {
				return false;
			}
		}
		return true;
	}

	/** Whether the state is one of the ";"-separated states (a trailing % matching every state it begins). */
	protected static boolean inStates(String state, String states) {
		for (String wanted : states.split(";")) {
			if (wanted.endsWith("%") ? state.startsWith(wanted.substring(0, wanted.length() - 1)) : state.equals(wanted)) {
				return true;
			}
		}
		return false;
	}

	protected List<AdvanceSearchResult> sorted(List<AdvanceSearchResult> results) {
		if (externalSortProperty == null) {
			return results;
		}
		Comparator<AdvanceSearchResult> order = Comparator.comparing(result -> result.getAlVariables().stream()
				.filter(variable -> variable.getName().equals(externalSortProperty)).map(AdvanceVariable::getDisplayValue)
				.filter(Objects::nonNull).findFirst().orElse(""));
		results.sort(externalSortDirection == SortDirection.DESC ? order.reversed() : order);
		return results;
	}

	protected boolean hasCondition(String name, String value) {
		AdvanceVariableForm variable = find(name);
		return variable != null && Objects.toString(variable.getValue(), "").equals(value);
	}

	private AdvanceVariableForm find(String name) {
		for (AdvanceVariableForm variable : searchVariables) {
			if (variable != null && name.equals(variable.getName())) {
				return variable;
			}
		}
		return null;
	}

	/** The search field of the name; added (not shown, no value) if the search has none. */
	protected AdvanceVariableForm variable(String name) {
		AdvanceVariableForm variable = find(name);
		if (variable == null) {
			variable = new AdvanceVariableForm();
			variable.setName(name);
			variable.setViewname(name);
			searchVariables = Arrays.copyOf(searchVariables, searchVariables.length + 1);
			searchVariables[searchVariables.length - 1] = variable;
		}
		return variable;
	}
}
