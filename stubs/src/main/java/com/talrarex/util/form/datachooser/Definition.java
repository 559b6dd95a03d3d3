// Stands in for the workflow server's form API (com.talrarex.util.form.datachooser.Definition): a standard data chooser's definition, as its configuration class gives it.
package com.talrarex.util.form.datachooser;

public class Definition {

	private final String classpath;
	private final String name;
	private final String descr;

	public Definition(String classpath, String name, String descr) {
		this.classpath = classpath;
		this.name = name;
		this.descr = descr;
	}

	public String getClasspath() {
		return classpath;
	}

	public String getName() {
		return name;
	}

	public String getDescr() {
		return descr;
	}
}
