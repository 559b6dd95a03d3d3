// Stands in for the workflow server's form API (com.talrarex.util.form.autoupdate.Definition): a standard auto update's definition, as its configuration class gives it.
package com.talrarex.util.form.autoupdate;

public class Definition {

	private final String taskName;
	private final String type;
	private final String name;
	private final String classpath;
	private final String descr;

	public Definition(String taskName, String type, String name, String classpath, String descr) {
		this.taskName = taskName;
		this.type = type;
		this.name = name;
		this.classpath = classpath;
		this.descr = descr;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getClasspath() {
		return classpath;
	}

	public String getDescr() {
		return descr;
	}
}
