/*
 * Lists the value functions that can be named, each with a fixed parameter count, and turns a name
 * string into a constant, falling back to unknown.
 */
package com.valdador.plugin.efaktura.editopdf;

public enum ValueFunctionType {
    
    addPrefix(1),
    addPostfix(1),
    
    /**
     * Allow call custom function
     */
    customFunction(Integer.MAX_VALUE),
    
    formatAmount(1),
    
    formatDateTime(2),    
    
    removeCharacters(Integer.MAX_VALUE),
    
    /**
     * Replace the character
     */
    replaceCharacters(2),
    
    skipEmptyTableValue(0),
    
    transformUnit(0),    
    
    unknown(0),;
    
    private int noOfParameters;
    
    ValueFunctionType(int noOfParameters) {
	this.noOfParameters = noOfParameters;
    }
    
    public int getNoOfParameters() {
	return noOfParameters;
    }
    
    /**
     * valueOf needs the exact, case-sensitive constant name. A null or unmatched name throws, and
     * the catch turns that into unknown, so callers never get null.
     */
    public static ValueFunctionType getByName(String name) {
	try {
            return ValueFunctionType.valueOf(name);
        } catch (Exception e) {
            return ValueFunctionType.unknown;
        }
    }
    
}
