/*
 * Plain data holder for an account plan entry, carrying a code, a description, a value, an account
 * field and an id_ap string. It extends BasicTable for id and nr but has no entity or column
 * annotations of its own.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

public class PlanKontWF  extends BasicTable
{	
	private String code ;
	private String description;
	private String value;
	private String konto_rmk;
	private String id_ap;
	
	/**
	 * Sets code, description, value and id_ap to empty strings; konto_rmk stays null.
	 */
	public PlanKontWF()
	{
		this.code = "";
		this.description = "";
		this.value = "";
		this.id_ap = "";
	}
	
	
	/**
	 * The argument kod_ap is stored in id_ap. value is not set by this constructor, so it stays
	 * null until setValue is called.
	 */
	public PlanKontWF(int nr, String code, String description, String konto_rmk, String kod_ap)
	{
		super(nr);
		this.code =  code;
		this.description = description;
		this.konto_rmk = konto_rmk;
		this.id_ap = kod_ap;
	}
	
	/**
	 * line is boxed and stored as the id in BasicTable; the other arguments are handled as in the
	 * previous constructor.
	 */
	public PlanKontWF(long line, int nr, String code, String description, String konto_rmk, String kod_ap)
	{
		super(line, nr);
		this.code =  code;
		this.description = description;
		this.konto_rmk = konto_rmk;
		this.id_ap = kod_ap;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}


	public String getKonto_rmk() {
		return konto_rmk;
	}


	public void setKonto_rmk(String konto_rmk) {
		this.konto_rmk = konto_rmk;
	}


	public String getId_ap() {
		return id_ap;
	}


	/**
	 * The parameter is named kod_ap but it writes the id_ap field.
	 */
	public void setId_ap(String kod_ap) {
		this.id_ap = kod_ap;
	}	
}
