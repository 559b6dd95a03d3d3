/*
 * Workflow step that works out the split-payment flag, optionally fills supplier customer data,
 * and stores the users of a shop-specific role in the process context. It reads the process
 * context map and changes it in place. At the end it writes the same map to both the activity and
 * the process. The flag depends on the gross amount and the semicolon-separated "gtu" entry.
 * Customer data is looked up by the supplier's NIP only when an Oracle number was passed. Any
 * exception is logged and added to the activity as a comment, not rethrown.
 */
package com.talrarex.util.extension.P0015.ckd_pw;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.OUMethods.OUData;
import com.valdador.lm.categories.Categories;
import com.valdador.plugin.lm.util.extension.P0015.ckd_pw.PWTools;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class PW_GetAccountants {
    public static Logger log = Logger.getLogger(PW_GetAccountants.class);

     @Autowired
    private ProcessService processService;

    @Autowired
    private ActivityService activityService;
     
    @Autowired
    private PWTools pwToolsService;
     
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("pw_get_accountants-app")
                .name("pw_get_accountants-app.name")
                .description("pw_get_accountants-app.desc")
                .category(Categories.CLIENT)
                .icon(SilkIconPack.APPLICATION)
                .parameter()
                .id("s_sklep")
                .name("pw_get_accountants-app.s_sklep.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("d_brutto_pln")
                .name("pw_get_accountants-app.d_brutto_pln.name")
                .type(Types.FLOAT)
                .create()
                .parameter()
                .id("s_nr_oracle")
                .name("pw_get_accountants-app.s_nr_oracle.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("s_nip_dostawcy")
                .name("pw_get_accountants-app.s_nip_dostawcy.name")
                .type(Types.STRING)
                .create();
    }

    public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, 
            @Param String s_sklep, @Param Double d_brutto_pln, @Param String s_nr_oracle, 
            @Param String s_nip_dostawcy) throws Exception {
        
        String sProcessId = applicationContext.getProcessId();
        String sActivityId = applicationContext.getActivityId();
        log.info("PW_GetAccountants - processid: " + sProcessId + ", activityid: " + sActivityId);
        
        try {

            // This map is filled in by the steps below and saved only at the end, so an exception
            // before the save leaves both stored contexts unchanged.
            Map<String, Object> mProcessMap = processService.getProcessContext(sProcessId);
            String sSklep = s_sklep;
            String sNrOracle = s_nr_oracle;
            String sOU = "", sRole = "";
            // Unboxing the Double parameter: a null amount throws NullPointerException here, which
            // the catch below logs.
            double plnGrossSum = d_brutto_pln;
            String gtu = (String) mProcessMap.get("gtu");

            String sSplitPayment = "";
            // The threshold is strict, so exactly 15000 gives "NIE". Example: with gtu
            // "GTU_01;GTU_06" and 20000, the flag is "TAK"; with gtu "GTU_01" and 20000 it is
            // "NIE"; with no gtu and 20000 it is "TAK".
            if (gtu == null && plnGrossSum > 15000) {
                log.debug("Zaznaczam split payment");
                sSplitPayment = "TAK";
            } else if (gtu != null) {
                // Parts are not trimmed, so a value like "GTU_01; GTU_06" yields " GTU_06", which
                // matches none of the listed codes.
                String tGTU[] = gtu.split(";");
                List gtuList = new ArrayList();
                gtuList = Arrays.asList(tGTU);

                sSplitPayment = (plnGrossSum > 15000 && (gtuList.contains("GTU_02") || gtuList.contains("GTU_03")
                        || gtuList.contains("GTU_05") || gtuList.contains("GTU_06")
                        || gtuList.contains("GTU_07") || gtuList.contains("GTU_08")
                       || gtuList.contains("GTU_11"))) ? "TAK" : "NIE";

            } else {
                sSplitPayment = "NIE";
            }


            mProcessMap.put("split_payment", sSplitPayment);
            
            // The lookup key is the supplier NIP, not the Oracle number; s_nr_oracle only decides
            // whether the lookup happens.
            if (sNrOracle != null) {
                
                String sNip = s_nip_dostawcy;
                Map<String, String> mCustomer = PWTools.getCustomerDataByNip(sNip);
                
                // A null or empty result stores the NIP itself under "nr_oracle" and leaves the
                // other three keys untouched.
                if (mCustomer != null && mCustomer.size() > 0) {
                    log.debug("ustawiam klienta");
                    mProcessMap.put("nr_oracle", mCustomer.get("nr_oracle"));
                    mProcessMap.put("siedziba", mCustomer.get("siedziba"));
                    mProcessMap.put("nr_klienta", mCustomer.get("nr_klienta"));
                    mProcessMap.put("termin_platnosci", mCustomer.get("termin_platnosci"));
                } else {
                    mProcessMap.put("nr_oracle", sNip);
                }
            }
            
            // Takes the first five characters of the shop, e.g. "01234 - Shop" gives role
            // "Ksiegowa_01234". A null shop or one shorter than five characters throws, so nothing
            // is saved.
            sOU = sSklep.substring(0, 5);
            sRole = "Ksiegowa_" + sOU;

            log.debug("Pobranie osob o roli " + sRole);

           
            mProcessMap.put("lista_fra", OUData.getUsersForRole(sRole));
            
            // Reached only when every step above succeeded; the same map goes to the activity and
            // the process.
            activityService.setActivityContext(sProcessId, sActivityId, mProcessMap);
            processService.setProcessContext(sProcessId, mProcessMap);
            
        } catch (Exception e) {
            // The exception is not rethrown, so the workflow continues with the contexts as they
            // were before this step.
            log.error("PW_GetUsers - blad pobierania uzytkownikow: " + e.getMessage(), e);
            Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się pobrac użytkowników: " + e.getMessage());
        }
    }
    
    
    
}
