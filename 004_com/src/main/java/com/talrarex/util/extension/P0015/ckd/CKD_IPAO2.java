/*
 * Refreshes a workflow process from dossier data looked up by store, dossier number and date, then
 * writes the result back into the activity and process contexts. execute builds a DossierKey from
 * the string parameters and loads the dossier through DossierTranslator. It hands the dossier to
 * ProcessManager to update the process, and passes a second Dossier built from it to
 * DossierManager, which stores it if the data changed. It then replaces lista_ksie with the list
 * for s_sklep, resets the status unless it was ZDZ, and sets selected_ksie to s_lista_ksie. One
 * map is saved to both contexts, activity first.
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
public class CKD_IPAO2 {

    public static Logger log = Logger.getLogger(CKD_IPAO2.class);
    @Autowired
    private DossierManager dossierManagerService;
    @Autowired
    private ProcessManager processManagerService;
    @Autowired
    private ProcessService processService;
    @Autowired
    private ActivityService activityService;
    
    @Define
	public void definition(ApplicationDefinitionBuilder builder) {
	  builder.id("ckd_ipao2-app").name("ckd_ipao2-app.name").description("ckd_ipao2-app.desc")
	            .category(Categories.CLIENT)
	            .icon(SilkIconPack.APPLICATION)
	            .parameter().id("s_status").name("ckd_ipao2-app.s_status.name").type(Types.STRING).create() 
                    .parameter().id("s_selected_ksie").name("ckd_ipao2-app.s_selected_ksie.name").type(Types.STRING).create()
                    .parameter().id("s_lista_ksie").name("ckd_ipao2-app.s_lista_ksie.name").type(Types.STRING).create()
	            .parameter().id("s_store_no").name("ckd_ipao2-app.s_store_no.name").type(Types.STRING).create() 
                    .parameter().id("s_dossier_no").name("ckd_ipao2-app.s_dossier_no.name").type(Types.STRING).create() 
                    .parameter().id("s_ipao_date").name("ckd_ipao2-app.s_ipao_date.name").type(Types.STRING).create() 
                    .parameter().id("s_sklep").name("ckd_ipao2-app.s_sklep.name").type(Types.STRING).create() 
            ;
	}

    /**
     * s_status must be non-null, since both ZDZ checks call compareToIgnoreCase on it.
     */
    public void execute(ApplicationContext applicationContext,  
            ActivityContextMap activityContext,  
            @Param  String s_status,  
            @Param  String s_selected_ksie,
            @Param  String s_lista_ksie,  
            @Param  String s_store_no,  
            @Param  String s_dossier_no,  
            @Param  String s_ipao_date,  
            @Param  String s_sklep  
    ) throws Exception {
		
        String sProcessId = applicationContext.getProcessId();
        String sActivityId = applicationContext.getActivityId();
        Map<String, Object> contextMap = new HashMap<String, Object>();

        log.info("CKD_IPAO2 - processid: " + sProcessId + ", activityid: " + sActivityId);
        
        String sStatus = s_status;

		try {
                    // Fetched before any dossier work so that, if a later step in the try fails,
                    // the catch path and the final save still work on the process context.
                    contextMap = processService.getProcessContext(sProcessId);

                    String sStore = s_store_no;
                    String sDossierNo = s_dossier_no;
                    String sIpaoDate = s_ipao_date;

                    // The store must parse as an int and the dossier number as a long, or
                    // NumberFormatException goes to the catch below; the date must be a four-digit
                    // year, month and day joined by hyphens.
                    DossierKey dossKey = new DossierKey(Integer.valueOf(sStore).intValue(), Long.valueOf(sDossierNo).longValue(), Functions.convertStringToDate(sIpaoDate,"yyyy-MM-dd") );
                    Dossier dossier = DossierTranslator.getAllDossierData(dossKey);
                    // The two calls below get separate objects: the fetched dossier goes to the
                    // process update and this one goes to the change check.
                    Dossier doss2update = new Dossier(dossier);
                    
                    //ustawiamy wartosci do procesu
                    log.info("CKD_IPAO2 -aktualizuje proces processid: " + sProcessId + ", activityid: " + sActivityId );
                    
                    processManagerService.setContextforUpdatedProcess(sProcessId, sActivityId, dossier);
                    
                    contextMap = new HashMap<String, Object>();   //w ipao update process context zostala zaktualizowana
                    // Refetched because setContextforUpdatedProcess writes to the process context;
                    // keeping the earlier map would save its older values over that update at the
                    // end.
                    contextMap = processService.getProcessContext(sProcessId);
                    
                    // The result only decides whether the change is logged; the flow continues
                    // either way.
                    boolean data_changed = dossierManagerService.updateDossierDataIfChanged( doss2update);
                    if(data_changed) {
                        log.info("CKD_IPAO2 - dane dossier zostaly zmidenione, proces zaktualizowano: " + sProcessId);
                    }

                    //tylko ksie ktore zakwalifikowal dostawca zostaja w procesie aktualizacji
                    //zobaczyc s_lista_ksie i s_sklep
                    String sSklep = s_sklep;
                    // The list for this shop replaces the lista_ksie taken from the process
                    // context, so only these entries stay in the process.
                    String sKsie = CKDTools.getKsieForShop(sSklep);

                    // The context must hold lista_ksie here, because toString is called on its
                    // value before it is replaced.
                    log.debug("lista_ksie: " + contextMap.get("lista_ksie").toString());
                    contextMap.put("lista_ksie",sKsie);

                    //tutaj ma on przejsc do osobnego kroku i pozwolic mu zatwierdzic zmiane statusu
                    //chyba ze od poczatku to jest ZDZ!
                    if(sStatus.compareToIgnoreCase("ZDZ") != 0 ){
                        // Any status other than ZDZ, case ignored, is reset to this value; a ZDZ
                        // status keeps whatever the context already holds.
                        contextMap.put("status","W analizie ponownie");
                    }
		    }
		catch (Exception e) {
                    log.error("CKD_IPAO2 -"+ e.getMessage(), e);
                    Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się zaktualizowac danch z IPAO: " + e.getMessage());
                    //obsluga sytuacji blokady aktualizoawania danych po nadaniu ZDZ
                    if(sStatus.compareToIgnoreCase("ZDZ") == 0  && e.getMessage().indexOf(DossierTranslator._zgrupowane) >=0) {
                        // Reached only when s_status is ZDZ and the error message contains
                        // DossierTranslator._zgrupowane; the error is then absorbed, this status
                        // is recorded and the method goes on to save the context. Every other
                        // failure is rethrown after the activity comment, so neither context is
                        // saved.
                        contextMap.put("status","ZDZ-zgrupowane");
                    }
                    else
                        throw e;
                }

        // Runs on both the success path and the absorbed-error path; the context must hold
        // selected_ksie, which is then overwritten with s_lista_ksie.
        log.debug("selected_ksie: "+ contextMap.get("selected_ksie").toString());
        contextMap.put("selected_ksie",s_lista_ksie);
        
        // The same map is written to the activity context and then to the process context.
        activityService.setActivityContext(sProcessId, sActivityId,contextMap);
        processService.setProcessContext(sProcessId, contextMap );
	}

}
