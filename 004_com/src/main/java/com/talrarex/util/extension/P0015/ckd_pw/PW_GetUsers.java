/*
 * Looks up the users who hold the role "ckd_rejestrujacy_zwrot", narrows them to one store through
 * Functions, and stores the result in the process variable "lista_dpt". The store comes in as the
 * parameter s_sklep, and only its first five characters are used. The updated context is written
 * to both the activity and the process. On failure the error is logged and also added as a comment
 * on the activity, and execute returns normally.
 */
package com.talrarex.util.extension.P0015.ckd_pw;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.OUMethods.OUData;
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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class PW_GetUsers {
	public static Logger log = Logger.getLogger(PW_GetUsers.class);
	
	@Autowired
    private ProcessService processService;
	@Autowired
    private ActivityService activityService;
    
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // Declares the single string parameter s_sklep that the engine passes into execute.
        builder.id("pw_get_users-app")
        .name("pw_get_users-app.name")
        .description("pw_get_users-app.desc")
        .category(Categories.CLIENT)
        .icon(SilkIconPack.APPLICATION)
        .parameter()
            .id("s_sklep")
            .name("pw_get_users-app.s_sklep.name")
            .type(Types.STRING)
            .create();        
    }

    public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, 
    		@Param String s_sklep) throws Exception {
    	
    	String sProcessId = applicationContext.getProcessId();
        String sActivityId = applicationContext.getActivityId();
        Map<String, Object> contextMap = new HashMap<String, Object>();
        
        log.info("PW_GetUsers - processid: "+sProcessId+", activityid: "+sActivityId);
        
        try {
        	// Existing process variables are kept, and "lista_dpt" is added to or overwrites them.
        	contextMap = processService.getProcessContext(sProcessId);
        
        	String sSklep = s_sklep;
			Set<String> setListaOsob = new HashSet<String>();
			
			// Replaces the empty set made above, so the role lookup alone decides which users are
			// filtered.
			setListaOsob = OUData.getUsersForRole_Set("ckd_rejestrujacy_zwrot");     
			// Uses the same five-character prefix that PW_GetInitData places before " - "; a null
			// or shorter s_sklep throws here and "lista_dpt" is not written.
			String sListaUz = Functions.getUsersListForLocalization(setListaOsob, sSklep.substring(0, 5));
			contextMap.put("lista_dpt", sListaUz);
			
			activityService.setActivityContext(sProcessId, sActivityId, contextMap);
			processService.setProcessContext(sProcessId, contextMap);
        } catch (Exception e) {
        	log.error("PW_GetUsers - blad pobierania uzytkownikow: "+e.getMessage(), e);
        	// The error is kept on the activity as a comment but not rethrown, so the workflow
        	// continues without "lista_dpt".
        	Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się pobrac użytkowników: "+e.getMessage());
        }
    }
}
