/*
 * Maps criterion names to one of six known types plus UNKNOWN, using an exact, case-sensitive name
 * lookup.
 */
package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

public enum SearchCriterionType {
	
		FIXED ("fixed"),
		FIXED_COMA_SPLIT ("fixedcomasplit"),
		FIXED_SEMICOLON_SPLIT ("fixedsemicolonsplit"),
		VARIABLE ("variable"),
		VARIABLE_COMA_SPLIT ("variablecomasplit"),
		VARIABLE_SEMICOLON_SPLIT ("variablesemicolonsplit"),
		/**
		 * UNKNOWN has its own name "unknown", so getByName("unknown") returns it by a direct
		 * match; any unmatched or null name also falls back to it.
		 */
		UNKNOWN("unknown");

		private String name;
		
		private SearchCriterionType(final String name) {
			this.name = name;
	    }
		
		public String getName() {
			return this.name;
		}
		
		public static SearchCriterionType getByName(String name) {
		    for (SearchCriterionType searchCriterionType : values()) {
		        if (StringUtils.equals(name, searchCriterionType.getName())) {
		            return searchCriterionType;
		        }
		    }
		    return UNKNOWN;
		}

}
