/*
 * Scheduled task that replaces the whole contents of a named table with the rows of an XLSX sheet.
 * definition registers the task and its two string parameters, which the scheduler hands to
 * execute by their @Param names. execute has P0045Tools.importDataFromXlsxFile read the sheet into
 * one map per row, keyed by the header names in columns. It then deletes every row of the table
 * and inserts one row per map, all in a single Hibernate transaction on a session it opens and
 * closes itself. A failure on any row rolls back the delete too, so the table keeps its previous
 * rows.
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
import org.apache.poi.util.IOUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

@ScheduledTask
public class ImportItemDataFromXLS{
    
    public static Logger log = Logger.getLogger(ImportItemDataFromXLS.class);
    /**
     * Header names passed to the XLS reader; they are also the keys used to read each row map
     * below.
     */
    private static ArrayList<String> columns = new ArrayList<>();
    /**
     * Database column names, kept in the same order as the headers in columns.
     */
    private static ArrayList<String> dbColumns = new ArrayList<>();
        
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // The parameter ids here must equal the @Param names on execute, or the values will not
        // reach it.
        builder.id("importItemDataFromXLS").name("Import danych itemów").description("Import danych itemów")
                .cancelable()
                .parameter().id("xlsFilePath").name("Ścieżka do XLS").description("Ścieżka do XLS").type(Types.STRING).create()
                .cancelable()
                .parameter().id("tableName").name("Nazwa tabeli").description("Nazwa tabeli").type(Types.STRING).create();

    }

    public void execute(@Param("xlsFilePath")String xlsFilePath, @Param("tableName")String tableName){
        
        columns.addAll( Arrays.asList("Item","Revision","Description","Item Sigs","Item Signal","Vendor","Vendor name","Lead Time","Sourcing Responsible Code","Sourcing Responsible Person","Purchase Price","Purchase Currency","Planning Responsible Code","Planning Responsible Name","Stock","Stock Value","Estimated Cost Price"));    
        dbColumns.addAll( Arrays.asList("item","revision","description","item_sigs","item_signal","vendor","vendor_name","lead_time","sourcing_responsible_code","sourcing_responsible_person","purchase_price","purchase_currency","planning_responsible_code","planning_responsible_name","stock","stock_value","estimated_cost_price"));
        log.debug("ReadEODataFromXLS for path: " + xlsFilePath);
        
        // Raises Apache POI's cap on byte arrays it will allocate, so large workbooks are not
        // rejected while reading. The setting is static and stays in effect for later POI reads in
        // the same JVM.
        IOUtils.setByteArrayMaxOverride(Integer.MAX_VALUE);
        
        ArrayList<Map<String,String>> data = P0045Tools.importDataFromXlsxFile(xlsFilePath, columns,0);
        log.debug("Rows imported:"+data.size());
 
        Session session = HibernateUtil.getSessionFactory().openSession();
        String sQuery = "";
        // The same tableName is also placed into the INSERT text below.
        String deleteQuery = "DELETE FROM ".concat(tableName);
        log.debug(deleteQuery);
        int count = 0;
        try {
            // The transaction starts before the delete, so clearing and refilling the table commit
            // or roll back together.
            session.getTransaction().begin();            
            session.createSQLQuery(deleteQuery).executeUpdate();
            log.debug("Table cleared...");
            for(Map<String,String> oneRow : data) {
                // count is raised before the row is handled, so on failure it is the 1-based
                // number of the failing row. For example, if the third row throws, the error log
                // shows 3.
                count++;
                // Item, Revision and Description are dereferenced, so a null value for any of them
                // throws and rolls back the whole import. The other fields are passed on as read.
                String item = oneRow.get("Item").trim();
                String revision = oneRow.get("Revision").trim();
                // Apostrophes are removed from the description only.
                String desc = oneRow.get("Description").replace("'", "");
                String sigs = oneRow.get("Item Sigs");
                String signal = oneRow.get("Item Signal");
                String vendor = oneRow.get("Vendor");
                String vendor_name = oneRow.get("Vendor name");
                String lead_time = oneRow.get("Lead Time");
                String sourcing_resp_code = oneRow.get("Sourcing Responsible Code");
                String sourcing_resp_person = oneRow.get("Sourcing Responsible Person");
                String purchase_price = oneRow.get("Purchase Price");
                String purchase_curr = oneRow.get("Purchase Currency");
                String planning_resp_code = oneRow.get("Planning Responsible Code");
                String planning_resp_name = oneRow.get("Planning Responsible Name");
                String stock = oneRow.get("Stock");
                String stock_val = oneRow.get("Stock Value");
                String estimated_cost = oneRow.get("Estimated Cost Price");
                
                // A blank stock also forces the stock value to "0.0". For example, stock "" with
                // stock value "12" stores "0.0" and "0.0".
                if(StringUtils.isBlank(stock)){
                    stock = "0.0";
                    stock_val = "0.0";
                }
                
                // Element i is bound to parameter pi, so this order must match the column list in
                // the INSERT text.
                String[] values = {item,revision,desc,sigs,signal,vendor,vendor_name,lead_time,sourcing_resp_code,sourcing_resp_person,purchase_price,purchase_curr,planning_resp_code,planning_resp_name,stock,stock_val,estimated_cost};
                // Kept in sQuery so the catch block can log the statement that was running when
                // the failure happened.
                sQuery = "INSERT INTO "+tableName+"(item, revision, description,item_sigs,item_signal,vendor,vendor_name,lead_time,sourcing_responsible_code,sourcing_responsible_person, purchase_price,purchase_currency,planning_responsible_code,planning_responsible_name,stock,stock_value,estimated_cost_price) VALUES (:p0,:p1,:p2,:p3,:p4,:p5,:p6,:p7,:p8,:p9,:p10,:p11,:p12,:p13,:p14,:p15,:p16)";
                if(count == 1){
                    log.debug("INSERT QUERY: "+sQuery);
                }
                
                SQLQuery insertQuery = session.createSQLQuery(sQuery);
                for(int i = 0; i < values.length; i++){
                    // A null field becomes the text "null" through String.valueOf, not an SQL
                    // NULL.
                    insertQuery.setParameter("p" + i, String.valueOf(values[i]));
                }
                insertQuery.executeUpdate();
                              
            }
            session.getTransaction().commit();
            log.debug("Zaimportowano rekordów: "+count);
        } catch (Exception ex) {
            log.error("Zapisyawnie danych nie powiodło się... obecny wiersz: "+count);
            log.error("ERROR QUERY: "+sQuery);
            log.error(ex.getMessage(), ex);
            // Undoes the delete and any inserts already run in this transaction.
            session.getTransaction().rollback();
        } finally {
            session.close();
        }
    }
}
