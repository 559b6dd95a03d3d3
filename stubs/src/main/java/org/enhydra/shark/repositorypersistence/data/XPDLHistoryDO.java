// Stands in for the engine's repository data object of a package version replaced by a newer one (org.enhydra.shark.repositorypersistence.data.XPDLHistoryDO).
package org.enhydra.shark.repositorypersistence.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class XPDLHistoryDO {

	static final String TABLE = "XPDLHistory";
	static final String[] COLUMNS = { "XPDLId", "XPDLVersion", "XPDLUploadTime", "XPDLHistoryUploadTime", "XPDLContent" };

	private final String xpdlId;
	private final String xpdlVersion;
	private final Timestamp xpdlUploadTime;
	private final Timestamp xpdlHistoryUploadTime;
	private final XPDLHistoryDataDO data;

	XPDLHistoryDO(ResultSet row) throws SQLException {
		this.xpdlId = row.getString("XPDLId");
		this.xpdlVersion = row.getString("XPDLVersion");
		this.xpdlUploadTime = row.getTimestamp("XPDLUploadTime");
		this.xpdlHistoryUploadTime = row.getTimestamp("XPDLHistoryUploadTime");
		this.data = new XPDLHistoryDataDO(row.getBytes("XPDLContent"));
	}

	public String getXPDLId() {
		return xpdlId;
	}

	public String getXPDLVersion() {
		return xpdlVersion;
	}

	/** When this version was loaded. */
	public Timestamp getXPDLUploadTime() {
		return xpdlUploadTime;
	}

	/** When a newer version replaced it. */
	public Timestamp getXPDLHistoryUploadTime() {
		return xpdlHistoryUploadTime;
	}

	public XPDLHistoryDataDO getXPDLHistoryDataDO() {
		return data;
	}
}
