/*
 * Scheduled task that copies rows from an XLSX file into a database table in one Hibernate
 * transaction. execute splits the column lists, asks P0045Tools.importDataFromXlsxFile for the
 * rows, optionally deletes every row of the table, then inserts each row with bound parameters,
 * mapping the i-th file column to the i-th table column. Any failure rolls everything back,
 * including the delete.
 */
package com.valdador.plugin.scheduledtasks;

import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

@ScheduledTask
public class ImportDataFromXLSToTable {

    public static Logger log = Logger.getLogger(ImportDataFromXLSToTable.class);

    /**
     * Shared by every run: execute clears and refills both lists at its start.
     */
    private static ArrayList<String> columns = new ArrayList<>();
    private static ArrayList<String> dbColumns = new ArrayList<>();
    
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("importDataFromXLSToTable")
                .name("Import danych do tabeli (konfiguracja)")
                .description("")
                .cancelable()
                .parameter()
                    .id("xlsFilePath")
                    .name("Ścieżka do XLS")
                    .description("")
                    .type(Types.STRING)
                    .create()
                .cancelable()
                .parameter()
                    .id("fileColumns")
                    .name("Nazwy kolumn z pliku XLS")
                    .description("Rozdzielone przecinkiem")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("tableName")
                    .name("Nazwa tabeli")
                    .description("")
                    .type(Types.STRING)
                    .create()  
                .parameter()
                    .id("tableColumns")
                    .name("Id kolumn z tabeli")
                    .description("Rozdzielone przecinkiem, w kolejności odpowiadającej kolumnom z pliku XLS. Na tej podstawie zostanie wykonane mapowanie")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("separator")
                    .name("Separator")
                    .description("")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("removeItems")
                    .name("Czy usuwać rekordy?")
                    .description("true/false")
                    .type(Types.STRING)
                    .create();                
    }

    public void execute(
            @Param("xlsFilePath") String xlsFilePath,
            @Param("fileColumns") String fileColumns,
            @Param("tableName") String tableName,
            @Param("tableColumns") String tableColumns,
            @Param("separator") String separator,
            @Param("removeItems") String removeItems
    ) {
        // Both lists are split with the same separator, which String.split treats as a regular
        // expression; limit -1 keeps empty trailing names. Example: fileColumns "Code,Name" and
        // tableColumns "code,descr" with separator "," map Code to code and Name to descr.
        String[] columnsInFile = fileColumns.split(separator, -1);
        columns.clear();
        columns.addAll(Arrays.asList(columnsInFile));
        
        String[] columnsInTable = tableColumns.split(separator, -1);
        dbColumns.clear();
        dbColumns.addAll(Arrays.asList(columnsInTable));
        
        log.debug("ReadEODataFromXLS for path: " + xlsFilePath);

        ArrayList<Map<String, String>> data = P0045Tools.importDataFromXlsxFile(xlsFilePath, columns, 0);
        log.debug("Rows imported:" + data.size());
                
        Session session = HibernateUtil.getSessionFactory().openSession();
        String sQuery = "";
        String deleteQuery = "DELETE FROM ".concat(tableName);
        int count = 0;
        
        try {
            // The delete and every insert share this transaction, so a failed row leaves the table
            // as it was before the run.
            session.getTransaction().begin();
            
            // Only the text true, in any case, empties the table first; any other value appends.
            if(removeItems.equalsIgnoreCase("true")) {
                session.createSQLQuery(deleteQuery).executeUpdate();
                log.debug("Table cleared...");
            }

            for(Map<String, String> oneRow : data) {
                count++;
            
                // The statement has one placeholder per file column, :p0 to :pN-1, while the
                // column list comes from tableColumns, so both lists need the same length. For the
                // example above with table t: INSERT INTO t (code,descr) VALUES(:p0,:p1).
                StringBuilder sb = new StringBuilder();
                sb.append("INSERT INTO ");
                sb.append(tableName);
                sb.append(" (");
                sb.append(StringUtils.join(columnsInTable, ","));
                sb.append(") VALUES(");
                for(int i=0; i<columnsInFile.length; i++) {
                    sb.append(":p");
                    sb.append(i);
                    if((i+1)<columnsInFile.length) {
                        sb.append(",");
                    }
                }
                sb.append(")");
                 
                sQuery = sb.toString();
                
                // Logs the statement only for the first row, since it is the same for every row.
                if(count == 1){
                    log.debug("INSERT QUERY: " + sQuery);
                }
                
                SQLQuery insertQuery = session.createSQLQuery(sQuery);
                for(int i=0; i<columnsInFile.length; i++) {
                    // A cell missing from the row map is bound as the text null, because
                    // String.valueOf turns a null reference into that string.
                    insertQuery.setParameter("p" + i, String.valueOf(oneRow.get(columnsInFile[i])));
                }
                insertQuery.executeUpdate();
            }
            session.getTransaction().commit();
            log.debug("Zaimportowano rekordów: " + count);
        } catch(Exception ex) {
            log.error("Import from XLS failed. Currently processed row: " + count);
            log.error("ERROR QUERY: " + sQuery);
            log.error(ex.getMessage(), ex);
            // Rollback also undoes the delete; count and sQuery show the row and statement being
            // processed when the error occurred.
            session.getTransaction().rollback();
        } finally {
            // The session is closed on both success and failure.
            session.close();
        }
    }

}
