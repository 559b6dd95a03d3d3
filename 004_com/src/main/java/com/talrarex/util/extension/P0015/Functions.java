/*
 * Static helpers used by workflow process code. They cover several areas: JDBC reads and writes on
 * connections from DBUtils that are opened and closed inside each call; lookups and updates of
 * activities and users in the Shark workflow engine; zero-padded numbers drawn from database
 * sequences; string, date and number conversion and formatting; an exchange-rate lookup with a
 * configured fallback; and building ";"-joined user lists for cashier roles. The methods are
 * independent of one another and share only static fields. Most catch their own failures, log them
 * and return a default such as "", 0 or null instead of throwing.
 */
package com.talrarex.util.extension.P0015;

import com.talrarex.CUF.util.extension.MathFunctions;
import com.talrarex.database.variableSet.VariableSetManager;
import com.talrarex.database.variableSet.VariableSetPrimaryKey;
import com.talrarex.database.variableSet.VariableSetTable;
import com.talrarex.util.SharkFunctions;
import com.talrarex.util.extension.P0015.OUMethods.OUData;
import com.talrarex.util.extension.P0015.sprzedazowe.FSTools;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.database.DBUtils;
import com.valdador.pwfl.database.sequence.SequenceService;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfmodel.WfActivity;
import org.enhydra.shark.api.client.wfservice.ConnectFailed;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;
import org.hibernate.type.StandardBasicTypes;

@SuppressWarnings({"rawtypes","unchecked"})
public class Functions {
    
    // Shared by every method; many failures are reported only through this logger, so callers see
    // a default return value rather than an exception.
    public static Logger log = Logger.getLogger(Functions.class);
    public static SQLFinder sqlFinder = FinderFactory.getSQLFinder();
    
    // Binds the three arguments as parameters and returns the first row's value, or "" when
    // nothing matches or an SQLException occurs. If several distinct values exist, the database's
    // row order decides which one is returned.
    public static String getProcessData(String processType, String taskType, String fieldName){
        
        String sQuery = "select distinct sprocessfieldvalue from pm_processdata where sprocesstypename = ? and stasktypename = ? and sprocessfieldname = ?";
        log.debug("sQuery: "+sQuery);
               
        String value = "";
        Connection con = null;
        try {
            con = DBUtils.connectToDB();
            PreparedStatement ps = con.prepareStatement(sQuery);
            ps.setString(1, processType);
            ps.setString(2, taskType);
            ps.setString(3, fieldName);
            ResultSet rs = ps.executeQuery();
            // Only the first row is read, so at most one value comes back even though the query
            // can match many.
            if(rs.next()){
                value = rs.getString("sprocessfieldvalue").toString();
            }
        } catch (SQLException e) {
            log.error("Exception: " + e.getMessage());
        } finally {
            // The connection is closed in every case, including after a failed query; a failure
            // while closing is only logged.
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                log.error("Functions - Problems while executing procedure (getProcessData)");
            }
        }
        return value;        
    }
    
    // Podwaja apostrofy, aby wartosc mogla byc bezpiecznie wstawiona w literal SQL
    private static String escapeSql(String sValue){
        // A null input stays null, and string concatenation in createRow then writes the four
        // letters null between the quotes.
        if(sValue==null)
            return null;
        return sValue.replace("'", "''");
    }
    
    // Asks the Shark user-group administration for the display name of the login. On any exception
    // it logs the problem and returns the login itself, so the caller always gets some non-empty
    // label for a non-empty login.
    public static String getRealName(String sUserLogin) {


        String sRealName = sUserLogin;
        try {
            sRealName = Shark.getInstance().getAdminInterface().getUserGroupAdministration().getUserRealName(sUserLogin);
        } catch (Exception e) {
            log.error("Nie udało się pobrać RealName dla: " + sUserLogin
                    + e.getLocalizedMessage());
        }

        return sRealName;

    }

    // Works like getRealName but returns the e-mail address, falling back to the login string when
    // the lookup throws.
    public static String getUserEmail(String sUserLogin) {
        String sEmail = sUserLogin;
        try {
            sEmail = Shark.getInstance().getAdminInterface().getUserGroupAdministration().getUserEMailAddress(sUserLogin);
        } catch (Exception e) {
            log.error("Nie udało się pobrać emailu dla: " + sUserLogin
                    + e.getLocalizedMessage());
        }

        return sEmail;

    }
    
    // Concatenates prefix + row + suffix for every row that createRow accepts. For example,
    // {{"A","1"}} with prefix "(" and suffix ")," gives "('1','A','A - 1'),". Rows with fewer than
    // two elements are dropped because createRow returns the error marker for them.
    private static String createQuery(String[][] tabValue, String sPrefix, String sSufix, String sErrorMessage) {
        String sTemp = "";
        String sQuery = "";
        for (int i = 0; i < tabValue.length; i++) {
            sTemp = createRow(tabValue[i], sErrorMessage);
            // The comparison ignores case, so a row whose text equals the marker in any letter
            // case is also skipped.
            if (sTemp.compareToIgnoreCase(sErrorMessage) != 0) {
                sQuery = sQuery + sPrefix + sTemp + sSufix;
            }
        }
        return sQuery;
    }
    
    // Produces three quoted, apostrophe-escaped values in the order second element, first element,
    // then "first - second". Elements beyond the second are ignored.
    private static String createRow(String[] value, String sErrorMessage) {
        String sResult = "";
        if (value.length > 1) {
            sResult = "'" + escapeSql(value[1]) + "','" + escapeSql(value[0]) + "','" + escapeSql(value[0]) + " - " + escapeSql(value[1]) + "'";
        } else {
            sResult = sErrorMessage;
        }
        return sResult;
    }

    // The table name is concatenated into the statement, while the values are bound as parameters.
    // They use the same column order as createRow: second element, first element, then "first -
    // second". All accepted rows go to the database in one batch, and any exception is logged and
    // swallowed.
    public static String insertToTab(String sTabName, String[][] tabValue, String sErrorMessage) {
        String sResult = "$error$";

        String sQuery = "insert into " + sTabName + " values( ?, ?, ? )";
        Connection con = null;

        try {
            con = DBUtils.connectToDB();
            // When the connection comes back already closed, nothing is inserted and nothing is
            // logged.
            if (!con.isClosed()) {
                PreparedStatement ps = con.prepareStatement(sQuery);
                for (int i = 0; i < tabValue.length; i++) {
                    String[] value = tabValue[i];
                    // Rows with fewer than two elements are skipped instead of failing the batch.
                    if (value.length > 1) {
                        ps.setString(1, value[1]);
                        ps.setString(2, value[0]);
                        ps.setString(3, value[0] + " - " + value[1]);
                        ps.addBatch();
                    }
                }
                log.debug("Querry: "+sQuery);
                ps.executeBatch();
                log.debug("Querry completed");
            }
        } catch (Exception e) {
            log.error("Exception: " + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                log.error("Functions - Problems while executing procedure (insertToTab)");
            }
        }
        return sResult;
    }

    // Runs the SQL text exactly as given and joins the named column of every row with
    // sRowSeparator. For example, rows "a" and "b" with ";" give "a;b". A null column value is
    // appended as the text null.
    public static String doSelectQuery(String sQuery, String sValue, String sRowSeparator) {
        String result = "";
        Connection con = null;

        try {
            con = DBUtils.connectToDB();
            if (!con.isClosed()) {
                Statement st = null;
                st = con.createStatement();
                ResultSet rs = null;
                log.debug("Querry: "+sQuery);
                rs = st.executeQuery(sQuery);
                log.debug("Querry completed"); 

                while (rs.next()) {
                    result = result + rs.getString(sValue) + sRowSeparator;
                }
                // The trailing separator is removed only when the result is longer than the
                // separator. A single empty-string row with ";" therefore stays ";". If an
                // exception stops the loop, the partial text is returned with its trailing
                // separator still in place.
                if (result.length() > sRowSeparator.length()) {
                    result = result.substring(0, result.length() - sRowSeparator.length());
                }

            }
        } catch (Exception e) {
            log.error("Exception: " + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                log.error("Functions - Problems while executing procedure (doSelectQuery)");
            }
        }

        return result;
    }
    
    
    // Executes any SQL text and discards its results and update counts. The return value is "" on
    // every path, so a caller cannot tell success from a logged failure.
    public static String doUpdateQuery(String sQuery) {
        String result = "";
        Connection con = null;

        try {
            con = DBUtils.connectToDB();
            if (!con.isClosed()) {
                Statement st = null;
                st = con.createStatement();
                
                log.debug("Querry: "+sQuery);
                st.execute(sQuery);
                log.debug("Querry completed");

            }
        } catch (Exception e) {
            log.error("Exception: " + e.getMessage());
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                log.error("Functions - Problems while executing procedure (doUpdateQuery)");
            }
        }

        return result;
    }
    
    // Formats the current moment with the given SimpleDateFormat pattern in the default locale and
    // time zone.
    public static String getCurrentDate(String sDataFormat) {
        Date dt = new Date();
        return getDate(dt, sDataFormat);
    }

    // The argument order is pattern first, then epoch milliseconds, which is the reverse of the
    // Date overload below.
    public static String getDate(String sDataFormat, long lTime) {
        Date dt = new Date(lTime);
        return getDate(dt, sDataFormat);
    }

    // A new SimpleDateFormat is built on each call, so concurrent callers never share a formatter
    // instance.
    public static String getDate(Date dDate, String sDataFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(sDataFormat);
        String sDate = sdf.format(dDate);
        return sDate;
    }
    
    // Returns null when parsing fails, after logging the exception. The default formatter is
    // lenient, so out-of-range fields roll over; for instance, month 13 becomes January of the
    // next year instead of being rejected.
    public static Date convertStringToDate(String sDate, String sDateFormat){
        DateFormat df = new SimpleDateFormat(sDateFormat); 
        Date dDate = null;
        try {
            dDate = df.parse(sDate);
        } catch (Exception e) {
            log.error(e, e.fillInStackTrace());
        }
        return dDate;
    }
    
    // Uses Matcher.matches, so the whole value must match the pattern: "\\d+" accepts "123" but
    // not "12a". The pattern is compiled again on each call, and a null value throws.
    public static boolean validateValue(String sValue, String sPattern){
        log.debug("Value to validate: "+sValue);
        Pattern p = Pattern.compile(sPattern);
        Matcher m = p.matcher(sValue);
        boolean b = m.matches();
        log.debug("Validate result: "+b);
        return b;        
    }
    
    // Builds the sequence name "seq_" + sValue with hyphens turned into underscores. It creates
    // the sequence with arguments 1,1 if it does not exist, then takes the next value plus one and
    // left-pads it with zeros to at least iPosNr digits.
    public static String generateNextValue(String sValue, int iPosNr)
    {
        String sResult="";
        sValue = sValue.replace("-", "_");
         String seqName = "seq_"+sValue;
        
        SequenceService sequenceService = ServiceFactory.getSequenceService();
        if(!sequenceService.sequenceExist(seqName)){
            sequenceService.createSequence(seqName,1,1);
        }
        
        // The +1 is the only difference from generateValue; a fetched 7 becomes 8 here.
        long lNr = sequenceService.getNextSequenceValue(seqName)+1;
        
        if(lNr>=0){                
            boolean check = true;
            // Padding works by comparing against 10^(iPosNr-1) and dividing by ten after each
            // added zero. With iPosNr 4 and number 7, the bound 1000 gives "0", 100 gives "00" and
            // 10 gives "000"; 7 is not below 1, so the result is "0007".
            iPosNr--;
            int nr = 0;
            if(iPosNr>=0){
                // When iPosNr is 0 or less the bound stays 0, so no zeros are added. A number
                // longer than iPosNr digits is never truncated.
                nr = (int)Math.pow(10.0, (double)(iPosNr));
            }
            while(check){
                if(lNr<nr){
                    sResult+="0";
                    nr = nr/10;
                }else
                    check=false;
            }
        }
        sResult+=lNr;
        return sResult;
    }
    
    // Uses the same sequence naming, creation and zero padding as generateNextValue, but returns
    // the fetched value without adding one. For example, a fetched 7 with iPosNr 3 gives "007".
    public static String generateValue(String sYear, String sSklep, String sValue, int iPosNr){
        String sResult="";        
        sValue = sValue.replace("-", "_");
        SequenceService sequenceService = ServiceFactory.getSequenceService();        
        String seqName = "seq_"+sValue;
        log.debug("sequenceName: "+seqName);
        if(!sequenceService.sequenceExist(seqName)){
            sequenceService.createSequence(seqName,1,1);
        }
        
        long lNr = sequenceService.getNextSequenceValue(seqName);
        
        // A negative sequence value skips padding and is appended as it is, minus sign included.
        if(lNr>=0){                
            boolean check = true;
            iPosNr--;
            int nr = 0;
            if(iPosNr>=0){
                nr = (int)Math.pow(10.0, (double)(iPosNr));
            }
            while(check){
                if(lNr<nr){
                    sResult+="0";
                    nr = nr/10;
                }else
                    check=false;
            }
        }
        sResult+=lNr;
        return sResult;
    }
    
    // Returns the name of the first organizational unit the finder lists for the user, or "" when
    // the user belongs to none.
    public static String getOUNameByUserId(String sLogin){
        String sResult="";
        OrganizationalUnitFinder organizationalUnitFinder = FinderFactory.getOrganizationalUnitFinder(); 
        List<OrganizationalUnit> aList  = organizationalUnitFinder.findByUserName(sLogin, new String[0]);
        if(aList!=null && aList.size()>0){
            sResult = aList.get(0).getName();
        }
        return sResult;
    }
    
    // Scales by 10^decimalPlaces, rounds to the nearest long with Math.round and scales back. For
    // example, 3.14159 with 2 gives 314.159, then 314, then 3.14. Halves round toward positive
    // infinity, so -2.5 with 0 gives -2.0.
    public static double RoundValue(double number, int decimalPlaces) {
        double modifier = Math.pow(10, decimalPlaces);
        return Math.round(number * modifier) / modifier;
    }
    
    // The separator is a regular expression, so characters such as "|" or "." need escaping.
    // Trailing empty pieces are dropped: "a;b;;" split on ";" gives ["a","b"]. A null text gives
    // null, not an empty array.
    public static String[] splitStringIntoTable(String sText, String sSeparator){
        String[] table=null;
        
        if(sText!=null){
            table = sText.split(sSeparator);
        }
        return table;
    }
    
    // Returns one single-character string per UTF-16 unit, so "" gives an empty array and null
    // gives null.
    public static String[] insertStringIntoTable(String sText){
        String[] table=null;
        
        if(sText!=null){
            table= new String[sText.length()];
            for(int i=0; i<table.length; i++){
                table[i] = sText.substring(i, (i+1));
            }
        }
        
        return table;
    }
    
    // Compares each single character of sText with sFind, ignoring case. "aAb" with "a" counts 2,
    // and an sFind longer than one character never matches. A null or empty sText logs an error
    // and returns 0.
    public static int countCharInString(String sText, String sFind){
        int iCount=0;
        
        if(sText!=null  && sText.compareToIgnoreCase("")!=0){
            for(int i=0; i<sText.length(); i++){
                if(sText.substring(i, (i+1)).compareToIgnoreCase(sFind)==0)
                    iCount++;
            }
        }else{
            log.error("String is null or empty - countCharInString | sText: "+sText+" | sFind: "+sFind);
        }
        
        return iCount;
    }
    
    // The array is sized by countCharInString, which uses the same case-insensitive test, so every
    // match has a slot. For example, "abA" with "a" gives [0,2]. A null or empty text returns
    // null, and the log line names countCharInString.
    public static int[] getCharPosInString(String sText, String sFind){
        int iPosition=0;
        int[] iPosTab=null;
        
        if(sText!=null  && sText.compareToIgnoreCase("")!=0){
            iPosTab=new int [countCharInString(sText, sFind)];
            for(int i=0; i<sText.length(); i++){
                if(sText.substring(i, (i+1)).compareToIgnoreCase(sFind)==0)
                    iPosTab[iPosition++]=i;
            }
        }else{
            log.error("String is null or empty - countCharInString | sText: "+sText+" | sFind: "+sFind);
        }
        
        return iPosTab;
    }
    
    // The bound is inclusive: 9 gives the ten strings "0" through "9". An argument of -1 gives an
    // empty array, and anything lower makes the array size negative, which throws.
    public static String[] generateValueFrom0to(int end){
        end++;
        String[] sTab = new String[end]; 
        
        for(int i=0; i<end; i++)
            sTab[i] = String.valueOf(i).toString();
        
        return sTab;
    }
    
    // Accepts only one-character strings and returns true when the character is one of "0" to "9".
    // Empty or longer strings log an error and return false. A null argument throws at length().
    public static boolean checkIfInteger(String sText)
    {
        boolean bResult = false;
        int iCount=0;
        
        if(sText.length()==1){
            String [] sCheck=generateValueFrom0to(9);            
            for(int i=0; i<sCheck.length; i++){
                if(sText.compareToIgnoreCase(sCheck[i])==0)
                    iCount++;
            }
            
            if(iCount>0)
                bResult=true;
        }else
            log.error("Podany String ma wiecej niz 1 znak - nie mozna sprawdzic czy jest on liczba");
        
        return bResult;
    }
    
    // Only the ASCII characters '0' to '9' count; digits from other scripts return false.
    public static boolean checkIfCharIsNumber(char cChar){
        boolean bResult = false;
        int iCount=0;
                
        char[] tab = new char[10];
        tab[0]='0';
        tab[1]='1';
        tab[2]='2';
        tab[3]='3';
        tab[4]='4';
        tab[5]='5';
        tab[6]='6';
        tab[7]='7';
        tab[8]='8';
        tab[9]='9';        
        
        for(int i=0; i<10; i++){
            if(tab[i]==cChar)
                iCount++;
        }
        
        if(iCount>0)
            bResult=true;
                
        return bResult;
    }
    
    // Unlike the double and int variants, spaces are not removed and null is not handled, so bad
    // or null input throws.
    public static float changeStringToFloat(String sValue){
        return Float.valueOf(sValue).floatValue();
    }
    
    // Removes plain spaces before parsing, so "1 234.5" gives 1234.5. Null or a string that is
    // empty after stripping gives 0. A comma decimal separator such as "1,5" throws
    // NumberFormatException.
    public static double changeStringToDouble(String sValue){
        double fKwota = 0;
        if(sValue!=null){
            sValue = sValue.replace(" ", "");
            if(sValue.compareTo("")==0)
                fKwota = 0;
            else
                fKwota = Double.valueOf(sValue).doubleValue();
        }
        
        return fKwota;
    }
    
    // Strips spaces like changeStringToDouble, so "1 000" gives 1000. Null or blank gives 0, and a
    // fractional value such as "12.5" throws NumberFormatException.
    public static int changeStringToInteger(String sValue){
        int fKwota = 0;
        if(sValue!=null){
            sValue = sValue.replace(" ", "");
            if(sValue.compareTo("")==0)
                fKwota = 0;
            else
                fKwota = Integer.valueOf(sValue).intValue();
        }
        
        return fKwota;
    }
    
    
    // Appends each element followed by a newline, then removes the final newline.
    public static String changeListToString(List<String> list){
        
        String sResult="";
        for(int i=0; i<list.size(); i++){
            sResult+=list.get(i)+ "\n";
        }
        
        // The trailing newline is removed only when the text is longer than three characters.
        // ["abc"] gives "abc", but ["ab"] stays "ab\n", and an empty list gives "".
        if(sResult.length()>3)
            sResult = sResult.substring(0,(sResult.length()-1));
        
        return sResult;
    }
    
    // Adds in float precision without rounding; an empty array gives 0.
    public static float addValueFromTable(float[] fTable){
        float fSum=0;
        
        for(int i=0; i<fTable.length; i++){
            fSum+=fTable[i];
        }
        
        return fSum;
    }
     
           
    // Sums in double precision and then applies RoundValue. For example, {0.1,0.2} with 2 sums to
    // 0.30000000000000004, which is scaled to about 30.000000000000004, rounded to 30 and returned
    // as 0.3.
    public static double addValueFromDoubleTable(double[] fTable, int iRound){
        double fSum=0;
        
        for(int i=0; i<fTable.length; i++){
            fSum+=fTable[i];
        }
        
        fSum=RoundValue(fSum, iRound);
        
        return fSum;
    }
    
    
    
    
    // Each element goes through toString and changeStringToFloat, so a null element or blank text
    // throws instead of becoming 0.
    public static float[] changeStringTabToFloatTable(List<String> sTable){
        float[] fTable = new float[sTable.size()];
        
        for(int i=0; i<sTable.size(); i++){
            Object obj = sTable.get(i);
            String sTemp = obj.toString();
            fTable[i] = changeStringToFloat(sTemp);
        }
        
        return fTable;
    }
    
    // Uses changeStringToDouble, so blank entries become 0 and spaces inside numbers are ignored.
    // Null array elements still throw at toString.
    public static double[] changeStringTabToDoubleTable(String[] sTable){
        int iSize = sTable.length;
        double[] fTable = new double[iSize];
        
        for(int i=0; i<iSize; i++){
            Object obj = sTable[i];
            String sTemp = obj.toString();
            fTable[i] = changeStringToDouble(sTemp);                    
        }
        
        return fTable;
    }
    
    // Replaces every literal occurrence of sFromParam with sToParam. If either parameter is null
    // or empty, the result is "", not the unchanged text.
    public static String changeParamSearch(String sText, String sFromParam, String sToParam ){
        String result="";
        
        if(sFromParam!=null && sFromParam.compareToIgnoreCase("")!=0 && sToParam!=null && sToParam.compareToIgnoreCase("")!=0)
            result = sText.replace(sFromParam, sToParam);
        
        return result;
    }
    
    // Looks up the variable by the composite key of activity, process and variable id. It returns
    // "" when no row exists, and returns the stored value, which may itself be null, when one
    // does.
    public static String getValFromDynamicTable(String sActivityId, String sProcessId, String sParamName){
        String sResult="";
        
        VariableSetPrimaryKey variableSetPrimaryKey = new VariableSetPrimaryKey();
                variableSetPrimaryKey.setSActivityId(sActivityId);
                variableSetPrimaryKey.setSProcessId(sProcessId);
                variableSetPrimaryKey.setSVariableId(sParamName);
        VariableSetTable setTable = VariableSetManager.getVariableSetValue(variableSetPrimaryKey);
        
        if(setTable!=null){
            sResult = setTable.getSVariableValue();
        }
        return sResult;
    }
    // Opens its own Shark transaction and connects as the administrator, using credentials from
    // SystemProperties with double quotes removed. It then reads the activity's context map and
    // returns the named entry as text. The transaction is committed on success or rolled back on
    // any Throwable, and is always unlocked and released, so the caller owns nothing afterwards.
    public static String getValueFromInvoiceProcess(String sProcessId, String sActivityId, String sValueName){
       
       String sVal = "";
       SharkTransaction trans = null;
       
       try {
            trans = Shark.getInstance().createTransaction();

            // replaceAll with "[\"]" strips every double-quote character, which allows the
            // property values to be stored quoted.
            String username = SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME").replaceAll("[\"]", "");
            String password = SystemProperties.getString("DEFAULT_ADMINISTRATOR_PASSWORD").replaceAll("[\"]", "");

            ExecutionAdministration ea = null;
            ea = Shark.getInstance().getAdminInterface().getExecutionAdministration();
            ea.connect(trans, username, password, "KlientTestowy", null);

            WfActivity wfActivity = SharkFunctions.GetWfActivity(trans, ea, sProcessId, sActivityId);
            Map<String, Object> processContextMap = SharkFunctions.GetActivityContext(trans, wfActivity);

            Object obj = "";
            obj = sValueName;
            
            // A missing key makes get return null and toString throw; the catch below then rolls
            // back and the method returns "".
            if(processContextMap!=null)
                sVal = processContextMap.get(obj).toString();

            // Committed only after the value has been read; any failure before this point leads to
            // the rollback path instead.
            trans.commit();
        } catch (Throwable throwable) {
            log.error(throwable.getMessage(), throwable);
            try {
                // Caches are cleared before the rollback so that no stale engine state outlives
                // the failed transaction.
                Shark.getInstance().emptyCaches(trans);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            try {
                trans.rollback();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        } finally {
            try {
                // Unlocking and releasing run on every path, each guarded separately, so a failure
                // in one still lets the other run.
                Shark.getInstance().unlockProcesses(trans);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            try {
                trans.release();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }

        } 
        
       return sVal;
   }
   
   // Writes the map into the activity through SharkFunctions.SetActivityResult inside the caller's
   // transaction. It never commits, rolls back or releases that transaction, so the caller must
   // finish it. The return value is "" on every path.
   public static String setVariableToActivity(SharkTransaction trans, String sActivityId, String sProcessId, Map<String, Object> mValList){
        log.debug("setVariableToActivity for: "+sActivityId+" START");

        String sResult = "";
        try {
            try {
                String username = SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME").replaceAll("[\"]", "");
                String password = SystemProperties.getString("DEFAULT_ADMINISTRATOR_PASSWORD").replaceAll("[\"]", "");
                ExecutionAdministration ea = null;
                ea = Shark.getInstance().getAdminInterface().getExecutionAdministration();
                ea.connect(trans, username, password, "KlientTestowy", null);
                WfActivity wfActivity = SharkFunctions.GetWfActivity(trans, ea, sProcessId, sActivityId);

                if (wfActivity != null) {
                    // When the activity cannot be found, nothing is written and no error is
                    // logged.
                    SharkFunctions.SetActivityResult(trans, wfActivity, mValList);
                }

            } catch (Exception e) {
                // Exceptions are logged and swallowed, so the caller cannot detect a failed write
                // from the result.
                log.error(e.getStackTrace());
            }
        } finally {
        }
        log.debug("setVariableToActivity for: "+sActivityId+" END");
        return sResult;
    }
   
    // Connects with the administrator credentials inside the caller's transaction and returns the
    // activity's context map. Connection errors are only logged and execution continues, but
    // exceptions from fetching the activity or its context propagate to the caller.
    public static Map<Object, Object> getActivityMapTrans(final SharkTransaction st, final String sProcessID, final String sActivityID) throws Exception {

        final String username = SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME").replaceAll("[\"]", "");
        final String password = SystemProperties.getString("DEFAULT_ADMINISTRATOR_PASSWORD").replaceAll("[\"]", "");

        ExecutionAdministration ea = null;
        ea = Shark.getInstance().getAdminInterface().getExecutionAdministration();
        try {
            // Both connect exceptions are caught so that an already-connected session or a failed
            // login does not stop the activity lookup below.
            ea.connect(st, username, password, "KlientTestowy", null);
        } catch (BaseException e) {
            log.error(e.getMessage());
        } catch (ConnectFailed e) {
            log.error(e.getMessage());
        }

        final WfActivity wfActivity = SharkFunctions.GetWfActivity(st, ea, sProcessID, sActivityID);
        Map<Object, Object> mapActivityCtx = SharkFunctions.GetActivityContext(st, wfActivity);

        return mapActivityCtx;
    }
    
    // Symbols that begin with "C0099" get the fixed label "CENTRALA - " + symbol, and all others
    // get name + " - " + symbol. For example, "C0099X" gives "CENTRALA - C0099X". A null symbol
    // throws.
    public static String getShopNameAndNo(String sNazwa_sklepu, String sSymbol){
        String sResult="";
        
        if(sSymbol.indexOf("C0099")==0){
            sResult = "CENTRALA - "+sSymbol;
        }else{
            sResult = sNazwa_sklepu+" - "+sSymbol;
        }
        
        return sResult;
    }
    
    // Builds the key currency;date, asks PobierzKursWaluty.pobierz_kurs_waluty for it and parses
    // the part of the returned value before its first ";". If no value comes back, it falls back
    // to the SystemProperties entry "EX_RATE_" + upper-cased currency. The result starts at -1 and
    // is overwritten only by a parsed rate.
    public static double getExchangeRate(String sExchangeDate, String sCurrency) {
        log.debug("getExchangeRate invoked - currency: "+sCurrency+" date: "+sExchangeDate);

        double nExRate = -1;
        
        HashMap<String, String> data_waluta = new HashMap<String, String>();
        
        String[] sDate = sExchangeDate.split("-");
        
        // A three-part hyphenated date is reversed end to end, so DD-MM-YYYY becomes YYYY-MM-DD
        // and the other way round; any other shape passes through unchanged.
        if(sDate.length == 3)
        {
            sExchangeDate = new StringBuilder().append(sDate[2]).append("-").append(sDate[1]).append("-").append(sDate[0]).toString();
        }
        
        log.debug("sExchangeDate"+sExchangeDate+" sCurrency"+sCurrency);
        
        String sKey = new StringBuilder().append(sCurrency).append(";").append(sExchangeDate).toString();
        log.debug("sKey"+sKey);

        // The map is sent with the value "0" as a placeholder; only the key carries the request.
        data_waluta.put(sKey, "0");

        String sExRate=null;
        
        try {
            HashMap<String, String> map = PobierzKursWaluty.pobierz_kurs_waluty(data_waluta);
            // The returned map is keyed without the ";", so "EUR;YYYY-MM-DD" is looked up as
            // "EURYYYY-MM-DD".
            sKey = sKey.replace(";", "");
            log.debug("sKey" + sKey);
            sExRate = (String) map.get(sKey);
            log.debug("sExRate" + sExRate);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        if(sExRate!=null){
            // Only the text before the first ";" of the stored value is parsed as the rate.
            sExRate = sExRate.substring(0, sExRate.indexOf(";"));
            nExRate = changeStringToDouble(sExRate);
            log.debug("getExchangeRate finished successfully, ex-rate: "+nExRate);
        }else{
            log.debug("No connection to NBP - seting fixed exchange rate");
            // The fallback applies both when the lookup threw and when it returned no entry for
            // the key.
            sExRate = SystemProperties.getString("EX_RATE_"+sCurrency.toUpperCase()).replaceAll("[\"]", "");
            
            if(sExRate!=null)
                nExRate = changeStringToDouble(sExRate);
        }
        
        return nExRate;
    }
    // Pobiera kurs z dnia poprzedzajacego podana date
    public static double getNBPExchangeRate(String sExchangeDate, String sCurrency) {
        
        // The input must be yyyy-MM-dd. Calendar moves it back one day across month and year
        // boundaries, and it is re-formatted as yyyy-MM-dd. getExchangeRate then reverses the
        // parts, so the lookup receives the previous day as dd-MM-yyyy.
        Date oDate = convertStringToDate(sExchangeDate, "yyyy-MM-dd");           
        log.debug("oDate"+oDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        cal.add(Calendar.DATE, -1);
        oDate = cal.getTime();
        sExchangeDate = getDate(oDate, "yyyy-MM-dd");
        log.debug("sExchangeDate"+sExchangeDate);
        return getExchangeRate(sExchangeDate, sCurrency);
           
    }
    
    
    // Keeps each user whose organizational unit text from OUData.getUserOU starts with sLocation,
    // and joins them with ";" without a trailing separator. The order follows the set's iteration
    // order.
    public static String getUsersListForLocalization(Set<String> sUsersSet, String sLocation){
        String sUsersList = "";
        String sCashierOU;
       
        for(String sUser: sUsersSet){
        	sCashierOU = OUData.getUserOU(sUser);
        	// indexOf(...)==0 is a prefix test, so a location "AB" also matches units starting
        	// with "ABC".
        	if(sCashierOU.indexOf(sLocation)==0){
                        sUsersList += sUser +  ";";
        	}
        }
       
        if(sUsersList.length()>0)
        	sUsersList = sUsersList.substring(0, sUsersList.length()-1);
       
        return sUsersList;
    } 
    

    // Splits on ";" and folds each piece into the total with MathFunctions.add. Blank pieces count
    // as 0 through changeStringToDouble, and trailing empty pieces are dropped by split.
    public static double sumColumn(String sColumn){
        double fResult = 0;
        
        String[] columns = sColumn.split(";");
        
        for (String singleVal : columns) {
            double fVal = changeStringToDouble(singleVal);
            fResult = MathFunctions.add(fVal, fResult);
        }
        return fResult;
    }

    public static double getWyplataZKasyWal(Map<Object, Object> activityMap) {
        // The casts unbox the map values, so each entry must be a Double; a missing entry throws
        // NullPointerException and an Integer throws ClassCastException.
        double fKp = (double) activityMap.get("kwota_do_zwrotu_do_kasy_kp");
        double fKw = (double) activityMap.get("kwota_do_wyplaty_z_kasy_kw");
        return Functions.getWyplataZKasyWal(fKp, fKw);
    }

    // A positive kw amount wins and is returned negated; otherwise kp is returned as it is. For
    // example, kw 50 with kp 20 gives -50, and kw 0 with kp 20 gives 20.
    public static double getWyplataZKasyWal(double fKp, double fKw) {

        double fKasa = 0;

        if (fKw > 0)
            fKasa = fKw * (-1);
        else
            fKasa = fKp;

        return fKasa;
    }

    // The one literal compared below selects every user in role "kasa_potracenia". Any other value
    // uses its last five characters as a unit prefix and keeps the users of role "kasa_delegacje"
    // whose unit starts with it. An empty result becomes "admin".
    public static String getLokalizacjaKasyDel(String sLokalizacjaKasy) {

        String sListaOsob = "";
        if (sLokalizacjaKasy.compareToIgnoreCase("POTR\u00c4\u201eCENIE Z WYNAGRODZENIA") == 0) {
            Set<String> setListaOsob = new HashSet<String>();
            setListaOsob = OUData.getUsersForRole_Set("kasa_potracenia");
            //ustawienie kasjerow dla potracen

            for (String sUser : setListaOsob) {
                sListaOsob += sUser + ";";

            }

            if (sListaOsob.length() > 0)
                sListaOsob = sListaOsob.substring(0, sListaOsob.length() - 1);

        } else {
            // Values shorter than five characters throw StringIndexOutOfBoundsException here.
            sLokalizacjaKasy = sLokalizacjaKasy.substring(sLokalizacjaKasy.length() - 5);

            Set<String> setListaOsob = new HashSet<String>();
            setListaOsob = OUData.getUsersForRole_Set("kasa_delegacje");
            sListaOsob = getUsersListForLocalization(setListaOsob, sLokalizacjaKasy);
        }
       
        // The "admin" fallback means the method never returns an empty list.
        if (sListaOsob.compareTo("") == 0) {
            log.info("B\u0139\u201a\u00c4\u2026d! Brak osob z lokalizacji " + sLokalizacjaKasy + " o danej roli ");
            sListaOsob = "admin";
        }
        return sListaOsob;

    }
    
    // Matches the twelve month literals ignoring case and returns 0 for anything else. Each
    // literal equals the string changeMonthToSring returns for the same number, so the two methods
    // round-trip for 1 to 12.
    public static int changeMonthToInteger(String sMonth){
        
        if(sMonth.compareToIgnoreCase("styczeĹ„")==0){
            return 1;
        } else if(sMonth.compareToIgnoreCase("luty")==0){
            return 2;
        } else if(sMonth.compareToIgnoreCase("marzec")==0){
            return 3;
        } else if(sMonth.compareToIgnoreCase("kwiecieĹ„")==0){
            return 4;
        } else if(sMonth.compareToIgnoreCase("maj")==0){
            return 5;
        } else if(sMonth.compareToIgnoreCase("czerwiec")==0){
            return 6;
        } else if(sMonth.compareToIgnoreCase("lipiec")==0){
            return 7;
        } else if(sMonth.compareToIgnoreCase("sierpieĹ„")==0){
            return 8;
        } else if(sMonth.compareToIgnoreCase("wrzesieĹ„")==0){
            return 9;
        } else if(sMonth.compareToIgnoreCase("paĹşdziernik")==0){
            return 10;
        } else if(sMonth.compareToIgnoreCase("listopad")==0){
            return 11;
        } else if(sMonth.compareToIgnoreCase("grudzieĹ„")==0){
            return 12;
        }
        
        return 0;
        
    }
    
    // Numbers outside 1 to 12 fall through the switch and return the same string as month 1. As a
    // result, changeMonthToInteger(changeMonthToSring(13)) gives 1.
    public static String changeMonthToSring(int iMonth){
        
        switch (iMonth) {
            case 1:                
                return "styczeĹ„";
            case 2:
                return "luty";
            case 3:
                return "marzec";
            case 4:                
                return "kwiecieĹ„";
            case 5:
                return "maj";
            case 6:
                return "czerwiec";
            case 7:
                return "lipiec";
            case 8:                
                return "sierpieĹ„";
            case 9:
                return "wrzesieĹ„";
            case 10:                
                return "paĹşdziernik";
            case 11:
                return "listopad";
            case 12:                
                return "grudzieĹ„";
            default:
                break;
        }
        
        return "styczeĹ„";
        
    }
    
    // The input must parse as yyyy-MM-dd, because convertStringToDate returns null otherwise and
    // getTime would then throw. The resulting SQL date carries local midnight of that day in
    // milliseconds.
    public static java.sql.Date chandeStringToSqlDate(String sDate){
        
        Date utilDate = convertStringToDate(sDate, "yyyy-MM-dd");
        java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
        
        return sqlDate;
    }
    
    // Only values below 10 get a leading zero: 7 gives "07", while 10 gives "10" and 123 gives
    // "123".
    public static String changeIntToStringWithZero(int iVal){
        String sResult="";
        
        if(iVal<10)
            sResult+="0";
        
        sResult += String.valueOf(iVal);
        
        return sResult;
    }
    
    // Stores the message as a comment on the activity, stamped with the current time and the fixed
    // user "admin". Failures are logged and never thrown.
    public static void addCommentToActivity(String sProcessId, String sActivityId, String msg){
             
        try{
             log.trace("************************* addCommentToActivity() ********************");
             
             Date dDate = new Date();
             Long lTime = dDate.getTime();
             String sUserName = "admin";
             CommentService cs = ServiceFactory.getCommentService();

             Comment comment = new Comment();
             comment.setActivityId(sActivityId);
             comment.setProcessId(sProcessId);
             comment.setTimestamp(lTime);
             comment.setUserId(sUserName);
             comment.setComment(msg);
             
             cs.createComment(comment);
             
         }catch(Exception e){
             log.error(e.getMessage(),e);
         }
         
    }
    
    // Splits the text on ";" and rounds each amount to two places with MathFunctions.round. Each
    // amount is formatted with a space as grouping separator, a dot as decimal separator and at
    // least two fraction digits, and the pieces are rejoined with ";". Blank input is returned
    // unchanged.
    public static String changeDoubleFormat(String sIn){
    	
        if(StringUtils.isNotBlank(sIn)){
            // The pattern also sets the negative subpattern; the following calls overwrite the
            // grouping and separator settings.
            DecimalFormat twoDForm = new DecimalFormat("# ###.##;-# ###.##");
            twoDForm.setMinimumFractionDigits(2);
            twoDForm.setGroupingUsed(true);
            twoDForm.setGroupingSize(3);
            DecimalFormatSymbols symbols = twoDForm.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            symbols.setDecimalSeparator('.');
            twoDForm.setDecimalFormatSymbols(symbols);
                        
            String[] sAmount = sIn.split(";");
            sIn="";
            for (String amount : sAmount) {
            	// Empty pieces between separators are formatted as zero, so their position in the
            	// list is kept.
            	if(amount.compareToIgnoreCase("")!=0){
                    double tmp=Double.valueOf(amount).doubleValue();
                    tmp = MathFunctions.round(tmp,2);
            		sIn+= twoDForm.format(tmp)+";";
            	}else{
                    double tmp=Double.valueOf(0).doubleValue();
            		sIn+= twoDForm.format(tmp)+";";
            	}
                        
            }
            // Removes the ";" added after the last amount.
            sIn = sIn.substring(0, sIn.length()-1);
                        
        }
        
        
    	return sIn;
    }
    
    // Returns "" for an empty array or for an index at or past the end; a negative index still
    // throws.
    public static String getValueFromTable(String[] tTable, int index){
       String sResult=""; 
       
        if(tTable.length>0 && index<tTable.length)
            sResult=tTable[index];
        
        return sResult;
    }
    
    // Returns "1;2;...;n", where n is the number of ";"-separated pieces. For example, "a;b;c"
    // gives "1;2;3", and "" also gives "1" because split returns one empty piece.
    public static String setTableNum(String sTable){
    	String sNum = "";
    	
    	String [] fTable  = sTable.split(";");
    	int iSize = fTable.length;
    	
    	// Each number is followed by ";", and cutLastChar then drops the last one.
    	for(int i =1; i<=iSize; i++)
    		sNum+=(i+";");
    
    	sNum = cutLastChar(sNum);
    	
    	return sNum;
    }
    
    // Drops the last character; an empty string is returned unchanged.
    public static String cutLastChar(String sIn){
    	if(sIn.length()>0)
    		sIn = sIn.substring(0, sIn.length()-1);
    	
    	return sIn;
    }
    
  // Returns the value column for the given VAT code from the first matching row, or "" when there
  // is no match or an SQLException occurs.
  public static String getDelOracleVatCode(String vat) {
            String sQuery = "select distinct value oracleCode from pm_custom_vat_delegacje where kod_vat = ?";
            String sOrcleCode = "";

            Connection con = null;
            try {
                con = DBUtils.connectToDB();
                PreparedStatement ps = con.prepareStatement(sQuery);
                ps.setString(1, vat);
                ResultSet rs = ps.executeQuery();
                // The column alias oracleCode is read back as "oraclecode"; this works because
                // JDBC matches column labels without regard to case.
                if (rs.next()) {
                    sOrcleCode = rs.getString("oraclecode");
                }
            } catch (SQLException e) {
                log.error("Exception: " + e.getMessage());
            } finally {
                try {
                    if (con != null) {
                        con.close();
                    }
                } catch (SQLException e) {
                    log.error("Functions - Problems while executing procedure (getDelOracleVatCode)");
                }
            }

            return sOrcleCode;
        }
}
