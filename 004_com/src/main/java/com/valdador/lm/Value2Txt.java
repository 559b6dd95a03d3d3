/*
 * Spells an amount in Polish: the integer part in words, then the currency, then the fraction as
 * digits over 100. fromString splits the input at a comma or dot. Slownie cuts the integer into
 * three-digit groups, words each one via sLiczba and appends scale words from sWords in the form
 * sOdmiana picks.
 */
package com.valdador.lm;

public class Value2Txt {
   
    /**
     * Any-case "pln" becomes "zł"; 1234.5 reads "tysiąc dwieście trzydzieści cztery zł 50/100".
     */
    public static String formStringWithCurrency( double sAmount, String sCurrency)
    {
        String sWal = "";
        if ( sCurrency.compareToIgnoreCase( "pln" ) == 0 )
        {
        	sWal = "zł";
        }
        else
        {
        	sWal = sCurrency;
        }
        return fromString( String.valueOf(sAmount) ,sWal);
    }
    
    /**
     * A single fraction digit is padded, so "12,5" gives "50/100"; without a separator the
     * fraction is empty and the final trim drops the trailing space.
     */
    public static String fromString( String sInput, String sCurrency )
    {
    	String sTxtOut = "";
    	sInput = sInput.replaceAll( " ", "" );
    	String sCalkowite = sInput;
    	String sDziesietne = "";
    	
    	if( sInput.indexOf( "," ) > -1 )
    	{
    		sCalkowite = sInput.split( "," )[ 0 ];
    		sDziesietne = sInput.split( "," )[ 1 ];
    		if( sDziesietne.length() == 1 )
    		{
    			sDziesietne += "0";
    		}
    		sDziesietne += "/100";
    	}

    	if( sInput.indexOf( "." ) > -1 )
    	{
    		sCalkowite = sInput.split( "\\." )[ 0 ];
    		sDziesietne = sInput.split( "\\." )[ 1 ];
    		if( sDziesietne.length() == 1 )
    		{
    			sDziesietne += "0";
    		}
    		sDziesietne += "/100";
    	}
    	
    	sTxtOut = Slownie( sCalkowite ) + " " + sCurrency + " " + sDziesietne;
    	
    	return sTxtOut.trim();
    }
    /**
     * Form 0 only for exactly "1"; form 1 when the last digit is 2–4 and the value mod 100 lies
     * outside 10–20, so 22 gives "tysiące"; otherwise form 2, as for 5, 12 or 25.
     */
    private static String sOdmiana( String[] sOdmiany, String sLiczba )
    {
        String sTxt = sOdmiany[ 2 ];
        if( sLiczba.compareTo( "1" ) == 0 )
        {
            sTxt = sOdmiany[ 0 ];
        }
        int iJednosci = Integer.parseInt( sLiczba.substring( sLiczba.length() - 1 ) );
        int iReszta = Integer.parseInt( sLiczba ) % 100;
        if( iJednosci > 1 && iJednosci < 5 && 
        		( iReszta < 10 || iReszta > 20 ) )
        {
            sTxt = sOdmiany[ 1 ];
        }
        return sTxt;
    }
    /**
     * Words a value from 0 to 999, ignoring sign; zero returns "zero".
     */
    private static String sLiczba( String sLiczba)
    {
        String sTxt = "";
        int iLiczba = Integer.parseInt( sLiczba );
        iLiczba = Math.abs( iLiczba );
        if( iLiczba == 0 )
        {
            return sWords[ 1 ][0];
        }
        else
        {
            int iJednosci = iLiczba % 10;
            int iDziesiatki = ( ( iLiczba % 100 ) - iJednosci ) / 10;
            // For 407: units 7, tens (7 - 7) / 10 = 0, hundreds (407 - 0 - 7) / 100 = 4.
            int iSetki = ( ( ( iLiczba - ( iDziesiatki * 10 ) ) - iJednosci ) / 100 );
            
            if( iSetki > 0 )
            {       
                sTxt += sWords[ 4 ][ iSetki - 1 ] + " ";
               
            }
            if( iDziesiatki > 0 )
            {
                // Tens digit 1 takes a teen word from row 2 by the units digit, so 15 gives
                // "piętnaście" and the unit word is skipped below.
                if( iDziesiatki == 1 )
                {
                    sTxt += sWords[ 2 ][ iJednosci ];
                }
                else
                {
                    sTxt += sWords[ 3 ][ iDziesiatki - 1 ];
                    if( iJednosci != 0 )
                    {
                        sTxt += " ";
                    }
                }
            }
            if( iJednosci > 0 && iDziesiatki != 1 )
            {
                sTxt += sWords[ 1 ][ iJednosci ];
            }
        }
        return sTxt;
    }
    /**
     * A leading minus adds "minus" and "0" gives "zero"; groups are read from highest to lowest
     * and zero groups are skipped, so 1000000 gives just "milion".
     */
    private static String Slownie( String sLiczba )
    {
        String sTxtOut = "";
        if( sLiczba.startsWith( "-" ) )
        {
            sLiczba = sLiczba.substring( 1 );
            sTxtOut = sWords[ 0 ][ 0 ] + " ";
        }
        
        // reversed digits split into groups of three, lowest group first
        String reverse = new StringBuffer(sLiczba).reverse().toString();
        String[] sTxtTab = reverse.split("(?<=\\G...)");
        
        if( sLiczba.compareTo( "0" ) == 0 )
        {
            sTxtOut = sWords[ 1 ][ 0 ] + " ";
        }
        for( int i = sTxtTab.length-1; i >= 0; i--)
        {
        	// Reversing again restores digit order within the group, e.g. "432" becomes "234";
        	// parseInt then drops leading zeros.
        	reverse = new StringBuffer(sTxtTab[i]).reverse().toString();
            int iTmpLiczba = Integer.parseInt( reverse );
            if( iTmpLiczba > 0 )
            {
                if( i == 0)
                {
                    //ostatnia trzyliterowka
                    sTxtOut += sLiczba( Integer.toString( iTmpLiczba ) ) + " ";
                }
                else
                {
                    //tysiace
                    sTxtOut += ( iTmpLiczba > 1 ? sLiczba( Integer.toString( iTmpLiczba ) ) + " " : "" );
                    // Row 4 + i picks the scale, with i = 1 for thousands and i = 2 for millions;
                    // the line above omits the count when it is 1, so 1000 reads "tysiąc".
                    sTxtOut += sOdmiana( sWords[ 4 + i ], Integer.toString( iTmpLiczba ) ) + " ";
                }
            }
        }
        return sTxtOut.trim();
    }
    /**
     * Rows: 0 minus, 1 units, 2 teens by units digit, 3 tens and 4 hundreds by digit minus one,
     * and 5 to 11 scale words in sOdmiana's three forms.
     */
    private static String[][] sWords = new String[][]{
    		{"minus", },
    		{"zero", "jeden", "dwa", "trzy", "cztery", "pięć", 
            "sześć", "siedem", "osiem", "dziewięć"},
    		{"dziesięć", "jedenaście", "dwanaście", "trzynaście", 
            "czternaście", "piętnaście", "szesnaście", 
            "siedemnaście", "osiemnaście", "dziewiętnaście"},
    		{"dziesięć", "dwadzieścia", "trzydzieści", "czterdzieści", 
            "pięćdziesiąt", "sześćdziesiąt", "siedemdziesiąt", 
            "osiemdziesiąt", "dziewięćdziesiąt"},
    		{"sto", "dwieście", "trzysta", "czterysta", 
            "pięćset", "sześćset", "siedemset", 
            "osiemset", "dziewięćset"},
    		{"tysiąc" , "tysiące", "tysięcy"},
    		{"milion" , "miliony", "milionów"},
    		{"miliard", "miliardy", "miliardów"},
    		{"bilion", "biliony", "bilionów"},
    		{"biliard", "biliardy", "biliardów"},
    		{"trylion", "tryliony", "trylionów"},
    		{"tryliard","tryliardy", "tryliardów"}
    };

}
