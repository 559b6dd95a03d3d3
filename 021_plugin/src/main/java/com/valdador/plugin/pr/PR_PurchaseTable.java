/*
 * Holds one purchase line as three strings, a GL account, its description and a value, each
 * starting empty; PR_BudgetTools returns and checks budgets on lists of these rows.
 */
package com.valdador.plugin.pr;

public class PR_PurchaseTable {
    private String GlAccount = "";
    private String GlDesc = "";
    private String Value = "";	
	
    public String getGl() {
        return GlAccount;
    }
    public void setGl(String sTemp) {
    	GlAccount = sTemp;
    }
    public String getGlDesc() {
        return GlDesc;
    }
    public void setGlDesc (String sTemp) {
    	GlDesc = sTemp;
    }
    public String getValue() {
        return Value;
    }
    public void setValue(String sTemp) {
    	Value = sTemp;
    }
    
}
