// Stands in for the workflow server's process type (process definition) as lists of types show it.
package com.talrarex.util;

public class ProcesType {

	private final String procDefId;
	private final String procName;
	private final String packageId;

	public ProcesType(String procDefId, String procName, String packageId) {
		this.procDefId = procDefId;
		this.procName = procName;
		this.packageId = packageId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public String getProcName() {
		return procName;
	}

	public String getPackageId() {
		return packageId;
	}

	@Override
	public String toString() {
		return procDefId;
	}
}
