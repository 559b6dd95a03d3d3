package com.valdador.plugin.plusproject.core.util;

/**
 * Klasa narzędziowa
 *
 */
public interface DBTools {


	/**
	 * Buduje specjalną funkcję operatora bitowego AND, 
	 * 
     * -> Przykładowo dla np. i=64, jako column podajemy "priv" to 
     * otrzymamy (priv & 64)
	 */
	public String bitand(String column, int i);
	
	

}
