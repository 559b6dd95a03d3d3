/*
 * Scheduled task that reads an XLSX sheet and writes each asset's net book value into the
 * pm_cust_st_rejestr table. execute first sums the Net Book Value column per Asset Number in
 * memory, counting negative values as zero. It then runs one UPDATE per asset, each in its own
 * transaction. Updates committed before a failure therefore stay in the table. Parsing happens
 * before any update, so a bad value in the sheet stops the run with nothing written.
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
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Session;

@Deprecated
@ScheduledTask
public class UpdateAssetsFromXLS{
    
    public static Logger log = Logger.getLogger(UpdateAssetsFromXLS.class);
    /**
     * Header names handed to the XLS reader, which become the keys of each row map.
     */
    private static ArrayList<String> columns = new ArrayList<>();
        
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("updateAssetsFromXLS").name("(Deprecated) Import danych ŚT").description("")
                .cancelable()
                .parameter().id("xlsFilePath").name("Ścieżka do XLS").description("Ścieżka do XLS").type(Types.STRING).create()
                .cancelable()
                ;

    }

    public void execute(@Param("xlsFilePath")String xlsFilePath){
        
        columns.addAll( Arrays.asList("Asset Number","Current Cost","Net Book Value"));
        log.debug("ReadEODataFromXLS for path: " + xlsFilePath);
        ArrayList<Map<String,String>> data = P0045Tools.importDataFromXlsxFile(xlsFilePath, columns,0);
        log.debug("Rows imported:"+data.size());
 
        Session session = HibernateUtil.getSessionFactory().openSession();        
        int count = 0;
        try {
            
            // Maps an asset number to the sum of its non-negative net book values across all rows.
            Map<String,Double> assets = new HashMap<>();
            
            for(Map<String,String> oneRow : data) {
                // Counts sheet rows read, not assets updated.
                count++;
                String assetNo = oneRow.get("Asset Number");
                String netBookValue = oneRow.get("Net Book Value");
                // A null or non-numeric cell throws here and ends the run before any update.
                Double dNetBookValue = Double.parseDouble(netBookValue);
                // Negative values count as zero before summing. For example, rows of 100, -30 and
                // 50 for one asset store 150.
                if(dNetBookValue < 0){
                    dNetBookValue = 0d;
                }
                if(assets.containsKey(assetNo)){
                    Double current = assets.get(assetNo);
                    assets.put(assetNo, current+dNetBookValue);
                } else {
                    assets.put(assetNo, dNetBookValue);
                }
            }
            
            // generate queries
            for(Map.Entry<String,Double> entry : assets.entrySet()){        
                
                // The sum is bound as its Double string form, for example "150.0". The iteration
                // order of the HashMap, and so the order of updates, is not defined.
                String sQuery = "UPDATE pm_cust_st_rejestr SET wartość_księgowa = :value where numer_st = :assetNo";
                log.debug(sQuery);
                // Each asset gets its own begin and commit, so one failing update does not undo
                // earlier ones.
                session.getTransaction().begin();
                session.createSQLQuery(sQuery)
                        .setParameter("value", String.valueOf(entry.getValue()))
                        .setParameter("assetNo", String.valueOf(entry.getKey()))
                        .executeUpdate();
                session.getTransaction().commit();
                log.debug("Update done for asset "+entry.getKey()+" with value "+String.valueOf(entry.getValue()));
            }
            
            log.debug("Finished asset update " + count);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            session.getTransaction().rollback();
        } finally {
            session.close();
        }
    }
}
