package com.valdador.plugin.plusproject.core.index;

/**
 * The value a project holds for one index of its type; the symbol names the index (and its column
 * in the type's index table).
 */
public class IndexValue {

	private String symbol;
	private Object value;

	public IndexValue() {
	}

	public IndexValue(String symbol, Object value) {
		this.symbol = symbol;
		this.value = value;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
