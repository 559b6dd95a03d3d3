/*
 * Serves a data chooser that runs a stored SQL query against an aliased database and returns one
 * row per distinct combination of grouping columns, with each group's rows carried as a JSON array
 * under json-map. data() reads the parameters and turns the query variables, the chooser's search
 * text and its filters into SQL literal strings keyed by name. It then fetches the query text and
 * its ordered parameter names by query name and splices the literals in place of each question
 * mark. The resulting rows are grouped by convertToGrupResult, serialized by
 * createJSONFromSelectedData, and finally cut to the requested page.
 */
package com.valdador.plugin.tools.dynamictable.datachooser;

import com.google.gson.Gson;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.dbexplorer.DatabaseService;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;

@DataChooser
public class JSONDataChooser {

    public static Logger log = Logger.getLogger(JSONDataChooser.class);

    /**
     * Injected by Spring. Both DatabaseService instances created in data() are built on it, one
     * without an alias and one with the db-alias value.
     */
    @Autowired
    DatabaseExplorer dbExplorer;

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {

        // The parameters fall into two groups. db-alias, querydatachooser-name and the optional
        // parameters-query select and feed the stored query, while table_variable,
        // column-name-to-jason and column-name-to-group-data drive the grouping and JSON step. The
        // mapping id json-map is the key data() writes each group's JSON under.
        builder.id("json-datachooser")
                .name("datachooser.json-datachooser.name")
                .description("datachooser.json-datachooser.desc")
                .category(Categories.TOOLS_FOR_DYNAMIC_TABLE)
                .icon(SilkIconPack.TAB_ADD)
                .icon(SilkIconPack.TEXT_LIST_BULLETS)
                // zapytanie datachoser źródłowe
               
                .parameter()
                .id("db-alias")
                .name("datachooser.json-datachooser.param.db-alias.name")
                .description("datachooser.json-datachooser.param.db-alias.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("querydatachooser-name")
                .name("datachooser.json-datachooser.param.querydatachooser-name.name")
                .description("datachooser.json-datachooser.param.querydatachooser-name.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("parameters-query")
                .name("datachooser.json-datachooser.param.parameters-query.name")
                .description("datachooser.json-datachooser.param.parameters-query.desc")
                .optional()
                .type(Types.VARIABLE_ARRAY)
                .create()
                // Tablica z json i pogrupowane wyniki
                .parameter()
                .id("table_variable")
                .name("datachooser.json-datachooser.param.table_variable.name")
                .description("datachooser.json-datachooser.param.table_variable.desc")
                .type(Types.VARIABLE_ARRAY)
                .create()
                .parameter()
                .id("column-name-to-jason")
                .name("datachooser.json-datachooser.param.column-name-to-jason.name")
                .description("datachooser.json-datachooser.param.column-name-to-jason.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("column-name-to-group-data")
                .name("datachooser.json-datachooser.param.column-name-to-group-data.name")
                .description("datachooser.json-datachooser.param.column-name-to-group-data.desc")
                .type(Types.STRING_ARRAY)
                .create()
                // Mapowanie danych z jason result
                .mapping()
                .id("json-map")
                .name("datachooser.json-datachooser.map.json-map.name")
                .description("datachooser.json-datachooser.map.json-map.desc")
                .create()
                .enableCustomMappings();

    }

    /**
     * Every call repeats the whole pipeline: query lookup, full query execution and grouping. Only
     * the requested slice is then added to the result, while the total counts all groups.
     */
    public void data(DataChooserResult result,
            Parameters param,
            ComponentQueryData componentQueryData) {
        log.debug("read data");
        // start and limit come from the chooser's pagination. They are applied only at the end to
        // the grouped list and never limit the SQL query.
        Integer start = componentQueryData.getPagination().getStart();
        Integer limit = componentQueryData.getPagination().getLimit();
        String aliasDB = param.get("db-alias", String.class);
        String queryName = param.get("querydatachooser-name", String.class);
        String[] columnNameToJSON = param.get("column-name-to-jason", String[].class);
        String[] columnNameToGroupData = param.get("column-name-to-group-data", String[].class);
        Variable[] paramQuery = param.get("parameters-query", Variable[].class);
        // Only the ids of these variables are used. Their order pairs position by position with
        // column-name-to-jason.
        Variable[] tableVar = param.get("table_variable", Variable[].class);

        log.debug("aliasDB: " + aliasDB);
        log.debug("queryName: " + queryName);
        log.debug("columnNameToJSON: " + columnNameToJSON);
        log.debug("columnNameToGroupData: " + columnNameToGroupData);
        log.debug("paramQuery: " + paramQuery);
        log.debug("paramQuery: " + tableVar);

        //Get ID from Variable table Field string ID Array
        String[] tableID = getIDFromVaraibales(tableVar);

        // Converting from Variable array to map
        log.debug("convert parameter to map");
        // Keys are the variable ids and values are ready SQL literal text. For example, a string
        // variable holding O'Brien becomes 'O''Brien' and an integer 5 becomes 5.
        Map<String, String> mapParamQuery = convertParamQuery(paramQuery);
        // DataChooser variable
        log.debug(" ad DCKEY");
        // The chooser's search text is exposed to the stored query under the name DCKEY, quoted
        // and with its quotes doubled. It is added after the variables, so it replaces any
        // variable whose id is DCKEY.
        mapParamQuery.put("DCKEY", ("'" + escapeSqlLiteral(componentQueryData.getQuery())) + "'");
        Map<String, String> filtres = componentQueryData.getFilters();
        // Each filter becomes a parameter named DCKEY_ plus the filter key. For example, a filter
        // status with value open yields DCKEY_status mapped to 'open'.
        for (String key : filtres.keySet()) {
            mapParamQuery.put(("DCKEY_" + key), "'"
                    + escapeSqlLiteral(filtres.get(key)) + "'");
        }

        log.debug("Create service to System Data Base where is pm_querydatachooser");
        // This one-argument service is used only to look up the stored query by name; the aliased
        // service below runs it.
        DatabaseService dbServiceSystem = new DatabaseService(dbExplorer);
        // Create service to alias DataBase
        log.debug("Create service to external Data Base");
        DatabaseService dbServiceExternalDB = new DatabaseService(dbExplorer, aliasDB);
        // Getting query
        log.debug("Get query from pm_querydatachooser and build complete query");
        // Element 0 is the query text with ? placeholders. Element 1 holds the comma-separated
        // parameter names in placeholder order, which is the form processQuery expects.
        String[] rawQuery = dbServiceSystem.getQueryAndParameters(queryName);

        log.debug(rawQuery[0]);
        log.debug(rawQuery[1]);

        // Buildnig correct query
        String query = processQuery(rawQuery[0], rawQuery[1], mapParamQuery);
        log.debug("Query to use: " + query);
        // Executing query on External Data Base
        log.debug("Using query in external DB , and collect result to list of row");
        // Runs the fully spliced query text. Each row comes back as a map from column name to
        // string value, and convertToGrupResult later removes the grouping columns from these
        // maps.
        List<HashMap<String, String>> rows = dbServiceExternalDB.useQuery(query);

        log.debug(" group rows by groupColumnName and prepere column to JSON from other column who get to");
        // Converting to result , grouping data and created JSON data to columnNameToJSON column for selected
        //in table var
        // this dynamic table MUST has identical numberOfColumn as columnNammeToJson
        log.debug("DYnamic Table from JSON");
        List<HashMap<String, String>> rowList = convertToGrupResult(rows, columnNameToGroupData, tableID, "json-map", columnNameToJSON);
        log.debug(rowList.size());
        for (HashMap<String, String> hashMap : rowList) {
            log.debug(hashMap.toString());

        }
        log.debug("Result data to datachooser");
        // endIndex is capped at the list size. With start 20, limit 10 and 25 groups it is 25, so
        // the page holds groups 20 to 24 and the total stays 25.
        int endIndex = (limit + start) >= rowList.size() ? rowList.size() : limit + start;
        result.getData().addAll(rowList.subList(start, endIndex));
        log.debug("size " + rowList.size());
        result.setTotal(rowList.size());
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//// Private method
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// pobiera listę id z Variable tabeli.
    private String[] getIDFromVaraibales(Variable[] tableVar) {
        // Keeps the ids in the same order as the input variables, because
        // createJSONFromSelectedData pairs index i here with index i of column-name-to-jason.
        String[] result = new String[tableVar.length];

        for (int i = 0; i < tableVar.length; i++) {
            result[i] = tableVar[i].getId();
        }
        return result;
    }
    //Konwertuje listę wyniku daną z danth based  na mapę kolumn i grupuje wyniki 

    private List<HashMap<String, String>> convertToGrupResult(
            List<HashMap<String, String>> rows,
            String[] groupByColumnName,
            String[] tableID,
            String jsonMapingName,
            String[] columnNameToJSON) {
        log.debug("convertToGrupResult");
        List<HashMap<String, String>> result = new ArrayList<>();
        try {
            // temporary list row
            HashMap<String, List<HashMap<String, String>>> temp = new HashMap<>();
            // temp maps each group key to its rows. tempKeyList records the keys in first-seen
            // order, which the HashMap alone would lose, so the output groups follow the order of
            // the query rows.
            List<String> tempKeyList = new ArrayList<>();

            // Creat a key for selected column
            log.debug("chceck is any to group");

            // With no grouping columns, the query rows are returned as they are, so the output
            // carries no json-map field.
            if (groupByColumnName.length <= 0) {
                return rows;
            }

            log.debug("for one row");

            // Each row's key is its grouping values, each followed by ;;. For example, dept A and
            // region N give A;;N;;. The grouping columns are removed from the row so they do not
            // reappear inside the JSON.
            for (HashMap<String, String> row : rows) {
                String key = "";
                StringBuilder sBuilder = new StringBuilder("");
                List<String> groupColumnList = new ArrayList<>(Arrays.asList(groupByColumnName));
                for (String string : groupByColumnName) {
                    if (row.containsKey(string)) {
                        sBuilder.append(row.get(string)).append(";;");
                        row.remove(string);
                    } else {
                        log.debug("No column:\t " + string);
                        // A grouping column missing from this row is dropped from the list, and
                        // the array is rebuilt from that list below. Later rows and the output
                        // step then only use the columns found so far.
                        groupColumnList.remove(string);
                    }
                }
                groupByColumnName = new String[groupColumnList.size()];
                for (int index = 0; index < groupColumnList.size(); index++) {
                    groupByColumnName[index] = groupColumnList.get(index);
                }
                key = sBuilder.toString();
                if (!temp.containsKey(key)) {
                    temp.put(key, new ArrayList<>());
                    tempKeyList.add(key);
                }
                temp.get(key).add(row);
            }

            for (String tempKey : tempKeyList) {
                HashMap<String, String> tempHashMap = new HashMap<>();
                // set grouping value 
                String[] datachoseerColumn = tempKey.split(";;");
                // Splitting the key restores the grouping values by position. Because split drops
                // trailing empty strings, empty trailing values leave their columns out of the
                // output row.
                for (int i = 0; i < datachoseerColumn.length; i++) {
                    tempHashMap.put(groupByColumnName[i], datachoseerColumn[i]);
                }
                // set list table in json
                tempHashMap
                        .put(jsonMapingName, createJSONFromSelectedData(temp.get(tempKey), tableID, columnNameToJSON));
                result.add(tempHashMap);

            }
        } catch (Exception e) {
            // Any exception ends the grouping early. It is logged, and the rows built so far are
            // returned, which may be an empty list.
            log.debug(e.getMessage());
            log.error(e);
        }
        return result;
    }

    /**
     * Creat a json list table with selected data to entered table ID. One table
     * row represente one index in JSON List and column is idicate by tableId. I
     * get data from other columns with name columnNameToJSON.
     */
    private String createJSONFromSelectedData(List<HashMap<String, String>> list, String[] tableId, String[] columnNameToJSON) {
        log.debug("createJSONFromSelectedData");

        List<HashMap<String, String>> result = new ArrayList<>();
        // The JSON is built only when the two arrays have the same length. Otherwise the mismatch
        // is reported and an empty list is serialized, giving [].
        if (tableId.length == columnNameToJSON.length) {
            for (HashMap<String, String> hashMapList : list) {
                HashMap<String, String> temp = new HashMap<>();
                for (int index = 0; index < tableId.length; index++) {
                    // Each grouped row becomes one JSON object keyed by table variable id. For
                    // example, ids v1,v2 with columns name,qty turn a row name=x, qty=3 into
                    // {"v1":"x","v2":"3"}.
                    temp.put(tableId[index], hashMapList.get(columnNameToJSON[index]));
                }
                log.debug(temp);
                result.add(temp);
            }

        } else {
            System.out.println("ilość kolumn do JSON niezgodna z ilością zmienych w tabeli dynamicznej");
            log.debug("ilość kolumn do JSON niezgodna z ilością zmienych w tabeli dynamicznej");
        }
        return new Gson().toJson(result);
    }

    /**
     * Conver ParameterQuery from Variable[] to HashaMap<String,string</String>
     * where String is string represendet parameter vlaue; like is in SQL DB.
     */
    private Map<String, String> convertParamQuery(Variable[] paramQuery) {
        Map<String, String> result = new HashMap<>();
        // A null or failing variable array is caught here. The map keeps whatever was converted
        // before the failure and may be empty.
        try {
            for (Variable variable : paramQuery) {
                String param = variableToString(variable);
                result.put(variable.getId(), param);
            }

        } catch (Exception e) {
            log.debug(e.getMessage());
            log.error(e);
        }

        return result;

    }

    /**
     * Conver Varible representeed parameter value to SQL DB string data type
     * parmeter.
     */
    private String variableToString(Variable variable) {
        // The type is matched by the case-insensitive text of getType(), and a null value or an
        // unmatched type becomes the empty literal ''. Strings, datetimes and dates are quoted,
        // while integers, floats and booleans are written bare.
        if (variable.getValue() == null) {
            return "''";
        } else if (variable.getType().toString().compareToIgnoreCase("string") == 0) {
            return "'" + escapeSqlLiteral((String) variable.getValue()) + "'";
        } else if (variable.getType().toString().compareToIgnoreCase("integer") == 0) {
            // Integer variables must hold a Long and float variables a Double. Any other value
            // class throws ClassCastException, which convertParamQuery catches.
            return String.valueOf((Long) variable.getValue());
        } else if (variable.getType().toString().compareToIgnoreCase("float") == 0) {
            return String.valueOf((Double) variable.getValue());
        } else if (variable.getType().toString().compareToIgnoreCase("datetime") == 0) {
            return "'" + (LocalDateTime) variable.getValue() + "'";
        } else if (variable.getType().toString().compareToIgnoreCase("date") == 0) {
            return "'" + ((LocalDate) variable.getValue()).toString() + "'";
        } else if (variable.getType().toString().compareToIgnoreCase("boolean") == 0) {
            return ((Boolean) variable.getValue()).toString();
        } else {
            log.debug("No convert options: return ''");
            return "''";
        }

    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private String escapeSqlLiteral(String value) {
        // A null input stays null and does not become an empty string. For example, it's becomes
        // it''s.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Create final query with parameter to use. Each "?" in queryRaw must by
     * still with parametersRaw sorted array.
     */
    private String processQuery(String queryRaw, String parametersRaw, Map<String, String> mapParamQuery) {
        // Without a parameter list, the stored query is used unchanged and any ? in it stays in
        // place.
        if (parametersRaw == null) {
            return queryRaw;
        }
        // Splitting on ? gives the text between placeholders. Parameter names are not trimmed, so
        // a list written with spaces after the commas yields names that must match variable ids
        // including the space.
        String[] queryRawTab = queryRaw.split("[?]");
        String[] paramRawTab = parametersRaw.split(",");

        StringBuilder sBuilder = new StringBuilder("");
        for (int index = 0; index
                < queryRawTab.length; index++) {
            sBuilder.append(queryRawTab[index]);
            // After segment i, the literal for parameter name i is appended, or '' when no value
            // exists. For a = ? and b = ? with names p1,DCKEY, the split gives two segments and
            // the result is a = 5 and b = 'abc'. Trailing empty text after a final ? is dropped by
            // split, so the segments still line up with the names.
            if (index < paramRawTab.length) {
                log.debug("contex param:\t " + (mapParamQuery.get(paramRawTab[index]) == null ? "''" : mapParamQuery.get(paramRawTab[index])));
                sBuilder.append(mapParamQuery.get(paramRawTab[index]) == null ? "''" : mapParamQuery.get(paramRawTab[index]));
            }
        }
        return sBuilder.toString();
    }

}
