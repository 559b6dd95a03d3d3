/*
 * Declares thirteen bare constants; their ordinals follow declaration order.
 */
package com.valdador.plugin.jpk.pojo;

public enum VAT {
	
	RATE1, RATE2, RATE3,  RATE4, RATE5,
	
	ZW,
	
	NP,
	
	OO
	
	, OO23, OO08, VAT00, OO00;
	
}
