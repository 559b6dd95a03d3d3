/*
 * Fills the process context with the starting data for a process: the store of the initiating
 * user, the initiator's name and a value that CKDTools derives from that store. The process
 * context is read, extended and written back both to the current activity and to the process. Any
 * failure is only logged and the activity carries on; if the read itself fails, nothing is
 * written.
 */
package com.talrarex.util.extension.P0015.ckd_pw;

import com.talrarex.util.extension.P0015.ckd.CKDTools;
import com.valdador.lm.categories.Categories;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Workflow application whose execute method the engine calls with the current process and activity
 * ids.
 */
@Application
public class PW_GetInitData {

	public static Logger log = Logger.getLogger(PW_GetInitData.class);
	
	@Autowired
    private ProcessService processService;
	@Autowired
    private ActivityService activityService;
    
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("pw_get_init_data-app")
        .name("pw_get_init_data-app.name")
        .description("pw_get_init_data-app.desc")
        .category(Categories.CLIENT)
        .icon(SilkIconPack.APPLICATION);
    }

    public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext ) throws ClassNotFoundException, Exception {
    	// Both ids come from the engine and key every context read and write below.
    	String sProcessId = applicationContext.getProcessId();
        String sActivityId = applicationContext.getActivityId();
        Map<String, Object> contextMap = new HashMap<String, Object>();
        
        log.info("PW_GetInitData - processid: "+sProcessId+", activityid: "+sActivityId);
        
        try {
        	// Ustawianie zmiennych startowych specyficznych dla procesu
        	contextMap = processService.getProcessContext(sProcessId);

        	String sJo = "";
        	// The cast assumes the "Initiator" variable holds a String; a value of another type
        	// throws ClassCastException, which the catch logs.
        	String sInitiator = (String)contextMap.get("Initiator");

        	// Pobierz sklep, z którego wszedł pracownik
        	OrganizationalUnitFinder organizationalUnitFinder = FinderFactory.getOrganizationalUnitFinder();
        	List<OrganizationalUnit> organizationalUnits = organizationalUnitFinder.findByUserName(sInitiator);
        	// Only the first unit found is used, so a user in several units gets the first one the
        	// finder returns; with no units, sJo stays empty and is still stored.
        	if (organizationalUnits != null && organizationalUnits.size() > 0){
        		String sNazwa_sklepu = organizationalUnits.get(0).getName();
        		// Builds "<first five symbol characters> - <unit name>", e.g. symbol "12345X" and
        		// name "Centrum" give "12345 - Centrum"; a symbol shorter than five characters
        		// throws StringIndexOutOfBoundsException and nothing is saved.
        		sJo = organizationalUnits.get(0).getSymbol().substring(0,5) + " - " + sNazwa_sklepu;
        	}		
        	log.debug("PW_GetInitData - slep: "+sJo);

        	contextMap.put("sklep", sJo);
        	contextMap.put("osoba_rejestrujaca", sInitiator);

        	// Receives the same store string just stored, including an empty one when no unit was
        	// found.
        	String sKsie = CKDTools.getKsieForShop(sJo);
        	contextMap.put("lista_ksie", sKsie);
        	
			// The same map goes to the activity context and the process context, so both see the
			// new keys.
			activityService.setActivityContext(sProcessId, sActivityId, contextMap);
			processService.setProcessContext(sProcessId, contextMap); 

        } catch (Exception e) {
        	log.error("PW_GetInitData - blad pobierania danych: "+e.getMessage(), e);
        }
    }
}
