/*
 * Lists the remote SAP functions that can be fetched. Each constant holds the function name, the
 * result table to read and the import parameter to set, or null where the call takes no import
 * parameter. getBAPI finds a constant from a function name given as text.
 */
package com.valdador.plugin.biofarm.sap.BAPI;

public enum BAPI_GET {
	
	//name table_name import_parameter
	ZIBC_IF_RFC_GET_VENDORS("ZIBC_IF_RFC_GET_VENDORS","VENDORS_TBL","DATE_IN"),
	ZIBC_IF_RFC_GET_BANK_ACCOUNTS("ZIBC_IF_RFC_GET_BANK_ACCOUNTS","BANK_ACCT_TBL","I_LIFNR"),
	/**
	 * A null import parameter name means the call is made with no input value.
	 */
	ZIBC_IF_RFC_GET_T_PAYMENTS("ZIBC_IF_RFC_GET_T_PAYMENTS","WARUNKI_PLT_TBL",null),
	ZIBC_IF_RFC_GET_COST_CENTERS("ZIBC_IF_RFC_GET_COST_CENTERS","COST_CENTER_TLB",null),
	ZIBC_IF_RFC_GET_PSP("ZIBC_IF_RFC_GET_PSP","PSP_TBL","DATE_IN"),
	ZIBC_IF_RFC_GET_ORDERS("ZIBC_IF_RFC_GET_ORDERS","ORDER_TBL","DATE_IN"),
	ZIBC_IF_RFC_GET_VAT("ZIBC_IF_RFC_GET_VAT","STAWKI_VAT_TBL",null),
	ZIKZ_IF_RFC_GET_VENDORS("ZIKZ_IF_RFC_GET_VENDORS","PRACOWNICY_TBL",null);

	private String funcName;
	private String tableName;
	private String importParamName;
	
	private BAPI_GET(String funcName, String tableName, String importParamName){
		this.funcName = funcName;
		this.tableName = tableName;
		this.importParamName = importParamName;
	}
	
	public String getFuncName() {
		return funcName;
	}
	public String getTableName() {
		return tableName;
	}
	public String getImportParamName() {
		return importParamName;
	}
	
	public static BAPI_GET getBAPI(String funcName) {
		for(BAPI_GET bapiEnum : BAPI_GET.values()) {
			// The match ignores case and surrounding blanks, and null is returned when no constant
			// matches. A null argument throws a NullPointerException at trim().
			if( bapiEnum.getFuncName().equalsIgnoreCase(funcName.trim())) return bapiEnum;
		}
		return null;
	}
}
