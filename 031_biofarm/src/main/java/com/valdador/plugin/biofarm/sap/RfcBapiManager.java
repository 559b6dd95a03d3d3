/*
 * Wraps SAP Java Connector (JCo) remote function calls in static helpers that all follow the same
 * path. A public method takes connection Properties (as built by getDestinationPropertiesFromUI),
 * a destination name and a function name. It hands the properties to the registered
 * MyDestinationDataProvider, pings the destination through executeCalls, and fetches the function
 * from that destination's repository through getJCoFunction. Several methods only read metadata of
 * the unexecuted function: parameter names and types, structures, table names and a table
 * template. The executing methods fill inputs from maps, run the function inside a JCoContext
 * session, call BAPI_TRANSACTION_COMMIT after it, call BAPI_TRANSACTION_ROLLBACK when a
 * JCoException follows, and end the session in finally. The static destinationDataProvider must be
 * set before any public method runs, and useBAPIWithDestinationDataProvider refills the static
 * RETURNTABLE with the function's RETURN messages.
 */
package com.valdador.plugin.biofarm.sap;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.valdador.plugin.biofarm.hook.MyDestinationDataProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has no instance fields or instance methods; every member is static, so callers use it only
 * through its static methods and the two public static fields below.
 */
public class RfcBapiManager {
 
    private static final Logger log = LoggerFactory.getLogger(RfcBapiManager.class);
    
    /**
     * Rows of the RETURN table gathered by the last useBAPIWithDestinationDataProvider call, one
     * map per row keyed by column name. That method replaces it with a new empty list on entry,
     * and setReturnTable appends to it. Its contents therefore describe only the most recent such
     * call and are discarded by the next one. It is not initialised here.
     */
    public static List<HashMap<String, Object>> RETURNTABLE;
    /**
     * Must be assigned before any public method that talks to SAP is called; each of them throws
     * IllegalStateException while it is null. Every call passes its connection properties to this
     * one shared provider under the given destination name.
     */
    public static MyDestinationDataProvider destinationDataProvider;
    
    /**
     * Method for creating SAP connection (destination)
     * @param destName
     * @return
     * @throws JCoException 
     */
    protected static JCoDestination executeCalls(String destName) throws JCoException {
        // Looks the destination up by name and pings it. An unreachable host or a rejected logon
        // therefore surfaces here as a JCoException, before any function is fetched, and only a
        // destination that answered the ping is returned to the caller.
        log.trace("************ executeCalls(destName="+destName + ") ************");

        JCoDestination dest = null;
                
        try {    
            // Destination created with DestinationDataProvider environment, so we don't create it and we just start to work on it
            dest = JCoDestinationManager.getDestination(destName);  
            // A real round trip to the system; if it fails, the JCoException reaches the catch
            // below and is rethrown unchanged, so no destination is returned.
            dest.ping();
            log.info("Destination " + destName + " is ok");
            
            return dest;
        }
        catch (JCoException e) {
            throw e;
        }    
    }
         
    /**
     * Method for creating JCo function for SAP call
     * @param dest
     * @param funcName
     * @return
     * @throws JCoException 
     */
    protected static JCoFunction getJCoFunction(JCoDestination dest, String funcName) throws JCoException {
        // Asks the destination's repository for the function's metadata and returns a function
        // object built from it, with no values set and not yet executed. Every caller dereferences
        // the result directly, so funcName must be a function known to that system's repository.
        log.trace("************ getJCoFunction(dest, funcName=" + funcName + ") ************");
            
        JCoFunction function = null;
        
        try {                                        
            // getRepository can itself contact the system, so repository errors arrive here as
            // JCoException and are rethrown by the catch below.
            function = dest.getRepository().getFunction(funcName);
        
            return function;
        }
        
        catch (JCoException e) {
            throw e;
        }
    }
    
    /**
     * Method to calculate the duration of the RFC execution
     * @param duration
     * @return
     */
    protected static String RFCExecutionDuration(long duration) {
        // Splits a millisecond count into days, hours, minutes, seconds and milliseconds, then
        // prints the units from the largest non-zero one downward with Polish labels. Example:
        // 90061001 ms gives 1 day, 1 hour, 1 minute, 1 second and 1 ms. 1500 ms gives only the
        // seconds and milliseconds parts, 1 and 500. 0 ms, or any negative value, gives the fixed
        // text for below one millisecond, because no unit is then greater than zero.
        log.trace("************ RFCExecutionDuration(duration=" + String.valueOf(duration) + ") ************");

        String res = "";
        
        try {
            //milliseconds
            long different = duration;
            long days = TimeUnit.MILLISECONDS.toDays(different);
            // Each smaller unit is its total count minus the whole larger units already counted.
            // Example: toHours(90061001) is 25, and toDays gives 1 day worth 24 hours, so hours =
            // 1; minutes follow the same way as 1501 - 1500 = 1.
            long hours = TimeUnit.MILLISECONDS.toHours(different) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(different));
            long minutes = TimeUnit.MILLISECONDS.toMinutes(different) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(different));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(different) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(different));
            // toMillis on a millisecond value returns it unchanged, so this is the remainder below
            // one second, e.g. 90061001 - 90061000 = 1.
            long miliseconds = TimeUnit.MILLISECONDS.toMillis(different) - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(different));
            
            // These checks pick only the leading unit; every smaller unit is printed even when it
            // is zero. So 3600000 ms prints 1 hour followed by 0 minutes, 0 seconds and 0
            // milliseconds.
            if(days > 0) { res = days + " dni, " 
                                    + hours + " godzin, " 
                                    + minutes + " minut, " 
                                    + seconds + " sekund, " 
                                    + miliseconds + " milisekund"; 
            }
            else if(hours > 0) {    res = hours + " godzin, " 
                                    + minutes + " minut, " 
                                    + seconds + " sekund, " 
                                    + miliseconds + " milisekund"; 
            }
            else if(minutes > 0) {  res = minutes + " minut, " 
                                    + seconds + " sekund, " 
                                    + miliseconds + " milisekund";  
            }
            else if(seconds > 0) {  res = seconds + " sekund, " 
                                    + miliseconds + " milisekund"; 
            }
            else if(miliseconds > 0) {  res = miliseconds + " milisekund";}
            else { res = "ponizej jednej milisekundy"; }
        }
        catch(Exception e) {
            // Any failure becomes a fixed error text instead of propagating, so the success log in
            // useBAPIWithDestinationDataProvider cannot fail because of the duration.
            log.error(e.getMessage(), e);
            res = "Blad podczas obliczania czasu";
        }
        
        return res;
    }
    
    /**
     * Method which execute SAP FUNCTION BAPI_TRANSACTION_COMMIT 
     * @param dest
     * @throws JCoException 
     */
    protected static void commitTransaction(JCoDestination dest) throws JCoException {
        // Runs BAPI_TRANSACTION_COMMIT on the given destination and only logs the fields of its
        // RETURN export structure; an error reported in that structure does not raise anything.
        // The executing methods call it between JCoContext.begin and JCoContext.end, so the commit
        // goes through the same stateful session as the function call it confirms.
        log.trace("************ commitTransaction(dest) ************");

        JCoFunction function = null; 
        String funcName = "BAPI_TRANSACTION_COMMIT";
        JCoParameterList parameters = null;
        JCoStructure structure = null;
        
        try {
        
            function = getJCoFunction(dest, funcName);
        
            // None of the commit function's import parameters are set here, so it runs with their
            // default values.
            function.execute(dest);
            
            parameters = function.getExportParameterList();
            
            // A missing export list and a missing RETURN structure both just log the same message,
            // and the method still completes normally.
            if(parameters != null) {
                structure = parameters.getStructure("RETURN");
                if(structure != null) {
                    log.info("Wyswietlanie zawartosci parametru RETURN dla operacji commit");
                    // Each field is logged as name=value, with an empty string standing in for a
                    // null value.
                    JCoFieldIterator iter = structure.getFieldIterator();
                    while (iter.hasNextField()) {                                                    
                        JCoField field = iter.nextField();
                        if(field != null) {
                            String sName = field.getName();
                            Object oValue = field.getValue();
                            String sValue = "";
                            if(oValue != null) {
                                sValue = oValue.toString();
                            }
                            log.info(sName+"="+sValue);
                        }                                            
                    }
                }
                else {
                    log.info("Brak struktury RETURN w wynikach funkcji " + funcName);
                }                
            }
            else {
                 log.info("Brak struktury RETURN w wynikach funkcji " + funcName);
            }
            log.info("Zakonczono operacje komitowania transakcji");
        }
        catch (JCoException e) {
            throw e;
        }
    }
    
    /**
     * Method which execute SAP FUNCTION BAPI_TRANSACTION_ROLLBACK 
     * @param dest
     * @throws JCoException 
     */
    protected static void rollbackTransaction(JCoDestination dest) throws JCoException {
        // Same shape as commitTransaction, but for BAPI_TRANSACTION_ROLLBACK: it executes the
        // function on the destination and logs the RETURN structure fields without acting on them.
        // The executing methods call it only from their JCoException handlers, before finally ends
        // the session.
        log.trace("************ rollbackTransaction(dest) ************");

        JCoFunction function = null; 
        String funcName = "BAPI_TRANSACTION_ROLLBACK";
        JCoParameterList parameters = null;
        JCoStructure structure = null;
        
        try { /*ROLLBACK*/
            function = getJCoFunction(dest, funcName);
            
            // If this call fails, its JCoException propagates to the caller's handler, which then
            // throws it in place of the exception that caused the rollback.
            function.execute(dest);
            
            parameters = function.getExportParameterList();
                
            if(parameters != null) {
                structure = parameters.getStructure("RETURN");
                if(structure != null) {
                    log.info("Wyswietlanie zawartosci parametru RETURN dla operacji rollback");
                    JCoFieldIterator iter = structure.getFieldIterator();
                    while (iter.hasNextField()) {                                                    
                        JCoField field = iter.nextField();
                        if(field != null) {
                            String sName = field.getName();
                            Object oValue = field.getValue();
                            String sValue = "";
                            if(oValue != null) {
                                sValue = oValue.toString();
                            }
                            log.info(sName+"="+sValue);
                        }                                            
                    }
                }
                else {
                    log.info("Brak struktury RETURN w wynikach funkcji " + funcName);
                }                
            }
            else {
                 log.info("Brak struktury RETURN w wynikach funkcji " + funcName);
            }
            log.info("Zakonczono operacje rollback'u transakcji");
            
        }
        catch (JCoException e) {
            throw e;
        }
    }
    
    /**
     * Method which allows us to take all data from SAP FUNCTION return table
     * @param function
     * @param funcName
     */
    protected static void setReturnTable(JCoFunction function, String funcName) {
        // Copies every row of the function's RETURN table parameter into RETURNTABLE as a
        // column-name-to-value map. No exception escapes it. A function without a RETURN table
        // lands in the outer catch, which only logs that the table is missing. So does a null
        // function, as when the caller failed before fetching it. A row that fails to copy is
        // logged and skipped. It appends to RETURNTABLE, which useBAPIWithDestinationDataProvider
        // sets to a new list before any call to this method.
        log.trace("************ setReturnTable(function, funcName=" + funcName + ") ************");

        JCoParameterList returnParam = null;
        JCoTable returnTab = null;
        HashMap<String, Object> oneRow = null;
        
        try {
           log.info("Pobieranie tabeli RETURN");
           // A function with no table parameters gives null here, and the method ends without
           // adding or logging anything further.
           returnParam = function.getTableParameterList();
           if(returnParam != null) {
                returnTab = returnParam.getTable("RETURN");
                // An empty RETURN table adds nothing and only logs that no errors were recorded
                // for the function.
                if(returnTab.getNumRows() > 0) {
                    returnTab.firstRow();
                    for(int i=0; i<returnTab.getNumRows(); i++) {
                        oneRow = new HashMap<>();
                        try {
                            // setRow moves the table cursor, so the field iterator and getValue
                            // below read row i and not the row firstRow selected.
                            returnTab.setRow(i);
                            JCoFieldIterator iterator = returnTab.getFieldIterator();
                            while (iterator.hasNextField()) {                                                        
                                JCoField field = iterator.nextField(); 
                                if(field != null) {
                                    String fieldName = field.getName();
                                    // The value is read back through the table by column name,
                                    // which yields the value of the row the cursor was moved to.
                                    Object fieldValue = returnTab.getValue(fieldName);

                                    oneRow.put(fieldName, fieldValue);
                                }                            
                            }
                            // A fresh map per row is added only after all its columns are read, so
                            // a row that fails midway never reaches the list.
                            RETURNTABLE.add(oneRow);
                        }
                        catch(Exception e) {
                            log.error(e.getMessage(), e);
                        }
                    }
                }
                else {
                    log.info("Brak bledow zalogowanych w RETURN podczas wykonania funkcji " + funcName);
                }
            }                            
        }
        catch(Exception e) {
            log.info("Brak tabeli RETURN w funkcji " + funcName);
        }
    }
    
    /**
     * Method for create Properties instance with input data to connect with destination instance
     * @param hostName
     * @param sysNr
     * @param client
     * @param user
     * @param password
     * @param language
     * @return
     * @throws Exception 
     */
    public static Properties getDestinationPropertiesFromUI(
        final String hostName,
        final String sysNr,
        final String client,
        final String user,
        final String password,
        final String language
    ) throws Exception {
        // Builds the JCo client logon properties that the other public methods pass to the
        // provider: application server host, system number, client, user, password and logon
        // language. Only host, system number and language are written to the trace log. Properties
        // extends Hashtable, so a null argument makes setProperty throw NullPointerException,
        // which the catch below rethrows unchanged.
        log.trace("************ getDestinationPropertiesFromUI(hostName="+hostName
            + ", sysNr="+sysNr
            + ", client, user, password, language=" + language + ") ************");
    
        try {
            // Prepare connection properties
            Properties connectProperties = new Properties();
     
            // Fill data from input                                         
            connectProperties.setProperty("jco.client.ashost", hostName);
            connectProperties.setProperty("jco.client.sysnr", sysNr);
            connectProperties.setProperty("jco.client.client", client);
            connectProperties.setProperty("jco.client.user", user);
            connectProperties.setProperty("jco.client.passwd", password);
            connectProperties.setProperty("jco.client.lang", language);
            
            // A new Properties object is created on each call; nothing is kept in the class.
            return connectProperties;
        }
        catch(Exception e) {
            throw e;
        }          
    }              
        
    /**
     * Method which read parameters of given SAP FUNCTION.
     * @param connectProperties
     * @param destName
     * @param funcName
     * @return
     * @throws Exception
     * @throws JCoException
     * @throws IllegalStateException 
     */
    public static HashMap<String, String> getBAPIFunctionParamsWithDestinationDataProvider(
            Properties connectProperties,
            String destName, 
            String funcName
    ) throws Exception, JCoException, IllegalStateException {
        // Reads the import parameter metadata of a function without executing it. For each import
        // parameter the result maps its name to its JCo type name as text. Parameters with an
        // empty name or type are left out, and a function without import parameters yields an
        // empty map. Like every public method, it first reconfigures the shared provider and pings
        // the destination.
        log.trace("************ getBAPIFunctionParamsWithDestinationDataProvider(connectProperties, destName=" + destName + ", funcName=" + funcName + ") ************");
        
        HashMap<String, String> functionParams = new HashMap<>();
        MyDestinationDataProvider myProvider = destinationDataProvider;       
        JCoDestination dest = null;                        
        JCoFunction function = null;
        JCoParameterList parametersList = null;
        
        try {
            // Checked before anything else, so a missing provider fails at once with no SAP round
            // trip.
            if(destinationDataProvider == null) {
                throw new IllegalStateException("DestinationDataProvider nie został zarejestrowany");
            }
            else {                
                myProvider = destinationDataProvider;
                // The provider receives this call's properties for destName before executeCalls
                // looks the destination up; swapping the two steps would fetch the destination
                // before the provider had been handed them.
                myProvider.changeProperties(destName, connectProperties);
                dest = executeCalls(destName);                          
                
                log.info("Pobieranie funkcji " + funcName);
                function = getJCoFunction(dest, funcName);
                log.info("Pobieranie parametrow funkcji " + funcName);
                // Only the function object's metadata is read; execute is never called in this
                // method.
                parametersList = function.getImportParameterList();
                
                // getImportParameterList returns null for a function with no import parameters, in
                // which case the empty map is returned.
                if(parametersList != null) {
                    JCoFieldIterator fieldIterator = parametersList.getFieldIterator();
                    while(fieldIterator.hasNextField()) {
                        JCoField field = fieldIterator.nextField();
                        if(field != null) {
                            String name = field.getName();
                            String type = field.getTypeAsString();
                            if(StringUtils.isEmpty(name) == false && StringUtils.isEmpty(type) == false)
                                functionParams.put(name, type);
                        } 
                    }
                }                
            }
            return functionParams;               
        }
        catch(JCoException e) {
            throw e;
       }
       catch(IllegalStateException providerAlreadyRegisteredException) {
            // The IllegalStateException raised above for a missing provider passes through this
            // handler unchanged.
            throw providerAlreadyRegisteredException;
        }
        catch(Exception e) {
            throw e;
       }
    }
    
    /**
     * Method to get export parameters from given SAP FUNCTION. Arguements are: Properties, SAP destination name and SAP FUNCTION name.
     * @param connectProperties
     * @param destName
     * @param funcName
     * @return
     * @throws Exception
     * @throws JCoException
     * @throws IllegalStateException 
     */
    public static HashMap<String, String> getBAPIFunctionExportsWithDestinationDataProvider(
            Properties connectProperties,
            String destName, 
            String funcName
    ) throws Exception, JCoException, IllegalStateException {
        // Follows the same steps as getBAPIFunctionParamsWithDestinationDataProvider but reads the
        // export parameter list. The result maps the names of what the function would return to
        // their type names, and the function is never executed.
        log.trace("************ getBAPIFunctionExportsWithDestinationDataProvider(connectProperties, destName=" + destName + ", funcName=" + funcName + ") ************");
        
        HashMap<String, String> functionParams = new HashMap<>();
        MyDestinationDataProvider myProvider = null;       
        JCoDestination dest = null;            
        JCoFunction function = null;
        JCoParameterList parametersList = null;
        
        try {
            if(destinationDataProvider == null) {
                throw new IllegalStateException("DestinationDataProvider nie został zarejestrowany");
            }
            else {                
                myProvider = destinationDataProvider;
                myProvider.changeProperties(destName, connectProperties);
                dest = executeCalls(destName);                          
                
                log.info("Pobieranie funkcji " + funcName);
                function = getJCoFunction(dest, funcName);
                log.info("Pobieranie parametrow funkcji " + funcName);
                // null when the function has no export parameters, which leaves the map empty.
                parametersList = function.getExportParameterList();
                
                if(parametersList != null) {
                    JCoFieldIterator fieldIterator = parametersList.getFieldIterator();
                    while(fieldIterator.hasNextField()) {
                        JCoField field = fieldIterator.nextField();            
                        if(field != null) {
                            String name = field.getName();
                            String type = field.getTypeAsString();
                            if(StringUtils.isEmpty(name) == false && StringUtils.isEmpty(type) == false)
                                functionParams.put(name, type);
                        }
                    }
                }                
            }
            return functionParams;               
        }
        catch(JCoException e) {
            throw e;
       }
       catch(IllegalStateException providerAlreadyRegisteredException) {
            throw providerAlreadyRegisteredException;
        }
        catch(Exception e) {
            throw e;
       }
    }
    
    /**
     * Method to get and return import structure from given SAP FUNCTION.
     * @param connectProperties
     * @param destName
     * @param funcName
     * @param structName
     * @return
     * @throws Exception
     * @throws JCoException
     * @throws IllegalStateException 
     */
    public static JCoStructure getBAPIFunctionImportStructureWithDestinationDataProvider(
            Properties connectProperties,
            String destName, 
            String funcName, 
            String structName
    ) throws Exception, JCoException, IllegalStateException {
        // Returns the named structure from the import parameter list of an unexecuted function.
        // Its fields hold initial values, so only its layout and metadata are meaningful to the
        // caller. No session is opened and nothing is committed.
        log.trace("************ getBAPIFunctionImportStructureWithDestinationDataProvider(connectProperties, destName=" + destName + ", funcName=" + funcName + ", structName=" + structName + ") ************");
        
        JCoStructure structure = null;
        MyDestinationDataProvider myProvider = null;       
        JCoDestination dest = null;            
        JCoFunction function = null;
        JCoParameterList parametersList = null;
        
        try {
            if(destinationDataProvider == null) {
                throw new IllegalStateException("DestinationDataProvider nie został zarejestrowany");
            }
            else {                
                myProvider = destinationDataProvider;
                myProvider.changeProperties(destName, connectProperties);
                dest = executeCalls(destName);                          
                
                log.info("Pobieranie funkcji " + funcName);
                function = getJCoFunction(dest, funcName);
                log.info("Pobieranie parametrow funkcji " + funcName);
                // If the function has no import parameters, this list is null and the next lookup
                // fails with NullPointerException, which the generic catch rethrows.
                parametersList = function.getImportParameterList();   

                log.info("Pobieranie struktury " + structName);
                structure = parametersList.getStructure(structName);

                return structure;
            }               
        }
        catch(JCoException e) {
            throw e;
        }
        catch(IllegalStateException providerAlreadyRegisteredException) {
            throw providerAlreadyRegisteredException;
        }
        catch(Exception e) {
            throw e;
        }
    }
    
    /**
     * Method to get and return export structure from given SAP FUNCTION.
     * @param connectProperties
     * @param destName
     * @param funcName
     * @param structName
     * @return
     * @throws Exception
     * @throws JCoException
     * @throws IllegalStateException 
     */
    public static JCoStructure getBAPIFunctionExportStructureWithDestinationDataProvider(
            Properties connectProperties,
            String destName, 
            String funcName, 
            String structName
    ) throws Exception, JCoException, IllegalStateException {
        // Export-side counterpart of getBAPIFunctionImportStructureWithDestinationDataProvider.
        // The function is fetched but never executed, so the returned structure has the export
        // layout with initial values, not call results.
        log.trace("************ getBAPIFunctionExportStructureWithDestinationDataProvider(connectProperties, destName=" + destName + ", funcName=" + funcName + ", structName=" + structName + ") ************");
        
        JCoStructure structure = null;
        MyDestinationDataProvider myProvider = null;       
        JCoDestination dest = null;                        
        JCoFunction function = null;
        JCoParameterList parametersList = null;
        
        try {
            if(destinationDataProvider == null) {
                throw new IllegalStateException("DestinationDataProvider nie został zarejestrowany");
            }
            else {                
                myProvider = destinationDataProvider;
                myProvider.changeProperties(destName, connectProperties);
                dest = executeCalls(destName);                                    
                
                log.info("Pobieranie funkcji " + funcName);
                function = getJCoFunction(dest, funcName);
                log.info("Pobieranie parametrow funkcji " + funcName);
                // null for a function without export parameters, in which case the structure
                // lookup below fails with NullPointerException.
                parametersList = function.getExportParameterList();   

                log.info("Pobieranie struktury " + structName);
                structure = parametersList.getStructure(structName);
                
                return structure;
            }               
        }
        catch(JCoException e) {
            throw e;
        }
        catch(IllegalStateException providerAlreadyRegisteredException) {
            throw providerAlreadyRegisteredException;
        }
        catch(Exception e) {
            throw e;
        }
    }

    /**
     * Method for to get array of names from tables which are in result from SAP BAPI function.
     * 
     * @param connectProperties
     * @param destName
     * @param funcName
     * @return
     * @throws Exception
     * @throws JCoException
     * @throws IllegalStateException 
     */
    public static List<String> getBAPIFunctionTablesNamesWithDestinationDataProvider(
            Properties connectProperties,
            String destName, 
            String funcName
    ) throws Exception, JCoException, IllegalStateException {
        // Lists the names of a function's table parameters from metadata only, without executing
        // the function. Empty names are skipped, and a function without table parameters yields an
        // empty list. The order is the order of the field iterator over the table parameter list.
        log.trace("************ getBAPIFunctionTablesNamesWithDestinationDataProvider(connectProperties, destName=" + destName + ", funcName=" + funcName + ") ************");
        
        List<String> funcTablesNames = new ArrayList<>();        
        MyDestinationDataProvider myProvider = null;       
        JCoDestination dest = null;                        
        JCoFunction function = null;
        JCoParameterList results = null;
        
        try {
            if(destinationDataProvider == null) {
                throw new IllegalStateException("DestinationDataProvider nie został zarejestrowany");
            }
            else {                
                myProvider = destinationDataProvider;
                myProvider.changeProperties(destName, connectProperties);
                dest = executeCalls(destName);                          
                
                log.info("Downloading functions " + funcName);
                function = getJCoFunction(dest, funcName);
                log.info("Retrieve table names for function results " + funcName);
                results = function.getTableParameterList();
                
                if(results != null) {
                    JCoFieldIterator tablesIter = results.getFieldIterator();
                    while(tablesIter.hasNextField()) {
                        JCoField table = tablesIter.nextField();
                        if(table != null) {
                            String funcTableName = table.getName();
                            if(StringUtils.isEmpty(funcTableName) == false)
                                funcTablesNames.add(funcTableName);
                        }
                    }
                }              
            }
            return funcTablesNames;               
        }
        catch(JCoException e) {
            throw e;
        }
        catch(IllegalStateException providerAlreadyRegisteredException) {
            throw providerAlreadyRegisteredException;
        }
        catch(Exception e) {
            throw e;
        }
    } 
        
    /**
     * Method for to get column names of table which is in result from SAP BAPI Function. 
     * @param connectProperties
     * @param destName
     * @param funcName
     * @param tableName
     * @return table column names which are in result table
     * @throws Exception
     * @throws JCoException
     * @throws IllegalStateException 
     */
    public static List<String> getBAPITableColumnNamesWithDestinationDataProvider(
            Properties connectProperties,
            String destName, 
            String funcName, 
            String tableName
    ) throws Exception, JCoException, IllegalStateException {
        // Unlike the other metadata readers, this one executes the function, with no inputs set,
        // inside a stateful JCoContext session and commits it. It then returns the column names of
        // the named result table. A JCoException after the destination is known triggers a
        // rollback before it is rethrown. Once a destination exists, the session is ended in
        // finally on every path.
        log.trace("************ getBAPITableColumnNamesWithDestinationDataProvider(connectProperties, destName=" + destName + ", funcName=" + funcName + ", tableName=" + tableName + ") ************");
        
        List<String> columnNames = new ArrayList<>();
        MyDestinationDataProvider myProvider = null;       
        JCoDestination dest = null;                        
        JCoFunction function = null;
        JCoParameterList results = null;
        JCoTable table = null;
        
        try {
            if(destinationDataProvider == null) {
                throw new IllegalStateException("DestinationDataProvider nie został zarejestrowany");
            }
            else {                
                myProvider = destinationDataProvider;
                myProvider.changeProperties(destName, connectProperties);
                dest = executeCalls(destName);                          
                
                // begin ties the following calls to one connection session, so the function call
                // and the commit below run in the same session; outside it, JCo may run
                // consecutive calls on different connections.
                JCoContext.begin(dest);
                
                log.info("Downloading functions " + funcName);
                function = getJCoFunction(dest, funcName);
                log.info("Execute function" + funcName);                
                // Runs with no import or table parameters set, so the function receives only its
                // defaults.
                function.execute(dest);    
                
                // From here on the call is committed; a later failure that is not a JCoException
                // goes to the generic handler, which rethrows it without a rollback.
                commitTransaction(dest);
                        
                log.info("Retrieve table names for function results " + funcName);
                results = function.getTableParameterList();
                if(results != null) {
                    results = function.getTableParameterList();
                    log.info("Table download " + tableName);
                    // tableName must be a table parameter of this function; only the column names
                    // of the returned table are used, not its rows.
                    table = results.getTable(tableName);
                    
                    log.info("Retrieving table column names " + tableName);
                    JCoFieldIterator columnIter = table.getFieldIterator();
                    while(columnIter.hasNextField()) {
                        JCoField column = columnIter.nextField();
                        if(column != null) {
                            String columnName = column.getName();
                            if(StringUtils.isEmpty(columnName) == false)
                                columnNames.add(columnName);
                        }
                    }
                }                
            }
            return columnNames;               
        }
        catch(JCoException e) {
            // Rollback is attempted only when the destination was obtained. If the rollback itself
            // fails, its JCoException is thrown in place of the original one.
            try {                
                if(dest != null)
                    rollbackTransaction(dest);
            }
            catch(JCoException e1) {
                throw e1;
            }          
            throw e;
        }
        catch(IllegalStateException providerAlreadyRegisteredException) {
            throw providerAlreadyRegisteredException;
        }
        catch(Exception e) {
            throw e;
        }
        finally {
            // Runs on every exit once dest is set, including after a rethrow. A JCoException
            // thrown by end would replace any exception already propagating.
            try {
                if(dest != null)
                    JCoContext.end(dest); 
            }
            catch(JCoException e) {
                throw e;
            }
        }
    }
    
    /**
     * Method for to get string from table which are in result from SAP BAPI Function. 
     * @param connectProperties
     * @param destName
     * @param funcName
     * @param tableName
     * @param importParameters
     * @param tableParameters
     * @return the table which are in result of called SAP FUNCTION
     * @throws Exception
     * @throws JCoException
     * @throws IllegalStateException 
     */
    public static String showBAPITableWithDestinationDataProvider(
            Properties connectProperties,
            String destName, 
            String funcName, 
            String tableName,
            HashMap<String, Object> importParameters,
            HashMap<String, Object> tableParameters
    ) throws Exception, JCoException, IllegalStateException {
        // Fills import and table parameters from the given maps, executes the function in a
        // stateful session, commits, and returns the named result table as rendered by
        // JCoTable.toString. A null or empty map skips the corresponding filling step. Failure
        // handling matches getBAPITableColumnNamesWithDestinationDataProvider: rollback on
        // JCoException, and the session is ended in finally.
        log.trace("************ showBAPITableWithDestinationDataProvider(connectProperties, destName=" + destName + ", funcName=" + funcName + ", tableName=" + tableName + ", importParameters, tableParameters) ************");
        
        String tableContent = "";
        MyDestinationDataProvider myProvider = null;       
        JCoDestination dest = null;                        
        JCoFunction function = null;
        JCoParameterList importParametersList = null;
        JCoParameterList tableParametersList = null;
        JCoParameterList results = null; 
        JCoTable table = null;
        
        try {
            if(destinationDataProvider == null) {
                throw new IllegalStateException("DestinationDataProvider nie został zarejestrowany");
            }
            else {                
                myProvider = destinationDataProvider;
                myProvider.changeProperties(destName, connectProperties);
                dest = executeCalls(destName);                          
                
                // The session makes the function call and the commit that follows it share one
                // connection.
                JCoContext.begin(dest);
                
                log.info("Downloading functions " + funcName);
                function = getJCoFunction(dest, funcName);
                
                // With no import values given, the import parameter list is never fetched and the
                // function keeps its defaults.
                if(importParameters != null && importParameters.size() > 0) {
                    log.info("Downloading function parameters " + funcName);
                    importParametersList = function.getImportParameterList();
                    log.info("Supplementing the function parameters " + funcName);
                    Iterator<String> paramsIter = importParameters.keySet().iterator();
                    while(paramsIter.hasNext()) {
                        String paramName = paramsIter.next();
                        Object paramValue = importParameters.get(paramName);

                        // Each map entry is set by parameter name with the value passed as an
                        // Object. A name the list does not contain, or a value JCo cannot convert,
                        // makes setValue fail before the function runs.
                        importParametersList.setValue(paramName, paramValue);
                    }
                }                    
                
                if(tableParameters != null && tableParameters.size() > 0) {
                    log.info("Retrieving tabular parameters of functions" + funcName);
                    tableParametersList = function.getTableParameterList();
                    log.info("Supplementing the tabular parameters of the function " + funcName);
                    Iterator<String> paramsIter = tableParameters.keySet().iterator();
                    while(paramsIter.hasNext()) {
                        String paramName = paramsIter.next();
                        Object paramValue = tableParameters.get(paramName);

                        // Table parameters are set the same way, keyed by table parameter name,
                        // before execution.
                        tableParametersList.setValue(paramName, paramValue);
                    }               
                }

                log.info("Execute function " + funcName);                
                // All inputs are already in place; the call sends them and fills the function's
                // export and table parameters with the results.
                function.execute(dest);  
                
                // Committed directly after the call and before the result table is read, so a
                // failure while reading it does not undo the call.
                commitTransaction(dest);
                
                results = function.getTableParameterList();
                log.info("Table download " + tableName);
                table = results.getTable(tableName);
                
                // Only this text leaves the method; the JCoTable and function objects are dropped.
                tableContent = table.toString();                
            }     
            return tableContent;
        }
        catch(JCoException e) {
            // Same rollback rule as the column-name reader: attempted only with a known
            // destination, and a rollback failure replaces the original exception.
            try {                 
                if(dest != null)
                    rollbackTransaction(dest);
            }
            catch(JCoException e1) {
                throw e1;
            }
            throw e;
        }
        catch(IllegalStateException providerAlreadyRegisteredException) {
            throw providerAlreadyRegisteredException;
        }
        catch(Exception e) {
            throw e;
        }
        finally {
            // Ends the stateful session on every exit once the destination exists; an exception
            // from end replaces one already propagating.
            try {
                if(dest != null)
                    JCoContext.end(dest);
            }
            catch(JCoException e) {
                throw e;
            }
            
        }
    }
    
    /**
     * Method for to get specific JCoTable which is in SAP BAPI Function result table.
     * @param connectProperties
     * @param destName
     * @param funcName
     * @param tableName
     * @return JCoTable
     * @throws Exception
     * @throws JCoException
     * @throws IllegalStateException 
     */
    public static JCoTable getBAPITableParamWithDestinationDataProvider(
            Properties connectProperties,
            String destName, 
            String funcName, 
            String tableName
    ) throws Exception, JCoException, IllegalStateException {
        // Returns the named table parameter of an unexecuted function. The table carries the
        // parameter's column layout from the repository but holds no call results. No session is
        // opened and nothing is committed.
        log.trace("************ getBAPITableParamWithDestinationDataProvider(connectProperties, destName=" + destName + ", funcName=" + funcName + ", tableName=" + tableName + ") ************");
        
        MyDestinationDataProvider myProvider = null;
        JCoDestination dest = null;
        JCoFunction function = null;
        JCoParameterList results = null;
        JCoTable table = null;
        
        try {
            if(destinationDataProvider == null) {
                throw new IllegalStateException("DestinationDataProvider nie został zarejestrowany");
            }
            else {                
                myProvider = destinationDataProvider;
                myProvider.changeProperties(destName, connectProperties);
                dest = executeCalls(destName);                          
                
                log.info("Downloading function " + funcName);
                function = getJCoFunction(dest, funcName);
                
                // A function without table parameters gives null here, so the getTable call below
                // fails with NullPointerException, which the generic catch rethrows.
                results = function.getTableParameterList();
                log.info("Table download " + tableName);
                table = results.getTable(tableName);
                
                return table;
            }                    
        }        
        catch(JCoException e) {
            throw e;
        }
        catch(IllegalStateException providerAlreadyRegisteredException) {
            throw providerAlreadyRegisteredException;
        }
        catch(Exception e) {
            throw e;
        }        
    }
    
    /**
     * Method to get result from SAP BAPI Function. Execute this function and return result values as HashMap<String, Object>
     * @param connectProperties
     * @param destName
     * @param funcName
     * @param resultType
     * @param tableName
     * @param importParameters
     * @param tableParameters
     * @param whatToGet
     * @return result values from BAPI function
     * @throws Exception
     * @throws JCoException
     * @throws IllegalStateException 
     */
    public static List<HashMap<String, Object>> useBAPIWithDestinationDataProvider(
            Properties connectProperties,
            String destName, 
            String funcName, 
            String resultType,
            String tableName,
            HashMap<String, Object> importParameters,
            HashMap<String, Object> tableParameters,
            List<String> whatToGet
    ) throws Exception, JCoException, IllegalStateException {
        // Main execution path. It resets RETURNTABLE, reconfigures the provider, pings the
        // destination and opens a stateful session. It then fills import and table parameters from
        // the maps, executes, commits, and collects the RETURN rows into RETURNTABLE. Finally it
        // converts results according to resultType. TABLE turns each row of tableName into a map,
        // and FIELDS turns the export parameters into one map. Any other non-null value throws
        // after the commit, and null returns an empty list. When non-empty, whatToGet limits each
        // map to those names.
        log.trace("************ useBAPIWithDestinationDataProvider(connectProperties, destName=" + destName + ", funcName=" + funcName + ", resultType=" + resultType + ", tableName=" + tableName + ", importParameters, tableParameters, whatToGet) ************");
        
        // Taken before connecting, so the logged duration covers provider setup, ping, call,
        // commit and result conversion.
        long startTime = new Date().getTime();
        List<HashMap<String, Object>> resultsList = new ArrayList<>();
        HashMap<String, Object> oneResult = null;      
        MyDestinationDataProvider myProvider = null;
        JCoDestination dest = null;
        JCoFunction function = null;        
        JCoParameterList importParametersList = null;
        JCoParameterList tableParametersList = null;
        JCoParameterList results = null;
        JCoTable table = null;
        // Reset before anything can fail, so after the call returns or throws, RETURNTABLE holds
        // only rows gathered during this call.
        RETURNTABLE = new ArrayList<>();
        
        try {
            if(destinationDataProvider == null) {
                throw new IllegalStateException("DestinationDataProvider nie został zarejestrowany");
            }
            else {                
                myProvider = destinationDataProvider;
                myProvider.changeProperties(destName, connectProperties);
                dest = executeCalls(destName);
                
                // Opened after the ping succeeded; from here finally is responsible for ending it
                // on every exit.
                JCoContext.begin(dest);
                
                log.info("Downloading function " + funcName);
                function = getJCoFunction(dest, funcName);
                
                // Skipped when the map is null or empty, which leaves the function's import
                // parameters at their defaults.
                if(importParameters != null && importParameters.size() > 0) {
                    log.info("Downloading function parameters " + funcName);
                    importParametersList = function.getImportParameterList();
                    log.info("Supplementing the function parameters " + funcName);
                    Iterator<String> paramsIter = importParameters.keySet().iterator();
                    while(paramsIter.hasNext()) {
                        String paramName = paramsIter.next();
                        Object paramValue = importParameters.get(paramName);
                        
                        importParametersList.setValue(paramName, paramValue);
                    }
                }                    
                
                // Same rule for table parameters: only a non-empty map causes the table parameter
                // list to be fetched and filled.
                if(tableParameters != null && tableParameters.size() > 0) {
                    log.info("Retrieving tabular parameters of functions " + funcName);
                    tableParametersList = function.getTableParameterList();
                    log.info("Supplementing the tabular parameters of the function " + funcName);
                    Iterator<String> paramsIter = tableParameters.keySet().iterator();
                    while(paramsIter.hasNext()) {
                        String paramName = paramsIter.next();
                        Object paramValue = tableParameters.get(paramName);                        
                        
                        tableParametersList.setValue(paramName, paramValue);
                    }               
                }
                
                log.info("Execute function " + funcName);
                function.execute(dest);
                
                // Commit runs before any result is read, so failures in the conversion below
                // cannot undo the SAP call.
                commitTransaction(dest);
                
                // RETURN messages are collected before result conversion, so they are already in
                // RETURNTABLE even if conversion throws.
                setReturnTable(function, funcName);
                        
                log.info("Downloading the results of the function execution " + funcName);
                // Matched case-insensitively, so table, Table and TABLE all select this branch.
                if(resultType != null && resultType.equalsIgnoreCase("TABLE")) {
                    results = function.getTableParameterList();
                    log.info("Table download " + tableName);
                    table = results.getTable(tableName);

                    table.firstRow();
                    log.info("Downloading next table records " + tableName);
                    // Example: a result table of three rows with whatToGet = [A, B] yields three
                    // maps, each holding only A and B of its row. With whatToGet null or empty,
                    // each map holds every column of its row.
                    for(int i=0; i<table.getNumRows(); i++) {
                        try {
                            table.setRow(i);  
                            oneResult = new HashMap<>();
                            if(whatToGet != null && whatToGet.size() > 0) {
                                for(String resultName : whatToGet) {
                                    // A name that is not a column makes getValue throw. The catch
                                    // below logs only the message and drops that whole row, and
                                    // the loop goes on with the next one.
                                    Object resultValue = table.getValue(resultName);  
                                    
                                    oneResult.put(resultName, resultValue);
                                }
                            }
                            else {
                                JCoFieldIterator iterator = table.getFieldIterator();
                                while (iterator.hasNextField()) {                                                        
                                    JCoField field = iterator.nextField();   
                                    if(field != null) {
                                        String fieldName = field.getName();
                                        Object fieldValue = table.getValue(fieldName);  
                                        
                                        oneResult.put(fieldName, fieldValue);
                                    }                            
                                }                                                
                            }                           
                            // A map is added only after every requested value was read, so a
                            // partially filled row never reaches the result list.
                            resultsList.add(oneResult);                               
                        }
                        catch(Exception e) {
                            // Per-row failures are swallowed here; the caller sees only fewer maps
                            // than the table has rows.
                            log.error(e.getMessage());
                        }                        
                    }                                   
                }
                else if(resultType != null && resultType.equalsIgnoreCase("FIELDS")) {
                    // FIELDS produces exactly one map from the export parameters. Unlike the TABLE
                    // branch, a failing name in whatToGet is not caught here, so the whole call
                    // fails through the generic handler.
                    results = function.getExportParameterList();
                    oneResult = new HashMap<>();
                    if(whatToGet != null && whatToGet.size() > 0) {
                        for(String resultName : whatToGet) {
                            Object resultValue = results.getValue(resultName);
                            oneResult.put(resultName, resultValue);
                        }
                    }
                    else {
                        JCoFieldIterator iterator = results.getFieldIterator();                        
                        while (iterator.hasNextField()) {                      
                            JCoField field = iterator.nextField();   
                            if(field != null) {
                                String fieldName = field.getName();
                                // Values are taken straight from the iterated field here, while
                                // the TABLE branch reads them back by name from the current row.
                                Object fieldValue = field.getValue();
                                
                                oneResult.put(fieldName, fieldValue);
                            }                            
                        }
                    }
                    resultsList.add(oneResult);                    
                }

                else if(resultType != null) {
                    // Thrown after execute and commit, so the call stays committed. The generic
                    // handler collects RETURN rows again and rethrows this exception.
                    throw new Exception("Unknown expected type of function execution result " + funcName);
                }
                else {
                    // With no resultType the function still runs and commits, and an empty list is
                    // returned; RETURNTABLE may still hold messages.
                    log.info("The type of result to be downloaded has not been defined");
                }
                
                long stopTime = new Date().getTime();                
                // Logged only on the success path; none of the failing paths report a duration.
                log.info("Execute function " + funcName + " ended. Duration: " + RFCExecutionDuration(stopTime - startTime));
            }                        
            return resultsList;
        }
        catch(JCoException e) {
            // Collects RETURN rows from the failed call before rolling back. If the failure came
            // before the function was fetched, function is null and setReturnTable only logs.
            setReturnTable(function, funcName);
            try {                 
                if(dest != null)
                    rollbackTransaction(dest);
            }
            catch(JCoException e1) {
                // A failed rollback replaces the original JCoException as the one the caller
                // receives.
                throw e1;
            }
            throw e;
        }
        catch(IllegalStateException providerAlreadyRegisteredException) {
            // When raised by the provider check, function is still null, so setReturnTable only
            // logs that no RETURN table exists.
            setReturnTable(function, funcName);
            throw providerAlreadyRegisteredException;
        }
        catch(Exception e) {
            // Other failures collect RETURN rows and are rethrown without any rollback call.
            setReturnTable(function, funcName);
            throw e;
        }
        finally {
             try {
                 // Ends the stateful session on every exit after the destination was obtained. If
                 // end throws, that JCoException replaces any exception already propagating.
                 if(dest != null)
                    JCoContext.end(dest);
             }
             catch(JCoException e) {
                 throw e;
             }
        }
    }
}
