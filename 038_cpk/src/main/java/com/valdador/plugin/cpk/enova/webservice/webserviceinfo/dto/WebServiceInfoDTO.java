package com.valdador.plugin.cpk.enova.webservice.webserviceinfo.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import lombok.Getter;
import lombok.Setter;

public class WebServiceInfoDTO extends EnovaResultInstance {

	/**
	 * The date is kept as text and is never parsed here.
	 */
	@Getter @Setter
    private String BiezacaData;
	@Getter @Setter
    private String AssemblyTitle;
	@Getter @Setter
    private String AssemblyTrendmark;
	@Getter @Setter
    private String WersjaBibliotekiWS;
	@Getter @Setter
    private String WersjaEnova;
	@Getter @Setter
    private String SerwerSQL;
	@Getter @Setter
    private String NazwaBazyEnova;
	@Getter @Setter
    private String NazwaBazySQL;
	@Getter @Setter
    private String OpisBazy;
	@Getter @Setter
    private String StanBazy;
	@Getter @Setter
    private String ServerVersion;
	@Getter @Setter
    private String Copyright;
	@Getter @Setter
    private String ZalogowanyOperator;

	/**
	 * Reads each field through its getter, so nulls print as null.
	 */
	@Override
	public String toString() {
		return "WebServiceInfoDTO(BiezacaData=" + this.getBiezacaData() + ", AssemblyTitle=" + this.getAssemblyTitle() + ", AssemblyTrendmark=" + this.getAssemblyTrendmark() + ", WersjaBibliotekiWS=" + this.getWersjaBibliotekiWS() + ", WersjaEnova=" + this.getWersjaEnova() + ", SerwerSQL=" + this.getSerwerSQL() + ", NazwaBazyEnova=" + this.getNazwaBazyEnova() + ", NazwaBazySQL=" + this.getNazwaBazySQL() + ", OpisBazy=" + this.getOpisBazy() + ", StanBazy=" + this.getStanBazy() + ", ServerVersion=" + this.getServerVersion() + ", Copyright=" + this.getCopyright() + ", ZalogowanyOperator=" + this.getZalogowanyOperator() + ")";
	}
}
