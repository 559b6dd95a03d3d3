/*
 * Maps action names to a type paired with an XML name. getByName scans the constants in
 * declaration order and returns the first exact match, or UNKNOWN if there is none.
 */
package com.valdador.plugin.pzmodule.api.enumeration;

import org.apache.commons.lang3.StringUtils;

public enum SaveActionType {
		SAVE_INDEXES ("saveindexes", "SaveIndexesAction"),
		UPDATE_TABLE ("updatetable", "UpdateTableAction"),
		SAVE_VARIABLES ("savevariables", "SaveVariablesAction"),
		ATTACH_TO_PROCESS ("attachtoprocess", "AttachToProcessAction"),		
		SUMMARY ("createsummary", "CreateSummaryAction"),
		/**
		 * Like UNKNOWN, these two have an empty xmlName, so getXmlName alone cannot tell them
		 * apart from it.
		 */
		PARTIAL_ATTACHMENT ("partial_attachment", ""),
		USED ("used", ""),
		UNKNOWN("", "");
		
		private String name;
		private String xmlName;
		private SaveActionType(final String name, final String xmlName) {
			this.name = name;
			this.xmlName = xmlName;
	    }
		
		public String getName() {
			return this.name;
		}
		
		public String getXmlName() {
			return this.xmlName;
		}
		
		
		/**
		 * Case-sensitive: "saveindexes" gives SAVE_INDEXES, while "SaveIndexes" or null gives
		 * UNKNOWN.
		 */
		public static SaveActionType getByName(String name) {
		    for (SaveActionType saveActionType : values()) {
		        if (StringUtils.equals(name, saveActionType.getName())) {
		            return saveActionType;
		        }
		    }
		    return UNKNOWN;
		}
	
}
