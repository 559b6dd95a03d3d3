// Stands in for the workflow server's form API (com.talrarex.util.form.datachooser.Mappings): a column of a standard data chooser and the form variable it fills.
package com.talrarex.util.form.datachooser;

public class Mappings {

	private final String id;
	private final String varId;
	private final String descr;
	private final boolean display;

	public Mappings(String id, String varId, String descr, boolean display) {
		this.id = id;
		this.varId = varId;
		this.descr = descr;
		this.display = display;
	}

	public String getId() {
		return id;
	}

	public String getVarId() {
		return varId;
	}

	public String getDescr() {
		return descr;
	}

	public boolean getDisplay() {
		return display;
	}
}
