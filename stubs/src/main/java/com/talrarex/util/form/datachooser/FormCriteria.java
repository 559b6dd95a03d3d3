// Stands in for the workflow server's form API (com.talrarex.util.form.datachooser.FormCriteria): a form field a standard data chooser filters by.
package com.talrarex.util.form.datachooser;

public class FormCriteria {

	private final String varId;
	private final String descr;

	public FormCriteria(String varId, String descr) {
		this.varId = varId;
		this.descr = descr;
	}

	public String getVarId() {
		return varId;
	}

	public String getDescr() {
		return descr;
	}
}
