/*
 * Orders VAT rate strings numerically when both parse as non-negative integers, otherwise
 * case-insensitively as text, so "5" sorts before "23".
 */
package com.valdador.lm.applications.saleinvoices;

import java.util.Comparator;

public class VatRatesComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		int i1 = -1;
		int i2 = -1;
		try {
			 i1 = Integer.valueOf(o1);
			 i2 = Integer.valueOf(o2);
		} catch (Exception e) {
			// nie liczby
		}
		if (i1 >=0 && i2>=0)
			return i1 - i2;
		else return o1.compareToIgnoreCase(o2);
	}
}
