// Stands in for the engine's repository data object of a loaded package version (org.enhydra.shark.repositorypersistence.data.XPDLDO).
package org.enhydra.shark.repositorypersistence.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Copies four columns from the current row when built; XPDLFileName is listed but never read.
 */
public class XPDLDO {

	static final String TABLE = "XPDLS";
	static final String[] COLUMNS = { "XPDLId", "XPDLVersion", "XPDLUploadTime", "XPDLContent", "XPDLFileName" };

	private final String xpdlId;
	private final String xpdlVersion;
	private final Timestamp xpdlUploadTime;
	private final byte[] xpdlContent;

	XPDLDO(ResultSet row) throws SQLException {
		this.xpdlId = row.getString("XPDLId");
		this.xpdlVersion = row.getString("XPDLVersion");
		this.xpdlUploadTime = row.getTimestamp("XPDLUploadTime");
		this.xpdlContent = row.getBytes("XPDLContent");
	}

	public String getXPDLId() {
		return xpdlId;
	}

	public String getXPDLVersion() {
		return xpdlVersion;
	}

	public Timestamp getXPDLUploadTime() {
		return xpdlUploadTime;
	}

	public byte[] getXPDLContent() {
		return xpdlContent;
	}
}
