/*
 * Maps each document authorization condition to its string key and looks conditions up by that
 * key.
 */
package com.valdador.pwfl.workflow.constant;

public enum DocumentAuthorizationConditionType {
	
	COMPAREVALUES("compareValues"),
	USERPROCESS("userProcessesDocuments"),
	USEROUPROCESS("userOuProcessesDocuments"),
	USERSUBOUPROCESS("userSubOuProcessesDocuments"),
	USEROUS("userOuDocuments"),
	USERSUBOUS("userSubOuDocuments"),
	USEROUSYMBOLS("userOuSymbolDocuments"),
	USERSUBOUSYMBOLS("userSubOuSymbolDocuments");
	
	private String value;
	
	
	private DocumentAuthorizationConditionType(String value){
		this.value = value;
	}
	
	/**
	 * Matching is exact and case-sensitive on the key, so a null or unknown type returns false.
	 */
	public static boolean contains(String type){
		for( DocumentAuthorizationConditionType t : DocumentAuthorizationConditionType.values()){
			if(t.getValue().equals(type)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns null when no key matches; for example "userOuDocuments" gives USEROUS but
	 * "UserOuDocuments" gives null.
	 */
	public static DocumentAuthorizationConditionType getType(String type){
		for(DocumentAuthorizationConditionType t : DocumentAuthorizationConditionType.values()){
			if(t.getValue().equals(type)){
				return t;
			}
		}
		return null;
	}

	public String getValue() {
		return value;
	}
	
	

}
