package com.valdador.plugin.jasfbgclient.costdocuments.booking;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Klasa budująca wywołanie procedury bazodanowej wraz z jej parametrami.
 * Proces definicji parametrów wygląda następująco: 1) Tworzymy instancję
 * obiektu wybierając nazwę procedury 2) Dodajemy parametry metodami
 * addXxx() - W zaleznosci od typu parametru rozrozniamy nastepujace metody: *
 * addValue() - dodaje do procedury parametr * addByIdAsString() - w pwData
 * kontekście procesu odnajduje parametr o wskazanym kluczu i dodaje jego
 * wartosc typu String do procedury * addByIdAsDate() - w pwData kontekście
 * procesu odnajduje parametr o wskazanym kluczu i dodaje jego wartosc jako
 * datę, parsując ją formatem yyyy-MM-dd
 */
public class ClientProcedureGenerator {

    public enum ProcedurName {

        /**
         * The leading "? =" is the function result, so it takes JDBC index 1 and the real
         * parameters start at index 2.
         */
        WST_DOKUMENT("? = call EGERIA_API_DOKUMENT.DOKUMENT_WSTAW"),
        WST_POZYCJE("? = call EGERIA_API_DOKUMENT.POZYCJA_WSTAW");

        ProcedurName(String name) {
            this.name = name;
        }
        private String name;
    }

    private ClientProcedureGenerator.ProcedurName procedurName;
    private Map<String, Object> pwData;
    private int numberOfParameters;
    private StringBuilder parameterPart;
    private StringBuilder parameterPartAsCallable;
    private static Logger log = Logger.getLogger(ClientProcedureGenerator.class);
    private Map<Integer, Object> callableParameters;
    /**
     * One formatter is shared by every instance; its pattern matches the TO_DATE mask 'yyyy-mm-dd'
     * written into the text form of the call.
     */
    private static final SimpleDateFormat MPM_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public ClientProcedureGenerator(ClientProcedureGenerator.ProcedurName procedurName, Map<String, Object> pwData) {
        this.procedurName = procedurName;
        this.pwData = pwData;
        this.parameterPart = new StringBuilder();
        this.parameterPartAsCallable = new StringBuilder();
        this.callableParameters = new HashMap<Integer, Object>();
        this.numberOfParameters = 0;
    }

    /**
     * Wybiera wartosc z pwData o kluczu sId i dodaje parameter o nazwie name
     * do procedury. Uwaga parameter utworzony tą metoda przyjmuje tylko
     * wartośc, ktora moze byc reprezentowana przez String.
     *
     * @param name nazwa parametru procedury
     * @param sId klucz pwData z którego ma być pobrana wartość do parametru
     */
    public void addByIdAsString(String name, String sId) {
        // A missing key logs an error and adds no parameter at all, neither a placeholder nor
        // NULL.
        Object oValue = pwData.get(sId);
        if (oValue == null) {
            log.error("Nie istnieje pole i od: " + sId);
            return;
        }
        String sValue = oValue.toString();
        addToCallableParameterMapIfNotExist(name, sValue);
        addValue(name, sValue, "'");
    }

    /**
     * Wybiera wartosc z pwData o kluczu sId i dodaje parameter o nazwie name
     * do procedury. Uwaga parameter generowany tą metoda przyjmuje tylko
     * wartośc, ktora moze byc reprezentowana przez datę, parsowaną formatem
     * MPM_DATE_FORMAT
     *
     * @param name nazwa parametru procedury
     * @param sId klucz pwData z którego ma być pobrana wartość do parametru
     */
    public void addByIdAsDate(String name, String sId) {
        Object oValue = pwData.get(sId);
        if (oValue == null) {
            log.error("Nie istnieje pole i od: " + sId);
            return;
        }
        String sValue = oValue.toString();
       
        Date date = convertToDate(sValue);
        // The typed Date is stored first, so it keeps the slot when addDateValue and addValue
        // later try to store the same index.
        addToCallableParameterMapIfNotExist(name, date);
        addDateValue(name, sValue);
    }
    
    private Date convertToDate(String sDate) {
        log.debug("parseDate: " + sDate);
        java.util.Date date = null;
        try {
            // On a parse failure the bound value falls back to the current date, e.g.
            // "2015-13-40x" binds today.
            date = MPM_DATE_FORMAT.parse(sDate);
        } catch (Exception ex) {
            log.error("parseFail");
            date = new java.util.Date();
        }
        Date result = new Date(date.getTime()); 
        return result;
    }

    /**
     * Metoda dodaje parametr numeryczny Jeśli parametr nie istnieje albo wystąpi rzut błędu, 
     * metoda wstawi w procedurę NULL
     *
     * @param name nazwa parametru procedury
     * @param sId klucz pwData z którego ma być pobrana wartość do parametru
     */
    public void addByIdAsNo(String name, String sId) {
        // A missing key, an unparsable string or a value that is neither String nor Double (such
        // as Integer) ends in the catch, which adds NULL.
        Object oValue = pwData.get(sId);
        try {
            if (oValue == null)
                throw new Exception("brak zmiennej " + name);
            
            double dValue = 0;
            if (oValue instanceof String) {
                String sValue = (String)oValue;
                dValue = Double.valueOf(sValue);
            }
            else
                dValue = (Double)oValue;
            
            addToCallableParameterMapIfNotExist(name, dValue);
            addValue(name, String.valueOf(dValue), "");
        } catch (Exception ex) {
            log.warn(ex.getMessage());
            addNullValue(name);
        }
    }

    /**
     * Metoda dodaje parametr long value
     *
     * @param name nazwa parametru procedury
     * @param value wartość parametru procedury
     */
    public void addValueAsLong(String name, Long value) {
        // A null value is not kept: HashMap.get returns null, so addValue stores "NULL" at the
        // same slot.
        addToCallableParameterMapIfNotExist(name, value);
        if (value == null) {
            addNullValue(name);
        } else {
            addValue(name, value.toString(), "");
        }

    }

    /**
     * Metoda dodaje parametr long value Jeśli parametr nie istnieje albo
     * wystąpi rzut błędu, metoda wstawi w procedurę NULL
     *
     * @param name nazwa parametru procedury
     * @param sId klucz pwData z którego ma być pobrana wartość do parametru
     */
    public void addByIdAsLong(String name, String sId) {
        // new Long rejects decimal text such as "100.00", and non-String values must already be
        // Long; both cases add NULL.
        Object oValue = pwData.get(sId);
        try {
            if (oValue == null)
                throw new Exception("brak zmiennej" + name);
            
            Long lValue = 0L;
            if (oValue instanceof String) {
                String sValue = (String)oValue;
                lValue = new Long(sValue);
            }
            else
                lValue = (Long)oValue;
            
            addToCallableParameterMapIfNotExist(name, lValue);
            addValue(name, lValue.toString(), "");
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            addNullValue(name);

        }
    }

    /**
     * Metoda dodaje parametr jako data, oraz ustawia jako parametr aktualna
     * datę
     *
     * @param name nazwa parametru procedury, który chcemy by odnosił
     * się do aktualnej daty
     */
    public void addCurrentDateValue(String name) {
        java.util.Date currentDate = new java.util.Date();
        Date sqlDate = new Date(currentDate.getTime());         
        String sCurrentaDate = MPM_DATE_FORMAT.format(currentDate);
        addToCallableParameterMapIfNotExist(name, sqlDate);
        addDateValue(name, sCurrentaDate);
    }

    /**
     * Metoda dodaje parametr jako data
     *
     * @param name nazwa parametru procedury
     *
     * @param value wartość daty w formacie MPM_DATE_FORMAT
     */
    public void addDateValue(String name, String value) {
        java.util.Date date = convertToDate(value);
        Date sqlDate = new Date(date.getTime()); 
        addToCallableParameterMapIfNotExist(name, sqlDate);
        // The text form keeps the raw string; only the bound value uses the parsed date.
        value = "TO_DATE('" + value + "', 'yyyy-mm-dd')";
        addValue(name, value, "");
    }

    public void addNullValue(String name) {
        addValue(name, "NULL", "");
    }

    /**
     * Metoda bezpośrednio dodaje value do generowanej procedury
     *
     * @param name nazwa parametru procedury
     * @param value wartość
     * @param quotes znaki otaczające wartość,
     * tzn. czy ma być elementem tekstowym ("'"), czy liczbowym ("")
     */
    public void addValue(String name, String value, String quotes) {
        // Each call both builds the literal text and the placeholder text, and always advances
        // numberOfParameters by one.
        String callableName = ":" + name;
        // Only the first value stored at a slot survives, so typed values put by the addByIdAsXxx
        // methods win over this string.
        addToCallableParameterMapIfNotExist(name, value);
        // Both builders are appended together, so checking one length is enough to decide on the
        // comma.
        if (parameterPart.length() != 0) {
            parameterPart.append(",");
            parameterPartAsCallable.append(",");
        }
        if (name == null) {
            parameterPart.append(quotes + value + quotes);
            parameterPartAsCallable.append(callableName);
        } else {
            parameterPart.append(name + " => " + quotes + value + quotes + "\n");
            parameterPartAsCallable.append(name + " => ? \n");
        }
        numberOfParameters++;
    }

    // Index 1 is taken by the function's return value, so parameters start at 2
    private void addToCallableParameterMapIfNotExist(String name, Object value) {
        // Example: with two parameters already added the next one binds at index 4.
        Integer paramNo = numberOfParameters + 2;
        Object valueInMap = callableParameters.get(paramNo);
        if (valueInMap == null) {
            callableParameters.put(paramNo, value);
        }
    }

    public void logProcedure() {
        log.debug("Procedure: " + createCompleteCallingProcedure(parameterPart));
        log.debug("NoOfParameters: " + numberOfParameters);
    }

    public String getProcedure() {
        return createCompleteCallingProcedure(parameterPart);
    }

    /**
     * Zwraca kompletną procedurę, wraz nazwą procedury, z wstawionymi
     * parametrami wywołania
     *
     * @param paramter gotowy zestaw parametrów dla procedury
     * @return wywołanie procedury w postaci tekstu
     */
    private String createCompleteCallingProcedure(StringBuilder paramter) {
        // The braces make this a JDBC call escape, e.g. "{ ? = call
        // EGERIA_API_DOKUMENT.POZYCJA_WSTAW(a => ? \n) }".
        return "{ " + this.procedurName.name + "(" + paramter.toString() + ") }";
    }

    public CallableStatement createCallableStatment(Connection connect) throws Exception {
        
        logCallableProcedure();
        // Only placeholders go to prepareCall; the values are bound below by index.
        CallableStatement cs = connect.prepareCall(createCompleteCallingProcedure(parameterPartAsCallable));
        for (Integer id : callableParameters.keySet()) {
            Object value = callableParameters.get(id);
            log.debug(id.toString() + ": " + value + " " + value.getClass().getName());
            if (value != null) {
                setCallableParametr(cs, value, id);
            }
        }
        return cs;
    }

    private void setCallableParametr(CallableStatement cs, Object value, Integer id) throws Exception {
        // Types other than String, Date, Double and Long are left unbound.
        if (value instanceof String) {
            String sValue = (String) value;
            cs.setString(id, sValue);
            // Any string equal to "NULL", in any case, is bound as SQL NULL, including one read
            // from pwData.
            if (sValue.equalsIgnoreCase("NULL")) {
                cs.setNull(id, Types.NULL);
            }
        } else if (value instanceof java.sql.Date) {
            cs.setDate(id, (java.sql.Date)value);
        } else if (value instanceof Double) {
            cs.setDouble(id, (Double) value);
        } else if (value instanceof Long) {
            cs.setLong(id, (Long) value);
        }
    }

    private void logCallableProcedure() {
        log.debug("CallableProcedure: " + createCompleteCallingProcedure(parameterPartAsCallable));
    }
}
