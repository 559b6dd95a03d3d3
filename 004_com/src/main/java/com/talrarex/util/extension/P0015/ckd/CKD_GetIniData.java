/*
 * A workflow step that loads per-store defaults into a process. execute requires a non-empty store
 * number. It looks up the accountant and DPT lists for that store through CKDTools and stores each
 * one as both the list and the preselected value. It also sets a default management controller
 * when the store has a usable one. The updated context is written to the activity and then to the
 * process, and any failure is logged and rethrown, so the activity fails.
 */
package com.talrarex.util.extension.P0015.ckd;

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

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class CKD_GetIniData{
	
	public static Logger log = Logger.getLogger(CKD_GetIniData.class);
    @Autowired
    private ProcessService processService;

    @Autowired
    private ActivityService	activityService;
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// Declares one string parameter, s_store_no, which the platform passes to execute under
		// that id.
		builder.id("ckd_getinidata-app")
	    .name("ckd_getinidata-app.name")
	    .description("ckd_getinidata-app.desc")	    
	    .category(Categories.CLIENT)
	    .icon(SilkIconPack.APPLICATION)
		.parameter()
			.id("s_store_no")
			.name("ckd_getinidata-app.s_store_no.name")
			.type(Types.STRING)
		.create();		
	}
	
	
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, @Param String s_store_no) throws Exception {
	    String sProcessId = applicationContext.getProcessId();
	    String sActivityId = applicationContext.getActivityId();
	    Map <String, Object> contextMap = new HashMap<String, Object>(); 
	    log.info("CKD_GetIniData - processid: " + sProcessId + ", activityid: " + sActivityId);
	    try {
	    	contextMap = processService.getProcessContext(sProcessId);
	    	log.debug("CKD_GetIniData - pobieranie list uzytkownikow ze sklepu: "+ s_store_no);
   
			//ksiegowa			
		    if (s_store_no==null ||StringUtils.isEmpty(s_store_no)){
		    	throw new Exception("Brak danych sklepu");
		    }
		    String sKsie = CKDTools.getKsieForShop(s_store_no);		    	
		    // The same value fills both the list and the selection, so the selection starts as the
		    // whole list returned for the store.
		    contextMap.put("lista_ksie", sKsie);	
			contextMap.put("selected_ksie", sKsie);
				
			//DPT
		    String sDpt = CKDTools.getDptForShop(s_store_no);		    	
		    contextMap.put("lista_dpt", sDpt);	
		    contextMap.put("selected_dpt", sDpt);	
		    log.debug("DPT: "+ sDpt);
		    String sKz =  CKDTools.getDefaultKzForShop(s_store_no);
		    // The controller is set only for a non-empty value other than "admin" in any letter
		    // case; otherwise any existing kontroler_zarzadzania_d is left unchanged.
		    if (sKz!=null && ! StringUtils.isEmpty(sKz) && (sKz.compareToIgnoreCase("admin")!=0 )){					
		    	contextMap.put("kontroler_zarzadzania_d", CKDTools.getDefaultKzForShop(s_store_no));
		    }		 
		    // The same map is saved at activity level and at process level, so both contexts carry
		    // the new values.
		    activityService.setActivityContext(sProcessId, sActivityId, contextMap);
		processService.setProcessContext(sProcessId, contextMap);		 
	    } catch (Exception e) {
	    	log.error("CKD_GetIniData - processid " + sProcessId + " wystapil blad " + e.getMessage(),e);
	    	throw e;
	    }	    
	}		

}
