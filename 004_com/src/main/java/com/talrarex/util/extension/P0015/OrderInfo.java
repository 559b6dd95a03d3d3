/*
 * Mutable holder of nine string fields for one order, read and written only through paired getters
 * and setters with no checks.
 */
package com.talrarex.util.extension.P0015;

public class OrderInfo {
	
	/**
	 * All nine fields start as empty strings, so every getter returns non-null on a fresh
	 * instance; a setter given null stores it unchanged.
	 */
	private String m_sNrZamowienia = "";
	private String m_sDostawca = "";
	private String m_sNIP = "";
	private String m_sKwota = "";
	private String m_sData = "";
	private String m_addLink = "";
	private String m_userLogin = "";
	private String m_account = "";
	private String m_field1 = "";
	
	

	public String getM_field1() {
		return m_field1;
	}

	public void setM_field1(String mField1) {
		m_field1 = mField1;
	}

	public String getM_userLogin() {
		return m_userLogin;
	}

	public void setM_userLogin(String mUserLogin) {
		m_userLogin = mUserLogin;
	}
	
	
	

	public String getM_account() {
		return m_account;
	}

	public void setM_account(String mAccount) {
		m_account = mAccount;
	}

	/**
	 * The no-arg constructor does nothing beyond the field initializers above.
	 */
	public OrderInfo(){
		
	}
	
	public String getM_sNrZamowienia() {
		return m_sNrZamowienia;
	}



	public void setM_sNrZamowienia(String nrZamowienia) {
		this.m_sNrZamowienia = nrZamowienia;
	}



	public String getM_sDostawca() {
		return m_sDostawca;
	}



	public void setM_sDostawca(String dostawca) {
		this.m_sDostawca = dostawca;
	}



	public String getM_sNIP() {
		return m_sNIP;
	}



	public void setM_sNIP(String m_snip) {
		this.m_sNIP = m_snip;
	}



	/**
	 * @return the m_addLink
	 */
	public String getM_addLink() {
		return m_addLink;
	}



	/**
	 * @param link the m_addLink to set
	 */
	public void setM_addLink(String link) {
		this.m_addLink = link;
	}



	/**
	 * @return the m_sKwota
	 */
	public String getM_sKwota() {
		return m_sKwota;
	}



	/**
	 * @param kwota the m_sKwota to set
	 */
	public void setM_sKwota(String kwota) {
		this.m_sKwota = kwota;
	}



	/**
	 * @return the m_sData
	 */
	public String getM_sData() {
		return m_sData;
	}



	/**
	 * @param data the m_sData to set
	 */
	public void setM_sData(String data) {
		this.m_sData = data;
	}
	
	

}
