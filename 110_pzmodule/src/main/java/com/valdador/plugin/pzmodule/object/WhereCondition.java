package com.valdador.plugin.pzmodule.object;

import com.valdador.plugin.pzmodule.api.enumeration.Operator;

/**
 * A condition of the search: the column, the operator, the values and the suffix quoting them.
 */
public class WhereCondition {

	private String key;

	private Operator operator;

	private String[] values;

	private String suffix;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
