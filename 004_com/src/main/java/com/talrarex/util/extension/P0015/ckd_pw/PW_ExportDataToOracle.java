/*
 * Queues one document record for export to Oracle and records it in a history table, skipping the
 * work when a matching history entry is found. `execute` first passes the process id, the code "R"
 * and today's date to the history DAO's check. A positive count only logs a warning. Otherwise it
 * builds a SendToOracle row and an OracleHistory row with identical fields from the context's
 * "nr_faktury" and "waluta", and adds both. Errors are logged and attached as a comment on the
 * activity instead of being rethrown, so the workflow moves on even when the export fails.
 */
package com.talrarex.util.extension.P0015.ckd_pw;

import com.talrarex.util.extension.P0015.Functions;
import com.valdador.lm.categories.Categories;
import com.valdador.plugin.lm.DirectDB.copyInitData.OracleHistory;
import com.valdador.plugin.lm.DirectDB.copyInitData.SendToOracle;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.OracleHistoryDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.SendToOracleDao;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.sql.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Plugin PW  ExportDataToOracle
 * 
 * 
 */
@Application
public class PW_ExportDataToOracle
{
	public static Logger log = Logger.getLogger(PW_ExportDataToOracle.class);

    @Autowired
    private ProcessService processService;
    
    @Autowired
	private OracleHistoryDao oracleHistoryDao;
    
    @Autowired
    private SendToOracleDao sendToOracleDao;


    @Define
    public void definition(ApplicationDefinitionBuilder builder)
    {
        builder.id("pw_export_data_to_oracle-app")
        	   .name("pw_export_data_to_oracle-app.name")
        	   .description("pw_export_data_to_oracle-app.desc")
               .category(Categories.CLIENT)
               .icon(SilkIconPack.APPLICATION);
    }

    public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception 
    {
        String sProcessId = applicationContext.getProcessId();
        String sActivityId = applicationContext.getActivityId();
        
        log.info("PW_ExportDataToOracle - processid: " + sProcessId  + ", activityid: " + sActivityId );
        
        try
        {
            Map<String,Object> contextMap = processService.getProcessContext(sProcessId);
            
            // One java.sql.Date built from the current time is used for the duplicate check and
            // both inserted rows, so all three carry the same day.
            Date dCurrentDate = new Date( System.currentTimeMillis() );
        
        	int checkIfAP = 0;
					
			// If the check itself throws, the error is logged only at debug level, checkIfAP stays
			// 0 and the export goes ahead as if no history existed.
			try
			{
				checkIfAP = oracleHistoryDao.checkIfExistOracleHistoryByCategoryAndOperationAndDate(sProcessId ,"R", dCurrentDate );
			}
			catch(Exception e)
			{
				log.debug(e.getMessage());
			}
        	
        	if( checkIfAP > 0 )
        	{
        		log.warn("Operacja zostala juz wykonana");
        	}
        	else
        	{
        		
        		// Missing keys pass null into both rows, while a non-String value throws
        		// ClassCastException and ends up in the outer catch.
        		String sWaluta = (String)contextMap.get("waluta");
        		String sNrDokumentu = (String)contextMap.get("nr_faktury");
        		
        		String sKategoriaDokumentu = "WFPW";
    					
				log.debug("Wysylamy AR dla  nr dokumentu: " + sNrDokumentu + ", sKategoriaDokumentu: " + sKategoriaDokumentu + ", sWaluta: " + sWaluta ); 
				SendToOracle toOracleAP = new SendToOracle( sProcessId, sActivityId, "R", dCurrentDate, sNrDokumentu, sKategoriaDokumentu, sWaluta );
				// The queue row is added before the history row, so the duplicate check only sees
				// runs whose queue insert already succeeded.
				sendToOracleDao.addToTable( toOracleAP );
				
				OracleHistory toOracleHistAP = new OracleHistory( sProcessId, sActivityId, "R", dCurrentDate, sNrDokumentu, sKategoriaDokumentu, sWaluta );
				oracleHistoryDao.addToTable( toOracleHistAP );
        	}
			
        }
		catch( Exception e )
		{
			log.error("PW_ExportDataToOracle - blad przy eksporcie do Oracle: " + e.getMessage(), e);
			// The exception is not rethrown; the activity comment is the only visible trace of the
			// failed export.
			Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się wysłać do Oracle: " + e.getMessage() );
		}
    }
}
