/*
 * A workflow step that refreshes a process from dossier data and updates its accountant selection.
 * execute builds a DossierKey from the store, dossier number and date, then reads the dossier.
 * ProcessManager updates the process from that dossier, after which the context is reloaded and
 * DossierManager stores the dossier if it changed. The step then rebuilds lista_ksie from the
 * s_sklep store, sets the status to "W analizie" unless it is ZDZ, and copies s_lista_ksie into
 * selected_ksie before saving the map to both contexts. A failure is logged and added as an
 * activity comment; only the ZDZ grouped case is absorbed, and every other failure is rethrown.
 */
package com.talrarex.util.extension.P0015.ckd;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierManager;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierTranslator;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;
import com.talrarex.util.extension.P0015.ckd.processTools.ProcessManager;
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

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class CKD_IPAO1{
	
    public static Logger log = Logger.getLogger(CKD_IPAO1.class);
	@Autowired
	private DossierManager dossierManagerService;
	@Autowired
	private ProcessManager processManagerService;
    @Autowired
    private ProcessService processService;
    @Autowired
    private ActivityService	activityService;

	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("ckd_ipao1-app")
	    .name("ckd_ipao1-app.name")
	    .description("ckd_ipao1-app.desc")	    
	    .category(Categories.CLIENT)
	    .icon(SilkIconPack.APPLICATION)
		.parameter()
			.id("s_status")
			.name("ckd_ipao1-app.s_status.name")
			.type(Types.STRING)
		.create()	
		.parameter()
			.id("s_selected_ksie")
			.name("ckd_ipao1-app.s_selected_ksie.name")
			.type(Types.STRING)
		.create()
		.parameter()
			.id("s_lista_ksie")
			.name("ckd_ipao1-app.s_lista_ksie.name")
			.type(Types.STRING)
		.create()	
		.parameter()
			.id("s_store_no")
			.name("ckd_ipao1-app.s_store_no.name")
			.type(Types.STRING)
		.create()
		.parameter()
			.id("s_dossier_no")
			.name("ckd_ipao1-app.s_dossier_no.name")
			.type(Types.STRING)
		.create()
		.parameter()
			.id("s_ipao_date")
			.name("ckd_ipao1-app.s_ipao_date.name")
			.type(Types.STRING)
		.create()
		.parameter()
			.id("s_sklep")
			.name("ckd_ipao1-app.s_sklep.name")
			.type(Types.STRING)
		.create();
	}
	
	
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, 
							@Param String s_status, @Param String s_selected_ksie, @Param String s_lista_ksie,
							@Param String s_store_no,  @Param String s_dossier_no, @Param String s_ipao_date,
							@Param String s_sklep) throws Exception {
		String sProcessId = applicationContext.getProcessId();
		String sActivityId = applicationContext.getActivityId();
	    Map <String, Object> contextMap = new HashMap<String, Object>(); 
	    log.info("CKD_IPAO1 - processid: " + sProcessId + ", activityid: " + sActivityId);	
		String sStatus =  s_status;
	    try {	    	
	    	contextMap = processService.getProcessContext(sProcessId);	    	
	    	//Aktualizacja danych
	    	String sStore = s_store_no;
	    	String sDossierNo = s_dossier_no;
	    	String sIpaoDate = s_ipao_date;
		 	// The store must parse as an Integer, the dossier number as a Long and the date in
		 	// yyyy-MM-dd form; a parse failure goes to the catch below.
		 	DossierKey dossKey = new   DossierKey(Integer.valueOf(sStore ),Long.valueOf(sDossierNo), Functions.convertStringToDate(sIpaoDate, "yyyy-MM-dd"));
		 	Dossier dossier = DossierTranslator.getAllDossierData(dossKey);	
		 	// A copy is taken before the process update, and that copy is what
		 	// updateDossierDataIfChanged receives.
		 	Dossier doss2update = new Dossier(dossier);
		 	log.info("CKD_IPAO1 -aktualizuje proces processid: " + sProcessId);
		 	processManagerService.setContextforUpdatedProcess(sProcessId,sActivityId, dossier);
		 	//ponowne pobranie kontekstu po aktualizacji procesu
		 	contextMap = new HashMap<String, Object>(); 
		  	contextMap = processService.getProcessContext(sProcessId);	    			 	
	    	boolean data_changed = dossierManagerService.updateDossierDataIfChanged(doss2update);
	    	if (data_changed) log.info("CKD_IPAO1 - dane dossier zostaly zmienione, proces zaktualizowano: " + sProcessId);
	    	
	    	//Aktualizacja slownika
	    	String sSklep = s_sklep;
	    	// The accountant list is rebuilt from s_sklep, not s_store_no, and replaces lista_ksie
	    	// in the reloaded map.
	    	String sKsie = CKDTools.getKsieForShop(sSklep);	    	    	
	 	    log.debug("lista_ksie: " + contextMap.get("lista_ksie").toString()); 	    	  
	 	    contextMap.put("lista_ksie", sKsie);	 	        	          	        		  

		    // The comparison ignores case, so "zdz" also keeps the current status; any other value
		    // becomes "W analizie".
		    if (sStatus.compareToIgnoreCase("ZDZ") != 0) {
		    	contextMap.put("status", "W analizie");
		    }	    	
	    } catch (Exception e) {
	    	log.error("CKD_IPAO1 -" + e.getMessage(), e);
	    	Functions.addCommentToActivity(sProcessId, sActivityId,"Nie udało się zaktualizowac danch z IPAO: " + e.getMessage());		    	
	     	// The error is absorbed only when the status is ZDZ and the message contains
	     	// DossierTranslator._zgrupowane. In that case the status becomes "ZDZ-zgrupowane", and
	     	// the save below still runs with whichever map was loaded last.
	     	if ((sStatus.compareToIgnoreCase("ZDZ") != 0) || (e.getMessage().indexOf(DossierTranslator._zgrupowane) <0)){
	     		throw e;		    	
		    }else{
		    	contextMap.put("status", "ZDZ-zgrupowane");
		    }		 	
	    }
	    log.debug("selected_ksie: " + contextMap.get("selected_ksie").toString());
     
	    // selected_ksie is set from the s_lista_ksie parameter, which overwrites the value logged
	    // just above.
	    contextMap.put("selected_ksie", s_lista_ksie);
		// The same map is saved to the activity context and then to the process context.
		activityService.setActivityContext(sProcessId, sActivityId, contextMap);
		processService.setProcessContext(sProcessId, contextMap); 
	}
}
