/*
 * Sends a ZDZ request for one dossier to the IPAO web service and records the outcome as the
 * status in the activity and process contexts. execute turns the string parameters into a store
 * number, dossier number, date and shortened justification and passes them to
 * IPAO_WServices.sendZDZ. The status is written only after that call returns: both contexts are
 * fetched, each gets the same status, and the activity context is saved before the process
 * context. A failure in the web call or before it adds a comment to the activity, is rethrown, and
 * leaves both contexts unchanged.
 */
package com.talrarex.util.extension.P0015.ckd;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.integrations.ws.IPAO_WServices;
import com.valdador.lm.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class CKD_SendZDZ {

	public static Logger log = Logger.getLogger(CKD_SendZDZ.class);
	
    @Autowired
    private ProcessService processService;
	
    @Autowired
    private ActivityService activityService;
    
	 
	 
	 @Define
     public void definition(ApplicationDefinitionBuilder builder) {
		 builder
		 	.id("ckd_sendzdz-app")
		 	.name("ckd_sendzdz-app.name")
		 	.description("ckd_sendzdz-app.desc")
		 	.category(Categories.CLIENT)
		 	.icon(SilkIconPack.APPLICATION)
		 	
		 	.parameter()
		 		.id("s_store_no")
		 		.name("ckd_sendzdz-app.nr_sklepu_ipao.name")
		 		.type(Types.STRING)
		 		.create()
		 		
		 	.parameter()
		 		.id("s_dpssier_no")
		 		.name("ckd_sendzdz-app.nr_dossier_ipao.name")
		 		.type(Types.STRING)        
		 		.create()
		 		
		 	.parameter()
		 		.id("s_dossier_date")
		 		.name("ckd_sendzdz-app.data_dossier_ipao.name")
		 		.type(Types.STRING)                     
		 		.create()
		 		
		 	.parameter()
		 		.id("s_uzasadnienie")
		 		.name("ckd_sendzdz-app.uzasadnienie_nadania_zdz.name")
		 		.type(Types.STRING)
		 		.create()
                    
                    .parameter()
		 		.id("s_status")
		 		.name("ckd_sendzdz-app.status.name")
		 		.type(Types.STRING)
		 		.create()
	
		 ;
     }

	// sztywno przypisana metoda execute
	public void execute(ApplicationContext applicationContext,
			ActivityContextMap activityContext,
			@Param String s_store_no,
			@Param String s_dpssier_no,
			@Param String s_dossier_date,
                        @Param String s_uzasadnienie,
                        @Param String s_status
                        ) throws ClassNotFoundException, Exception
	{
            String sProcessId = applicationContext.getProcessId();
            String sActivityId = applicationContext.getActivityId();

            log.info("CKD_SendZDZ - processid: "+ sProcessId + ", activityid: " + sActivityId);

            try {
        		String sStatus="";
        		String sStore = s_store_no;
        		String sDossierNo = s_dpssier_no;
        		String sUzasadnienie = s_uzasadnienie;
        		String sDate = s_dossier_date;
                        // The date must be a four-digit year, month and day joined by hyphens; a
                        // parse failure goes to the catch.
                        Date ipao_date = Functions.convertStringToDate(sDate,"yyyy-MM-dd");
                        // A justification longer than 30 characters is cut to its first 28, so 35
                        // characters become 28, while one of exactly 30 is sent whole; a null
                        // justification throws here.
                        if(sUzasadnienie.length() > 30) sUzasadnienie = sUzasadnienie.substring(0, 28);
                        // The store must parse as an Integer, while the dossier number is sent as
                        // the raw string; the JSON reply is only logged.
                        JSONObject jsonResult = IPAO_WServices.sendZDZ(Integer.valueOf(sStore), sDossierNo, ipao_date,sUzasadnienie    );
                        
                        log.info("CKD_SendZDZ - ZDZ WYSLANO odpowiedz: "+ jsonResult.toString());
                        sStatus = "Wysłano ZDZ";
                                        			
                        log.info("CKD_SendZDZ - ZDZ WYSLANO processid: "+ sProcessId + ", store_no " + sStore + ", dossier: "+sDossierNo);
                       
                        // Each context is fetched fresh and only its status key changes, so all
                        // other entries are written back unchanged.
                        Map<String, Object> processContextMap = processService.getProcessContext(sProcessId);
                        processContextMap.put("status", sStatus);
                        
                        Map<String, Object> activityContextMap = activityService.getActivityContext(sProcessId, sActivityId);
                        activityContextMap.put("status", sStatus);
                        // The activity context is saved first; if saving the process context then
                        // fails, the activity already holds the new status.
                        activityService.setActivityContext(sProcessId, sActivityId,activityContextMap);
                        processService.setProcessContext(sProcessId, processContextMap );
        
                } catch(Exception e) {
                        log.error("CKD_SendZDZ -"+ e.getMessage(), e);
                        Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się nadać ZDZ: " + e.getMessage());
                        // Every failure is rethrown after the comment, so the workflow sees the
                        // error and no status is set on this path.
                        throw e;
                }

	}
}
