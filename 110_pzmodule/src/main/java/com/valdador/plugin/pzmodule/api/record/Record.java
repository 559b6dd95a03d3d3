/*
 * String-to-string map used as one record row, with named accessors over get and put.
 */
package com.valdador.plugin.pzmodule.api.record;

import java.util.HashMap;

public class Record extends HashMap<String, String> {
	
	private static final long serialVersionUID = 2032360891773506141L;

	public String getValue(String key) {  
		return super.get(key);  
	}
	
	public void setValue(String key, String value) {  
		super.put(key, value);  
	}	
}
