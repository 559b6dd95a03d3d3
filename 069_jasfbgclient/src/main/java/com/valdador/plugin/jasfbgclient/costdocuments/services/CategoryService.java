/*
 * Maps Polish cost-document category names to three-letter symbols, ignoring case. Any other name
 * comes back unchanged; for example, "faktury proforma" gives "FPR".
 */
package com.valdador.plugin.jasfbgclient.costdocuments.services;

public class CategoryService {
	
	public static String getCategorySymbolByCategoryName(String categoryName) {
		
		String result = categoryName;
		
		// Two different names map to the same symbol FSP. A null name throws, because a method is
		// called on it.
		if(categoryName.equalsIgnoreCase("Faktury spedycyjne") || categoryName.equalsIgnoreCase("Faktury transportowe")){

			result = "FSP";
			
		}else if(categoryName.equalsIgnoreCase("Noty obciążeniowe wystawiane DLA JAS-FBG S.A.")){
			
			result = "NOB";
			
		}else if(categoryName.equalsIgnoreCase("Polisy ubezpieczeniowe")){

			result = "POL";
			
		}else if(categoryName.equalsIgnoreCase("Koszty eksploatacyjne i pozostałe")) {
			
			result = "FEK";
			
		} else if(categoryName.equalsIgnoreCase("Faktury proforma")) {
			
			result = "FPR";
			
		} else if(categoryName.equalsIgnoreCase("Koszty eksploatacyjne – pojazdy")) {
			
			result = "FSA";
			
		} else if(categoryName.equalsIgnoreCase("Rezerwy kosztowe")) {
			
			result = "REZ";
			
		}
		
		return result;
		
	}
	
}
