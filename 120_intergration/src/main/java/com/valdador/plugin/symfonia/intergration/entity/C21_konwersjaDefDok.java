package com.valdador.plugin.symfonia.intergration.entity;

/**
 * Row of the FK.C21_konwersjaDefDok table: for a year (rokId), the register definition and the
 * short names a document type is converted with.
 */
public class C21_konwersjaDefDok extends AbstractSymfoniaTable {
	public static final String TABLE_NAME = "FK.C21_konwersjaDefDok";

	private Short rokId;
	private Integer defRejId;
	private String dSkrot;
	private String skrot;

	public Short getRokId() {
		return rokId;
	}

	public void setRokId(Short rokId) {
		this.rokId = rokId;
	}

	public Integer getDefRejId() {
		return defRejId;
	}

	public void setDefRejId(Integer defRejId) {
		this.defRejId = defRejId;
	}

	public String getdSkrot() {
		return dSkrot;
	}

	public void setdSkrot(String dSkrot) {
		this.dSkrot = dSkrot;
	}

	public String getSkrot() {
		return skrot;
	}

	public void setSkrot(String skrot) {
		this.skrot = skrot;
	}
}
