/*
 * Holds a set of allowed or forbidden string values and tests a single value against it: with
 * isEquals true a match returns true, and with isEquals false a non-match returns true.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.validators;

import java.util.Arrays;

public class ClientCompareObject {

	private boolean isEquals;
	private String[] compareValues;
	private String compareFieldId;
	
	public ClientCompareObject(boolean isEquals, String[] compareValues, String compareFieldId) {
		this.isEquals = isEquals;
		this.compareValues = compareValues;
		this.compareFieldId = compareFieldId;
	}
	
	public String getCompareFieldId() { return this.compareFieldId; }
	
	public ClientCompareObject(boolean isEquals, String sValue, String sSeparator, String sCompareFieldId) {
		this.isEquals = isEquals;
		// The separator is a regular expression, and a limit of -1 keeps trailing empty parts, so
		// "A;B;" split on ";" gives [A, B, ""].
		this.compareValues = sValue.split(sSeparator, -1);
		this.compareFieldId = sCompareFieldId;
	}
	
	public ClientCompareObject(boolean isEquals, String sValue) {
		this.isEquals = isEquals;
		this.compareValues = new String[1];
		this.compareValues[0] = sValue;
	}
	
	public boolean compareWith(String sToCompare) {
		boolean compare = Arrays.asList(this.compareValues).contains(sToCompare);
		
		if(isEquals && compare) return true;
		else if(isEquals && !compare) return false;
		else if(!isEquals && !compare) return true;
		else return false;
	}
}
