// Stands in for the workflow server's XpdlKey: the translation key of a package element, e.g. "PACK(pkg)_PROC(p1)_DATAFIELD(amount)".
package com.talrarex.parser.wrapper;

public class XpdlKey {

	private final String key;

	XpdlKey(String key) {
		this.key = key;
	}

	public static XpdlKey forPackage(String packageId) {
		return new XpdlKey("PACK(" + packageId + ")");
	}

	public Process forProcess(String processDefinitionId) {
		return new Process(key + "_PROC(" + processDefinitionId + ")");
	}

	public XpdlKey forDataField(String dataFieldId) {
		return new XpdlKey(key + "_DATAFIELD(" + dataFieldId + ")");
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return key;
	}
}
