package com.valdador.plugin.pwe.documentation.enumeration;

public enum BarcodePrintButtonConfig {
	LabelPath, labelVariable;
	
	/**
	 * There is no UNSUPPORTED constant, so a null name also falls back to labelVariable.
	 */
	public static BarcodePrintButtonConfig getByName(String optionName) {
		try {
			return valueOf(optionName);
		} catch (Exception e) {
			// any unknown option is treated as a label variable
			return labelVariable;
		}
	}
}
