/*
 * Cleans loose text for export. convValToString turns a typed amount into a dot-decimal string
 * with two fraction digits, and validateDate keeps only real CCYYMMDD dates. The two table methods
 * join values with semicolons, and the rest are small string and numbering helpers. All methods
 * are static and share only the log4j logger. convValToString and the getNr overloads call
 * Functions for rounding and sequence values.
 */
package com.talrarex.util.extension.P0015.exportMethods;

import com.talrarex.util.extension.P0015.Functions;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ExportMethods {
    
    public static Logger log = Logger.getLogger(ExportMethods.class);
    
    			
    /**
     * Returns "0.00" for null. Input such as "1 234,5" becomes "1234.5" and is parsed and rounded
     * by Functions.RoundValue. The default-locale NumberFormat prints it without grouping, and it
     * is padded to "1234.50". A whole number like "100" prints as "100" and becomes "100.00". Text
     * that still does not parse after cleaning makes Double.valueOf throw NumberFormatException
     * out of this method.
     */
    public static String convValToString(String sValue){
		
        log.trace("******************* convValToString ****************");
		
        String sResult = "0.00";
		
        log.debug("Value before changes: "+sValue);
		
        if(sValue != null){		
            //Remove spaces
            sValue = sValue.replace(" ", "");
            //Decimal comma needs to be replaced with .
            sValue = sValue.replace(",", ".");
            //remove all letters except e, because it can be used for numbers
            sValue = sValue.replaceAll("[a-d]", "");
            sValue = sValue.replaceAll("[f-z]", "");
            sValue = sValue.replaceAll("[A-D]", "");
            sValue = sValue.replaceAll("[F-Z]", "");
            //replace wrong characters
            sValue = sValue.replaceAll("`", "");

            //if value ends with dot then remove last character
            if(sValue.endsWith(".")){
                // A trailing dot, as in "12.", is dropped, so the later split sees one part and
                // appends ".00".
                sValue = sValue.substring(0, sValue.length()-1);
            }

            //Value format changes
     		Double dTemp = Double.valueOf(sValue);
     		dTemp = Functions.RoundValue(dTemp, 2);
     		
     		sValue = String.valueOf(dTemp);
     		
     		Double comSysNumber = Double.valueOf(sValue);

     		// Grouping is switched off so thousands get no separator; a locale with a comma
     		// decimal separator is mapped back to a dot on the next step.
     		NumberFormat f = NumberFormat.getInstance();
     		f.setGroupingUsed(false);
     		String refinedNumber = f.format(comSysNumber);


     		sValue = refinedNumber.replace(",", ".");

     		// The dot is a regex metacharacter, so it is escaped; a single part means no fraction
     		// digits were printed.
     		String[] sTab  = sValue.split("\\.");

                if(sTab.length == 1){
                    StringBuffer sb = new StringBuffer();
                    sb.append(sValue);
                    sb.append(".00");
                    sValue = sb.toString();
                }
                else {
                    String sTemp = sTab[1]; 
					
                    // Only one zero is added, which covers the one-digit case, e.g. "0.5" becoming
                    // "0.50".
                    if(sTemp.length()!=2){
                        StringBuffer sb = new StringBuffer();
                        sb.append(sValue);
                        sb.append("0");
                        sValue = sb.toString();
                    }
                }
            sResult = sValue;
        }else{
            log.error("Try to convert null value!");
        }
        log.debug("Value after changes: "+sValue);
	return sResult;
    }
    
    /**
     * Plain String.valueOf, so 1.5f gives "1.5"; unlike convValToString there is no rounding or
     * padding.
     */
    public static String convFloatToString(float sValue){
        
        log.trace("******************* convValToString ****************");
		
        String sResult = "";
		
        log.debug("Value before changes: "+sValue);
        
        sResult = String.valueOf(sValue);

        log.debug("Value after changes: "+sResult);
	return sResult;
    }
    
    /**
     * '-' and '/' are removed first, so "2010-01-08" is checked as "20100108" and returned in that
     * form; a failing date gives an empty string. sDate must not be null.
     */
    public static String validateDate(String sDate){
        log.trace("************************* validDate **********************");
        log.debug("Date to validate: "+sDate);
		
        String bResult="";
		
        //Check correctly passed date:
        //corect format: CCYYMMDD (CCYY-MM-DD)
        //Incorrect example: 12.01.2010; 2010/1/8; 07-01-2010; 31-01-1999; 1999.31.01; 2012-02-31
		
        sDate = sDate.replaceAll("[-/]", "");
        
        // The year must be 2000-9999. Days 01-28 pass for every month, 29 and 30 for every month
        // but February, and 31 only for months 01, 03, 05, 07, 08, 10 and 12. 0229 passes only in
        // years divisible by 4 that do not end in 00, or in century years such as 2000 or 2400. So
        // "20120229" passes and "20120231" fails.
        boolean bValid = Functions.validateValue(sDate, "^([2-9]\\d{3}((0[1-9]|1["
         + "012])(0[1-9]|1\\d|2[0-8])|(0[13456789]|1[012])(29|30)|(0"
         + "[13578]|1[02])31)|(([2-9]\\d)(0[48]|[2468][048]|[13579][26]"
         + ")|(([2468][048]|[3579][26])00))0229)$");
        
        if(bValid){
           bResult = sDate.trim();
        }else{
            bResult = "";
        }

	return bResult;
    }
    
    /**
     * ["a","b"] gives "a;b": each element is followed by ';' and only the final separator is cut.
     * An empty list gives "".
     */
    public static String convTableToString(List<String> sTab){
        log.trace("******************** convTableToString ***********************");
        StringBuffer sb = new StringBuffer();
        
        Iterator<String> iter = sTab.iterator();
        while(iter.hasNext())
        {
            sb.append(iter.next());
            sb.append(";");
        }
        
        String sTemp = sb.toString();
        if(sTemp.length() > 0 && (sTemp.substring(sTemp.length() -1)).compareToIgnoreCase(";")==0){
            sTemp = sTemp.substring(0, sTemp.length() -1);
        }

        log.debug("Table after conversion: "+sTemp);
        
        return sTemp;
    }
    
    /**
     * Same joining as convTableToString, over an array.
     */
    public static String getPartTable(String[] sTab){
        log.trace("******************** getPartTable ***********************");
        StringBuffer sb = new StringBuffer();
        
        int iTabSize = sTab.length;
        
        for(int i=0;i< iTabSize;i++)
        {
            sb.append(sTab[i]);
            sb.append(";");
        }
        
        String sTemp = sb.toString();
        if(sTemp.length() > 0 && (sTemp.substring(sTemp.length() -1)).compareToIgnoreCase(";")==0){
            sTemp = sTemp.substring(0, sTemp.length() -1);
        }

        log.debug("Table after conversion: "+sTemp);
        
        return sTemp;
    }
    
    /**
     * Null becomes "" with an error logged, so callers can concatenate the result.
     */
    public static String checkIfNull(String sVal){
        
        if(sVal != null){
            return sVal;
        }else{
            log.error("ERROR!!! Value is NULL");
            return "";
        }
    }

    /**
     * Appends to the prefix whatever Functions.generateNextValue returns for it with 4 as the
     * length argument; the overload below takes that length from the caller.
     */
    public static String getNr(String sParam1){
        String sResult = "";
        String sValue = sParam1;
        String sVal = Functions.generateNextValue(sValue, 4);
        sResult = sParam1+sVal;
        return sResult;
    }
    
    public static String getNr(String sParam1, int seqLength){
        String sResult = "";
        String sValue = sParam1;
        String sVal = Functions.generateNextValue(sValue, seqLength);
        sResult = sParam1+sVal;
        return sResult;
    }
    
    /**
     * True only for ids ending in "-1": "A-1" is true and "A-11" is false. sId must not be null.
     */
    public static boolean isCancellacion(String sId){
        if(sId.endsWith("-1")){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Carriage return, line feed, form feed, backspace and tab each become one space, and only the
     * ends are trimmed. So "a\r\nb" gives "a  b" with two spaces.
     */
    public static String removeSpaces(String sText){
    String sResult = "";
   
    sText = sText.replace("\r", " ");
    sText = sText.replace("\n", " ");
    sText = sText.replace("\f", " ");
    sText = sText.replace("\b", " ");
    sText = sText.replace("\t", " ");
    sText = sText.trim();
    
    sResult = sText;
    
    return sResult;
    }
}
