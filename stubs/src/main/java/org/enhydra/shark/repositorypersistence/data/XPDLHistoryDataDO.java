// Stands in for the engine's repository data object holding a replaced package version's content (org.enhydra.shark.repositorypersistence.data.XPDLHistoryDataDO).
package org.enhydra.shark.repositorypersistence.data;

public class XPDLHistoryDataDO {

	private final byte[] xpdlContent;

	XPDLHistoryDataDO(byte[] xpdlContent) {
		this.xpdlContent = xpdlContent;
	}

	public byte[] getXPDLContent() {
		return xpdlContent;
	}
}
