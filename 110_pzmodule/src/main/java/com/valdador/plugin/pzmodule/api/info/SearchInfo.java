/*
 * Gathers a search request for a record query: process and activity ids, sort, count and amount
 * switches, and several values held as JSON strings. The JSON values are parsed again on every
 * getter call. Record providers and where clause builders receive this object alongside the
 * configuration. For blank JSON fields some getters return null and others a fresh default object,
 * so callers must know which case applies.
 */
package com.valdador.plugin.pzmodule.api.info;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pzmodule.api.factory.GsonFactory;
import com.valdador.plugin.pzmodule.api.info.support.GetGroup;
import com.valdador.plugin.pzmodule.api.info.support.ParentValues;
import com.valdador.plugin.pzmodule.api.info.support.SubGroupsFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SearchInfo {
	
	private String processId;
	
	private String activityId;
	
	private String parentValues;
	
	/**
	 * Raw JSON object, parsed only when getActivityContext is called.
	 */
	private String activityContext;
	
	private String extraParameters;
	
	/**
	 * Raw JSON array of group specs, read through getGetGroups.
	 */
	private String getGroups;
	
	private String subGroupsFilter;
	
	private String amounts;
	
	/**
	 * This field and the three flags below are boxed and stay null when never set, so unboxing
	 * them without a check can throw.
	 */
	private Double groupAmount;
	
	private Boolean preventSort;
	
	private Boolean preventCount;
	
	private Boolean preventAmount;
	
	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	
	
	public ParentValues getParentValues() {
		// Blank input yields an empty ParentValues rather than null.
		ParentValues parentValues = new ParentValues();
		
		if(StringUtils.isNotBlank(this.parentValues)) {
			parentValues = GsonFactory.getGson().fromJson(this.parentValues, new TypeToken<ParentValues>() {}.getType());
		}
		
		return parentValues;
	}

	public void setParentValues(String parentValues) {
		this.parentValues = parentValues;
	}	
	
	public Map<String, Object> getActivityContext() {
		// Null when blank; otherwise the parsed map has string keys and untyped values.
		Map<String, Object> activityContext = null;
		
		if(StringUtils.isNotBlank(this.activityContext)) {
			activityContext = GsonFactory.getGson().fromJson(this.activityContext, new TypeToken<Map<String, Object>>() {}.getType());
		}
		
		return activityContext;
	}

	public void setActivityContext(String activityContext) {
		this.activityContext = activityContext;
	}	
	
	public Map<String, Object> getExtraParameters() {
		// Same rule as the activity context: null when blank.
		Map<String, Object> extraParameters = null;
		
		if(StringUtils.isNotBlank(this.extraParameters)) {
			extraParameters = GsonFactory.getGson().fromJson(this.extraParameters, new TypeToken<Map<String, Object>>() {}.getType());
		}
		
		return extraParameters;
	}

	public void setExtraParameters(String extraParameters) {
		this.extraParameters = extraParameters;
	}

	public List<GetGroup> getGetGroups() {
		// Null when blank; a non-blank string must be a JSON array of group objects.
		List<GetGroup> getGroups = null;
		
		if(StringUtils.isNotBlank(this.getGroups)) {
			getGroups = GsonFactory.getGson().fromJson(this.getGroups, new TypeToken<List<GetGroup>>() {}.getType());
		}
		
		return getGroups;
	}

	public void setGetGroups(String getGroups) {
		this.getGroups = getGroups;
	}	
	
	
	public SubGroupsFilter getSubGroupsFilter() {
		// Blank input yields a default SubGroupsFilter rather than null.
		SubGroupsFilter subGroupsFilter = new SubGroupsFilter();
		
		if(StringUtils.isNotBlank(this.subGroupsFilter)) {
			subGroupsFilter = GsonFactory.getGson().fromJson(this.subGroupsFilter, new TypeToken<SubGroupsFilter>() {}.getType());
		}
		
		return subGroupsFilter;
	}

	public void setSubGroupsFilter(String subGroupsFilter) {
		this.subGroupsFilter = subGroupsFilter;
	}
	
	public Map<String, Double> getAmounts() {
		// Blank input yields an empty map. For example, the string {"a":1.5} gives one entry, a
		// mapped to 1.5, while "   " gives no entries.
		Map<String, Double> amounts = new HashMap<>();
		
		if(StringUtils.isNotBlank(this.amounts)) {
			amounts = GsonFactory.getGson().fromJson(this.amounts, new TypeToken<Map<String, Double>>() {}.getType());
		}
		
		return amounts;
	}

	public void setAmounts(String amounts) {
		this.amounts = amounts;
	}
	
	
	public Double getGroupAmount() {
		return groupAmount;
	}

	public void setGroupAmount(Double groupAmount) {
		this.groupAmount = groupAmount;
	}

	public Boolean getPreventSort() {
		return preventSort;
	}

	public void setPreventSort(Boolean preventSort) {
		this.preventSort = preventSort;
	}
	
	
	public Boolean getPreventCount() {
		return preventCount;
	}

	public void setPreventCount(Boolean preventCount) {
		this.preventCount = preventCount;
	}

	public Boolean getPreventAmount() {
		return preventAmount;
	}

	public void setPreventAmount(Boolean preventAmount) {
		this.preventAmount = preventAmount;
	}
	
}
