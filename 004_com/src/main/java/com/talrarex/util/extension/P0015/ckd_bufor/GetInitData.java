/*
 * Fills in the shop label for a workflow process from the organizational unit of the user who
 * started it. `definition` registers the step with the workflow engine. `execute` reads the
 * process context, looks up the units of the user named under "Initiator" and builds the label
 * from the first unit. It stores the label under "sklep" and writes the whole map back to the
 * activity and process contexts. Any failure is logged and rethrown, so the engine sees the step
 * fail.
 */
package com.talrarex.util.extension.P0015.ckd_bufor;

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
 * Plugin GetInitData
 */
@Application
public class GetInitData
{

	public static Logger log = Logger.getLogger(GetInitData.class);

    @Autowired
    private ProcessService processService;

    @Autowired
    private ActivityService activityService;


    @Define
    public void definition(ApplicationDefinitionBuilder builder) 
    {
        // The id string is what the engine registers the step under; the name and description
        // strings are passed through as given.
        builder.id("ckd_bufor_getinidata-app")
        	   .name("ckd_bufor_getinidata-app.name")
        	   .description("ckd_bufor_getinidata-app.desc")
               .category(Categories.CLIENT)
               .icon(SilkIconPack.APPLICATION);
    }

    public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception 
    {
        String sProcessId = applicationContext.getProcessId();
        String sActivityId = applicationContext.getActivityId();
        
        Map<String,Object> contextMap = new HashMap<String, Object>();
        
        log.info("GetInitData - processid: " + sProcessId + ", activityid: " + sActivityId );
        
        try
        {
            contextMap = processService.getProcessContext(sProcessId);
            
            // A missing "Initiator" entry makes toString throw a NullPointerException, which
            // reaches the catch below and is rethrown.
            String sInitiator = contextMap.get("Initiator").toString();
            String sJo = "";
            
            OrganizationalUnitFinder organizationalUnitFinder = FinderFactory.getOrganizationalUnitFinder();
            List<OrganizationalUnit> aList = organizationalUnitFinder.findByUserName(sInitiator, new String[0]);
            
            // When the initiator belongs to no unit, "sklep" is still written, but as the blank
            // string set above.
            if (aList != null && aList.size() > 0)
            {
            	OrganizationalUnit sNazwa_sklepu = aList.get(0);
	            // Only the first unit counts; a symbol "ABCDE123" with name "Shop" yields "ABCDE -
	            // Shop", and a symbol shorter than five characters throws
	            // StringIndexOutOfBoundsException.
	            sJo = sNazwa_sklepu.getSymbol().substring(0, 5)  + " - " + sNazwa_sklepu.getName();
            }
            
            log.debug("GetInitData - slep: " + sJo);
            contextMap.put("sklep", sJo);
            
            
            // The full process map, not just the new key, is copied into both contexts so later
            // steps can read "sklep" from either.
            activityService.setActivityContext(sProcessId, sActivityId, contextMap);
            processService.setProcessContext(sProcessId, contextMap);
        }
        catch( Exception e )
        {
            log.error("GetInitData - blad pobierania danych: " + e.getMessage(), e);
            throw e;
        }
    }
}
