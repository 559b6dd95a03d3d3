/*
 * Mutable holder of twelve string fields describing one advance, filled and read through paired
 * getters and setters with no validation or other logic.
 */
package com.talrarex.util.extension.P0015;

public class AdvanceInfo {
	/**
	 * Nine fields start as empty strings, so their getters return non-null on a fresh instance.
	 */
	private String m_sNrPrzedplaty = "";
	private String m_sDostawca = "";
	private String m_sKwota = "";
	private String m_userLogin = "";
	private String m_field1 = "";
	private String m_sDataPlatnosci = "";
	private String m_sSiedziba = "";
	private String m_sStatusPodpiecia = "";
	/**
	 * m_sStatus, m_sNrDokumentu and m_addLink have no initializer, so their getters return null
	 * until a setter runs.
	 */
	private String m_sStatus;
	private String m_sWaluta = "";
	private String m_sNrDokumentu;
	private String m_addLink;
	
	
	/**
	 * @return the m_sSiedziba
	 */
	public String getM_sSiedziba() {
		return m_sSiedziba;
	}

	/**
	 * @param mSSiedziba the m_sSiedziba to set
	 */
	public void setM_sSiedziba(String mSSiedziba) {
		// Each setter stores the value exactly as given, including null, which replaces the
		// empty-string default.
		m_sSiedziba = mSSiedziba;
	}

	/**
	 * @return the m_sStatusPodpiecia
	 */
	public String getM_sStatusPodpiecia() {
		return m_sStatusPodpiecia;
	}

	/**
	 * @param mSStatusPodpiecia the m_sStatusPodpiecia to set
	 */
	public void setM_sStatusPodpiecia(String mSStatusPodpiecia) {
		m_sStatusPodpiecia = mSStatusPodpiecia;
	}

	public String getM_sDataPlatnosci() {
		return m_sDataPlatnosci;
	}

	public void setM_sDataPlatnosci(String mSDataPlatnosci) {
		m_sDataPlatnosci = mSDataPlatnosci;
	}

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



	/**
	 * The no-arg constructor adds nothing, so a new instance holds the declared defaults: a mix of
	 * empty strings and nulls.
	 */
	public AdvanceInfo() {
		
	}
	
	public String getM_sNrPrzedplaty() {
		return m_sNrPrzedplaty;
	}
	
	public void setM_sNrPrzedplaty(String mSNrPrzedplaty) {
		m_sNrPrzedplaty = mSNrPrzedplaty;
	}
	
	public String getM_sDostawca() {
		return m_sDostawca;
	}
	
	public void setM_sDostawca(String mSDostawca) {
		m_sDostawca = mSDostawca;
	}
	
	public String getM_sKwota() {
		return m_sKwota;
	}
	
	public void setM_sKwota(String mSKwota) {
		m_sKwota = mSKwota;
	}
	
	public void setM_sStatus(String mSStatus){
		this.m_sStatus = mSStatus;
	}
	
	public String getM_sStatus(){
		return m_sStatus;
	}

	/**
	 * @return the m_sWaluta
	 */
	public String getM_sWaluta() {
		return m_sWaluta;
	}

	/**
	 * @param mSWaluta the m_sWaluta to set
	 */
	public void setM_sWaluta(String mSWaluta) {
		m_sWaluta = mSWaluta;
	}
	
	public String getM_sNrDokumentu(){
		return this.m_sNrDokumentu;
	}
	
	public void setM_sNrDokumentu(String mSNrDokumentu){
		this.m_sNrDokumentu = mSNrDokumentu;
	}
	
	public String getM_addLink(){
		return this.m_addLink;
	}
	
	public void setM_addLink(String mAddLink){
		this.m_addLink = mAddLink;
	}
}
