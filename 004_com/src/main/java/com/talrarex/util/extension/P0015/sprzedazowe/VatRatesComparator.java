/*
 * Orders strings numerically when both parse as non-negative integers, so "5" precedes "23";
 * otherwise by case-insensitive text.
 */
package com.talrarex.util.extension.P0015.sprzedazowe;

import java.util.Comparator;

public class VatRatesComparator implements Comparator<String> {

	@Override
	public int compare( String o1, String o2 )
	{
		int i1=-1,i2=-1;
		try
		{
			i1 = Integer.valueOf( o1 );
			i2 = Integer.valueOf( o2 );
		}
		catch (Exception e)
		{	
		}
		if( i1 >=0 && i2>=0 )
		{
			return i1-i2;
		}
		else
		{
			return o1.compareToIgnoreCase( o2 );
		}
	}
}
