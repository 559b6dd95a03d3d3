/*
 * Serves a GET endpoint that returns activities from a stored search as grid data with metadata
 * for a client-side store. It looks up the section for the given section name and search id and
 * saves it back. It then builds an activity query, either from cached advanced-search variables
 * (keeping the section's sort) or from the section's own query. It forces the selected columns,
 * adds an open% state condition unless a specific open state is already set, and runs the query
 * for at most 1000 rows. The rows become fields, columns and name-to-value maps; any exception is
 * logged and returned as a failure message with success false.
 */
package com.valdador.plugin.wizards.components.selectactivity;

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
import com.valdador.pwfl.workflow.search.ActivitySearchQuery;
import com.valdador.pwfl.workflow.search.ActivitySearchQuery.ActivityField;
import com.valdador.pwfl.workflow.search.ProcessSearchQuery;
import com.valdador.pwfl.workflow.search.ProcessSearchQuery.ProcessField;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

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
@RequestMapping(value = "/components/selectactivity")
public class SelectActivityController {

	private static final Logger log = LoggerFactory.getLogger(SelectActivityController.class);
	/**
	 * Both the row cap for the query and the threshold for the truncation warning.
	 */
	private static final int MAX_ACTIVITIES_NUMBER = 1000;
	
	@Autowired
	private SectionHolder sectionHolder;
	
	@Autowired
	private Plugin plugin;
	
	@Autowired
    private SearchFormCache searchFormCache;
	
	@ResponseBody
	@RequestMapping(method = RequestMethod.GET)
	public StoreMetaData getSearchedActivities(
			@RequestParam String section,
			@RequestParam String searchId) {
		
		// These property names tell the client store which response keys hold the record id, the
		// total, the success flag and the record list; the row maps built later put the activity
		// id under "id".
		MetaData metaData = new MetaData();
		metaData.setIdProperty("id");
		metaData.setTotalProperty("total");
		metaData.setSuccessProperty("success");
		metaData.setRoot("data");

		StoreMetaData storeMetaData = new StoreMetaData();
		storeMetaData.setMetaData(metaData);
		
		try {
			// A missing section fails the assertion before the save, so it ends in the catch block
			// as a failure response.
			Section sourceSection = sectionHolder.get(section, searchId);
			Assert.notNull(sourceSection, "Source section can not be null");
			sectionHolder.save(sourceSection, searchId);

			GridData result = null;
			// Only search result sections are handled; any other section throws and becomes a
			// failure response.
			if (!(sourceSection instanceof SearchResultActionSection)) {
				throw new IllegalArgumentException("Unknown section: " + section);
			}
			SearchResultActionSection search = (SearchResultActionSection) sourceSection;
			Optional<AdvanceVariableForm[]> searchVariables = searchFormCache
	                .getSearchVariablesFromCache(searchId);
			// With cached variables for this search id, a new query is built for the logged-in
			// user that keeps the sort property and direction of the section's activity query.
			// Otherwise the section's own query object is used, and the select and where calls
			// below act on that same object.
			ActivitySearchQuery query = searchVariables.map(variables -> {
				String sortBy = search.getActivitySearchQuery().getExternalSortProperty();
				SortDirection sortDirection = search.getActivitySearchQuery().getExternalSortDirection();
                return new ActivitySearchQuery(SessionUtils.getLoggedUserName(),
	                    variables, sortBy, sortDirection);
			}).orElseGet(search::getActivitySearchQuery);
			
			query.select(ProcessField.NAME, ProcessField.TYPE);
			query.select(ActivityField.NAME, ActivityField.USER, ActivityField.STATE);
			// If the query already asks for one of the three specific open states it is left as it
			// is; otherwise the open% state condition is added.
			if (!query.hasCondition(ActivityField.STATE, "open.running")
					&& !query.hasCondition(ActivityField.STATE, "open.not_running.not_started")
					&& !query.hasCondition(ActivityField.STATE, "open.not_running.suspended")) {
				query.where(ActivityField.STATE, "open%");
			}
			
			List<AdvanceSearchResult> results = query.queryFirst(MAX_ACTIVITIES_NUMBER, search.getViewId());
			results = results == null ? new ArrayList<>() : results;
			
			// The warning compares the section's own count, not the number of rows returned, with
			// the cap; for example, a count of 1500 still shows only 1000 rows, plus the warning.
			if(search.count() > MAX_ACTIVITIES_NUMBER) {
				metaData.addMessage(plugin.getMessage("selectactivity.controller.querylimit.count", MAX_ACTIVITIES_NUMBER), MessageType.WARNING);
			}
			
			result = convert(query, results);
			metaData.setFields(result.getFields());
			metaData.setColumns(result.getColumns());
			storeMetaData.setData(getData(result.getData()));
			storeMetaData.setSuccess(true);
		} catch(Exception e) {
			log.error("Exception while getting activities for section: {}", section, e);
			metaData.addMessage(plugin.getMessage("selectprocess.controller.getingprocesses.error"), MessageType.FAILURE);
			storeMetaData.setSuccess(false);
		}
		return storeMetaData;
	}
	
	/**
	 * Builds one string field and one sortable column for each active search variable, using the
	 * variable name as the data index and its view name as the header. It then builds one row per
	 * result with id, activityDefinitionId and every variable's display value.
	 */
	private GridData convert(ProcessSearchQuery query, List<AdvanceSearchResult> results) {
		GridData result = new GridData();
		List<Field> fields = new ArrayList<>();
		List<Column> columns = new ArrayList<>();
		List<Data> data = new ArrayList<>();
		Map<String, Boolean> multipleActivity = new HashMap<>();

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

		// First pass: an activity id seen again is marked true. For example, results for ids A, B,
		// A give A=true and B=false.
		for (AdvanceSearchResult searchResult : results) {
			String activityId = searchResult.getActivityId();
			if (multipleActivity.containsKey(activityId)) {
				multipleActivity.put(activityId, true);
			} else {
				multipleActivity.put(activityId, false);
			}
		}

		for (AdvanceSearchResult searchResult : results) {
			Data resultData = new Data();
			List<DataItem> items = new ArrayList<>();
			items.add(new DataItem("id", searchResult.getActivityId()));
			items.add(new DataItem("activityDefinitionId", searchResult.getActivityDefinitionId()));

			for (AdvanceVariable variable : searchResult.getAlVariables()) {
				String name = variable.getName();
				String value = variable.getDisplayValue();

				// For an activity that appears in more than one result row, taskUser is set to an
				// empty string in every one of those rows; the other variables keep their values.
				if (name.equals("taskUser") && multipleActivity.get(searchResult.getActivityId())) {
					items.add(new DataItem(name, ""));
				} else {
					items.add(new DataItem(name, value));
				}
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
	 * Flattens each row's items into a name-to-value map; a later item with the same name
	 * overwrites an earlier one, so a variable named id would replace the activity id.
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
