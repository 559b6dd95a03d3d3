/*
 * Serves a GET endpoint that returns processes for a stored section as grid data for a client-side
 * store. For a search result section it builds a process query in one of three ways: from cached
 * advanced-search variables, from the activity query's variables, or by reusing the section's
 * process query. By default it restricts that query to closed completed or aborted states, selects
 * name, type and state, and runs it for at most 1000 rows. For a process history section it
 * produces a single row for that process. Errors are logged and returned as a failure message with
 * success false.
 */
package com.valdador.plugin.wizards.components.selectprocess;

import com.talrarex.struts.action.ShowProcessHistoryAction.ProcessHistoryActionSection;
import com.talrarex.struts.form.AdvanceVariableForm;
import com.talrarex.util.AdvanceSearchResult;
import com.talrarex.util.AdvanceSearchResult.AdvanceVariable;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.web.support.Section;
import com.valdador.plugin.wizards.components.support.Column;
import com.valdador.plugin.wizards.components.support.Data;
import com.valdador.plugin.wizards.components.support.DataItem;
import com.valdador.plugin.wizards.components.support.Field;
import com.valdador.plugin.wizards.components.support.GridData;
import com.valdador.plugin.wizards.components.support.MessageType;
import com.valdador.plugin.wizards.components.support.MetaData;
import com.valdador.plugin.wizards.components.support.StoreMetaData;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.web.support.form.cache.SearchFormCache;
import com.valdador.pwfl.web.ui.section.SectionHolder;
import com.valdador.pwfl.web.util.SessionUtils;
import com.valdador.pwfl.workflow.search.ProcessSearchQuery;
import com.valdador.pwfl.workflow.search.ProcessSearchQuery.ProcessField;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;
import com.valdador.pwfl.workflow.search.SearchResultActionSection.SearchType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/components/selectprocess")
public class SelectProcessController {

	private static final Logger log = LoggerFactory.getLogger(SelectProcessController.class);
	private static final int MAX_PROCESSES_NUMBER = 1000;
	
	@Autowired
	private SectionHolder sectionHolder;
	
	@Autowired
	private Plugin plugin;
	
	@Autowired
    private SearchFormCache searchFormCache;
	
	/**
	 * filter defaults to closed and is compared case-insensitively with the Filter.CLOSED constant
	 * name; any other value skips the closed-state restriction.
	 */
	@ResponseBody
	@RequestMapping(method = RequestMethod.GET)
	public StoreMetaData getSearchedProcesses(
			@RequestParam String section,
			@RequestParam(value = "filter", defaultValue = "closed") String filter,
			@RequestParam String searchId) {

		MetaData metaData = new MetaData();
		metaData.setIdProperty("id");
		metaData.setTotalProperty("total");
		metaData.setSuccessProperty("success");
		metaData.setRoot("data");

		StoreMetaData storeMetaData = new StoreMetaData();
		storeMetaData.setMetaData(metaData);

		try {
			Section sourceSection = sectionHolder.get(section, searchId);
			Assert.notNull(sourceSection, "Source section can not be null");
			sectionHolder.save(sourceSection, searchId);
			
			// result stays null if the section is neither kind, so result.getFields() below throws
			// and the request ends as a failure response.
			GridData result = null;
			if (sourceSection instanceof SearchResultActionSection) {
				SearchResultActionSection search = (SearchResultActionSection) sourceSection;
				ProcessSearchQuery query;
				Optional<AdvanceVariableForm[]> searchVariables = searchFormCache
		                .getSearchVariablesFromCache(searchId);
				// With cached variables, the sort settings come from whichever query matches the
				// section's search type. Without them, an activity search becomes a new process
				// query over the activity query's search variables, and a process search reuses
				// the section's query object directly.
				if(searchVariables.isPresent()) {
					ProcessSearchQuery givenQuery = search.getSearchType() == SearchType.ACTIVITY ? 
							search.getActivitySearchQuery() : search.getProcessSearchQuery();
					String sortBy = givenQuery.getExternalSortProperty();
					SortDirection sortDirection = givenQuery.getExternalSortDirection();
					query = new ProcessSearchQuery(SessionUtils.getLoggedUserName(), searchVariables.get(), sortBy, sortDirection);
				} else if(search.getSearchType() == SearchType.ACTIVITY) {
					query = new ProcessSearchQuery(SessionUtils.getLoggedUserName(), search.getActivitySearchQuery().getSearchVariables());
				} else {
					query = search.getProcessSearchQuery();
				}
				
				boolean noResults = false;
				// An empty state condition is replaced by both closed states. A state value that
				// includes a closed state is trimmed to its closed parts, e.g.
				// open.running;closed.completed becomes closed.completed. A value with no closed
				// part sets noResults, so the query never runs.
				if(filter.equalsIgnoreCase(Filter.CLOSED.name())) {
					if(hasEmptyCondition(query, ProcessField.STATE)) {
						query.where(ProcessField.STATE, "closed.completed;closed.aborted");
						metaData.addMessage(plugin.getMessage("selectprocess.controller.querylimit.closed"), MessageType.WARNING);
					} else if(hasValidClosedState(query)) {
						query.where(ProcessField.STATE, getValidClosedStates(query));
						metaData.addMessage(plugin.getMessage("selectprocess.controller.querylimit.closed"), MessageType.WARNING);
					} else {
						noResults = true;
					}
				}
				query.select(ProcessField.NAME, ProcessField.TYPE, ProcessField.STATE);

				// Both a skipped query and a null result become an empty list, so convert still
				// returns fields and columns.
				List<AdvanceSearchResult> results = noResults ? null : query.queryFirst(MAX_PROCESSES_NUMBER, search.getViewId());
				results = results == null ? new ArrayList<>() : results;
				
				// As with activities, the warning uses the section's count rather than the rows
				// returned.
				if(search.count() > MAX_PROCESSES_NUMBER) {
					metaData.addMessage(plugin.getMessage("selectprocess.controller.querylimit.count", MAX_PROCESSES_NUMBER), MessageType.WARNING);
				}
				result = convert(query, results);
			} else if (sourceSection instanceof ProcessHistoryActionSection) {
				ProcessHistoryActionSection history = (ProcessHistoryActionSection) sourceSection;
				result = convert(history);
			}
			metaData.setFields(result.getFields());
			metaData.setColumns(result.getColumns());
			storeMetaData.setData(getData(result.getData()));
			storeMetaData.setSuccess(true);
		} catch(Exception e) {
			log.error("Exception while getting processes for section: {}", section, e);
			metaData.addMessage(plugin.getMessage("selectprocess.controller.getingprocesses.error"), MessageType.FAILURE);
			storeMetaData.setSuccess(false);
		}
		return storeMetaData;
	}
	
	/**
	 * Delegates to hasCondition with an empty value; the caller takes true to mean no state has
	 * been chosen.
	 */
	public boolean hasEmptyCondition(ProcessSearchQuery query, ProcessField field) {
		return query.hasCondition(field, "");
	}
	
	/**
	 * The caller checks this before getValidClosedStates; true when either closed state appears in
	 * the state condition.
	 */
	public boolean hasValidClosedState(ProcessSearchQuery query) {
		return query.containsCondition(ProcessField.STATE, "closed.completed") || 
				query.containsCondition(ProcessField.STATE, "closed.aborted");
	}
	
	/**
	 * Takes the value of the first search variable mapped to the state field, splits it on
	 * semicolons and keeps only the two closed states in their original order, rejoined with
	 * semicolons. For example, closed.aborted;open.running;closed.completed gives
	 * closed.aborted;closed.completed. get() throws if no such variable exists.
	 */
	private String getValidClosedStates(ProcessSearchQuery query) {
		String states = Arrays.stream(query.getSearchVariables())
				.filter(variable -> variable.getName().equals(ProcessField.STATE.getMapping()))
				.map(AdvanceVariableForm::getValue)
				.findFirst()
				.get();
		return Arrays.stream(states.split(";"))
				.filter(state -> state.equals("closed.completed") || state.equals("closed.aborted"))
				.collect(Collectors.joining(";"));
	}
	
	/**
	 * A history section describes a single process, so the grid gets fixed type and name columns
	 * with localized headers and one row. processDefinitionId and the type column both carry the
	 * process type.
	 */
	private GridData convert(ProcessHistoryActionSection history) {
		GridData result = new GridData();
		List<Field> fields = new ArrayList<>();
		List<Column> columns = new ArrayList<>();
		List<Data> data = new ArrayList<>();
		
		fields.add(getField(ProcessField.TYPE.getMapping()));
		columns.add(getColumn(ProcessField.TYPE.getMapping(), plugin.getMessage("selectprocess.controller.column.procdef.header")));
		
		fields.add(getField(ProcessField.NAME.getMapping()));
		columns.add(getColumn(ProcessField.NAME.getMapping(), plugin.getMessage("selectprocess.controller.column.proc.header")));
		
		Data resultData = new Data();
		List<DataItem> items = new ArrayList<>();
		items.add(new DataItem("id", history.getProcessId()));
		items.add(new DataItem("processDefinitionId", history.getProcessType()));
		items.add(new DataItem(ProcessField.TYPE.getMapping(), history.getProcessType()));
		items.add(new DataItem(ProcessField.NAME.getMapping(), history.getProcessName()));
		resultData.setDataItems(items);
		data.add(resultData);
		
		result.setFields(fields);
		result.setColumns(columns);
		result.setData(data);
		return result;
	}

	private Field getField(String fieldName) {
		Field field = new Field();
		field.setName(fieldName);
		field.setType("string");
		return field;
	}

	private Column getColumn(String dataIndex, String header) {
		Column column = new Column();
		column.setHeader(header);
		column.setDataIndex(dataIndex);
		column.setSortable(true);
		return column;
	}

	/**
	 * Columns come from the active search variables, as in the activity controller. Each row is
	 * keyed by process id and process definition id, and every variable's display value is copied
	 * unchanged.
	 */
	private GridData convert(ProcessSearchQuery query, List<AdvanceSearchResult> results) {
		GridData result = new GridData();
		List<Field> fields = new ArrayList<>();
		List<Column> columns = new ArrayList<>();
		List<Data> data = new ArrayList<>();
		
		for (AdvanceVariableForm searchVariable : query.getSearchVariables()) {
			if (searchVariable == null || !searchVariable.getActive()) {
				continue;
			}

			Field field = new Field();
			field.setName(searchVariable.getName());
			field.setType("string");
			fields.add(field);

			Column column = new Column();
			column.setHeader(searchVariable.getViewname());
			column.setDataIndex(searchVariable.getName());
			column.setSortable(true);
			columns.add(column);
		}
		
		for (AdvanceSearchResult searchResult : results) {
			Data resultData = new Data();
			List<DataItem> items = new ArrayList<>();
			items.add(new DataItem("id", searchResult.getProcessId()));
			items.add(new DataItem("processDefinitionId", searchResult.getProcessDefinitionId()));

			for (AdvanceVariable variable : searchResult.getAlVariables()) {
				String name = variable.getName();
				String value = variable.getDisplayValue();
				DataItem dataItem = new DataItem(name, value);
				items.add(dataItem);
			}
			resultData.setDataItems(items);
			data.add(resultData);
		}
		
		result.setFields(fields);
		result.setColumns(columns);
		result.setData(data);
		return result;
	}
	
	/**
	 * Flattens each row's items into a map; a later item with the same name, such as a variable
	 * called id, overwrites the earlier value.
	 */
	private List<Map<String, String>> getData(List<Data> dataList) {
		List<Map<String, String>> result = new ArrayList<>();
		for (Data data : dataList) {
			Map<String, String> dataMap = new HashMap<>();
			for (DataItem item : data.getDataItems()) {
				dataMap.put(item.getName(), item.getValue());
			}
			result.add(dataMap);
		}
		return result;
	}
}
