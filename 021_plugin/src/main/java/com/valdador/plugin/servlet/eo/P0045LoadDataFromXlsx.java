/*
 * Handles a spreadsheet upload and answers with its rows as JSON. The file part is copied into the
 * folder named by the TEMPORARY_FILES_FOLDER system property. P0045Tools reads the columns listed
 * in the cols parameter from that copy. Each row is then renamed to the colIds keys, checked
 * against the part-type virtual table, and given user logins looked up by full name. The rows are
 * wrapped in a JsonStore, serialized with GsonCustomUtils and written back under the keys success
 * and data; POST is served exactly like GET.
 */
package com.valdador.plugin.servlet.eo;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.talrarex.util.json.extjs.gson.GsonCustomUtils;
import com.talrarex.util.json.extjs.objects.JsonStore;
import com.talrarex.util.virtualtables.VColumn;
import com.talrarex.util.virtualtables.VRecord;
import com.talrarex.util.virtualtables.VTable;
import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request fields, only the shared logger, so every request's data lives in local
 * variables of doGet.
 */
public class P0045LoadDataFromXlsx extends HttpServlet {

    public static Logger log = Logger.getLogger(P0045LoadDataFromXlsx.class);

    private static final long serialVersionUID = 1L;

    public void destroy() {}

    public void init() throws ServletException {
        super.init();
    }

    public void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        log.trace("************************* P0045LoadDataFromXlsx DO GET ****************************");
        // A multipart form post carrying the file is processed by the same code as a GET.
        doGet(request, response);
    }

    @SuppressWarnings("resource")
    public void doGet(HttpServletRequest request,
            HttpServletResponse response) throws IOException {
        log.trace("************************* P0045LoadDataFromXlsx ****************************");

        PrintWriter printWriter = null;
        List<Map<String, String>> jsonRecords = new ArrayList<Map<String, String>>();
        JSONObject jsObj = new JSONObject();

        try {
            String colNames = request.getParameter("cols");
            String colIds = request.getParameter("colIds");
            // cols and colIds are matched by position: for cols "Part No;Part Type" and colIds
            // "part_no;part_type", the header "Part Type" becomes key part_type. colIds needs at
            // least as many entries as cols, otherwise the rename loop throws and the whole
            // request ends in the catch block; a missing parameter fails the same way at split.
            String[] columnNames = colNames.split(";");
            String[] columnIds = colIds.split(";");

            //Save file to temporary directory
            String path = pobierzSciezkePlikuTymczasowego();
            // With no folder configured, nothing is read, yet success is still set, so the client
            // receives an empty data set.
            if (path != null && path.compareTo("") != 0) {
                Part filePart = request.getPart("file");
                // Only the last element of the submitted name is kept, so directory parts sent by
                // the client never reach the target path.
                String fileName = Paths.get(filePart.getSubmittedFileName())
                        .getFileName().toString(); // keep only the file name part

                // No separator is inserted here, so the configured folder value has to end with
                // one.
                String uploadPath = path + fileName;
                File uploadedFile = new File(uploadPath);
                try (InputStream fileContent = filePart.getInputStream();
                        FileOutputStream fos = new FileOutputStream(uploadPath);) {
                    // Copies in 1 KB chunks; the try-with-resources block closes both streams
                    // before the copy is read back below.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = fileContent.read(buffer)) != -1)
                        fos.write(buffer, 0, len);
                }

                //Find columns
                ArrayList<String> columns = new ArrayList<String>();
                Collections.addAll(columns, columnNames);
                // Returns one map per data row, keyed by the header names passed in columns.
                List<Map<String, String>> listOfRows = P0045Tools
                        .importDataFromXlsxFile(uploadPath, columns, 0);

                for (Map<String, String> row : listOfRows) {
                    //Change column names
                    for (int i = 0; i < columnNames.length; i++) {
                        // A header absent from a row gives null from get, so the new id key then
                        // holds null.
                        row.put(columnIds[i], row.get(columnNames[i]));
                        row.remove(columnNames[i]);
                    }
                    //Change part type
                    String part_type = row.get("part_type");
                    if (part_type.compareTo("") != 0) {
                        String[] part_type_additional_data = this
                                .getPartTypeAdditionalData(part_type);
                        // An empty element means no part-type record with Yes/No flags matched the
                        // imported name.
                        if (part_type_additional_data[0].compareTo("") == 0
                                || part_type_additional_data[1]
                                        .compareTo("") == 0) {
                            /**
                             *  For Part Type we must use exactly the same value as in "Part Type List".
                             *  If value will not be found we must clear value of Part Type field.
                             */

                            row.put("part_type", "");
                            //Imported value will be cleared also
                            row.put("sourcing_needed", "");
                            row.put("logistic_needed", "");
                        }
                    }

                    //Complete responsible fields
                    String responsible_sourcing = row
                            .get("responsible_sourcing");
                    String responsible_sourcing_login = "";
                    // Both responsible fields are optional: missing or blank values, names
                    // matching no user, and names matching several users all leave an empty login.
                    if (responsible_sourcing != null
                            && responsible_sourcing.compareTo("") != 0) {
                        responsible_sourcing_login = pobierzLoginUzytkownikaPoDanych(
                                responsible_sourcing);
                    }
                    row.put("responsible_sourcing_login",
                            responsible_sourcing_login);
                    String responsible_logistics = row
                            .get("responsible_logistics");
                    String responsible_logistics_login = "";
                    if (responsible_logistics != null
                            && responsible_logistics.compareTo("") != 0) {
                        responsible_logistics_login = pobierzLoginUzytkownikaPoDanych(
                                responsible_logistics);
                    }
                    row.put("responsible_logistics_login",
                            responsible_logistics_login);

                    jsonRecords.add(row);
                }

                // The temporary copy is removed only after all rows have been processed.
                uploadedFile.delete();
            }
            jsObj.append("success", true);

        } catch (Exception e) {
            log.error(e.getMessage(), e);

            // Drops rows processed before the failure so the error reply carries no partial data.
            jsonRecords = new ArrayList<Map<String, String>>();
            try {
                jsObj.append("success", false);
            } catch (JSONException ex) {
                log.error(e.getMessage(), e);
            }

        } finally {
            // Runs after both success and failure, so the client always gets a JSON body holding
            // success and data.
            JsonStore jsonStore = new JsonStore();
            jsonStore.setRecords(jsonRecords);

            GsonCustomUtils gsonCustomUtils = new GsonCustomUtils();
            // data holds the store as a string, so the client receives JSON text nested inside the
            // outer object.
            String sJsonData = gsonCustomUtils
                    .getJsonForExtJsonStore(jsonStore);

            try {
                jsObj.put("data", sJsonData);
            } catch (JSONException e) {
                log.error(e.getMessage(), e);
            }

            response.setContentType("text/html");
            response.setCharacterEncoding("UTF-8");
            printWriter = response.getWriter();

            Map<String, Object> responseMap = new HashMap<String, Object>();
            responseMap.put("success", true);

            printWriter.print(jsObj.toString());
        }
    }

    /**
     * Finds the userid whose first name, a space and last name equal userdata; for example, first
     * name "A" and last name "B" match "A B". A login is returned only when exactly one row
     * matches. No match, duplicate matches and database errors all yield an empty string, and
     * errors are only logged.
     */
    private String pobierzLoginUzytkownikaPoDanych(String userdata) {
        String login = "";
        Connection con = null;

        String query = "SELECT userid FROM usertable "
                + "WHERE (firstname + ' ' + lastname) = ?";

        // 1. Connect to the database.
        try {
            con = InternalDataBase.connect();
            // 1.1 Execute query.
            try (PreparedStatement stmt = con.prepareStatement(query)) {
                stmt.setString(1, userdata);
                try (ResultSet rs = stmt.executeQuery()) {
                    // Counts every row but keeps only the first id, so duplicates can be told
                    // apart from a single match.
                    int count = 0;
                    String found = null;
                    while (rs.next()) {
                        if (count == 0) {
                            found = rs.getString("userid");
                        }
                        count++;
                    }
                    // 1.2 Check if query do return something.
                    if (count == 1) {
                        // 1.2.1 Get identifier from result.
                        login = found;
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            // 2. Disconnect from dataBase.
            try {
                // Runs in finally, so the connection is released after both success and failure;
                // failures here are logged, not rethrown.
                InternalDataBase.distconnect(con);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        return login;
    }

    /**
     * Returns the configured temporary folder; doGet skips the upload when this is null or empty.
     */
    private String pobierzSciezkePlikuTymczasowego() {
        String path = SystemProperties.getString("TEMPORARY_FILES_FOLDER");
        return path;
    }

    /**
     * Returns {sourcing, logistic} flags for a part-type name. The pair stays {"", ""} when the
     * table or a column is absent, no record matches, or no record has both flags set to exactly
     * "Yes" or "No". When several records qualify, the last one iterated wins.
     */
    private String[] getPartTypeAdditionalData(String part_type_name) {
        String[] answer = { "", "" };  //Value to set for additional data ("sourcing_needed","logistic_needed")
        if (part_type_name != null && part_type_name.compareTo("") != 0) {
            // Checking that the table and all three columns exist first makes a missing definition
            // yield the empty pair instead of a lookup on absent data.
            if (VTable.exists("tab_part_types") && VColumn.exists(
                    "tab_part_types", "col_part_type")
                    && VColumn.exists("tab_part_types", "col_sourcing")
                    && VColumn.exists("tab_part_types", "col_logistic")) {
                ArrayList<com.talrarex.util.virtualtables.Record> records = VRecord.getRecordsWhere(
                        "tab_part_types", "col_part_type", part_type_name);
                for (com.talrarex.util.virtualtables.Record rec : records) {
                    String sourcing_needed = (String) rec
                            .getValue("col_sourcing");
                    String logistic_needed = (String) rec
                            .getValue("col_logistic");
                    if (sourcing_needed.compareTo("Yes") == 0
                            || sourcing_needed.compareTo("No") == 0) {
                        if (logistic_needed.compareTo("Yes") == 0
                                || logistic_needed.compareTo("No") == 0) {
                            answer[0] = sourcing_needed;
                            answer[1] = logistic_needed;
                        }
                    }
                }
            }
        }

        return answer;
    }
}
