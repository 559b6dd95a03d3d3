/*
 * Scheduled task that reworks purchase-request activities waiting at a given step using their
 * linked business trip. For each such activity, execute finds the open business-trip activity at
 * business_tr/waiting_for_pr_approval whose process id matches the PR's bt_process_id. Process
 * contexts store row data as semicolon-separated strings, where position i in every list describes
 * the same cost row, so the split arrays are indexed in parallel. The trip's cost rows generated
 * for this PR are copied into the PR context and totals are recomputed with the current NBP rate.
 * The trip's approval flags are then saved, and the PR is accepted with an action chosen from what
 * the rows required. A failure on one activity is logged and the loop goes on to the next.
 */
package com.valdador.plugin.scheduledtasks;

import com.talrarex.util.MathFunctions;
import com.valdador.plugin.P0045Tools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@ScheduledTask
public class VerifyBusinessTripPoAfterReturn {

    public static Logger log = Logger.getLogger(VerifyBusinessTripPoAfterReturn.class);
    
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        
        builder.id("VerifyBusinessTripPoAfterReturn").name("Weryfikacja PO dla procesu Business Trip").description("")
                .cancelable()
                .parameter().id("processDefId").name("Id definicji procesu").description("").type(Types.STRING).create()
                .parameter().id("checkTaskId").name("Id zadania buforowego").description("").type(Types.STRING).create()
                ; 
    }
    
    public void execute(@Param("processDefId")String processDefId, @Param("checkTaskId")String checkTaskId) {
        
        log.debug("VerifyBusinessTripPoAfterReturn for task: "+checkTaskId);
        ActivityService as = ServiceFactory.getActivityService();
        ProcessService ps = ServiceFactory.getProcessService();
        
        try{
            // The activities to rework: those found for the given process definition id and step
            // id.
            ArrayList<Activity> allTasksToCheck = P0045Tools.findOpenActivitiesForId(processDefId, checkTaskId);
            log.debug("Found "+allTasksToCheck.size()+" tasks at bufor step...");
            // Set again for each matching cost row before it is read, so a value left from an
            // earlier activity does not affect a decision.
            String poAction = "";
            
            for(Activity activity : allTasksToCheck){
                log.debug("Verification of: "+activity.getActivityId());
                // Per-activity try, so an exception here skips only this activity.
                try{
                    Map<String,Object> ctx = as.getActivityContext(activity.getProcessId(), activity.getActivityId());
                    
                    String pr_no = (String)ctx.get("pr_no");
                    // The -1 limit keeps trailing empty entries, so "10;;" splits into three
                    // elements and positions stay aligned with the other lists.
                    String[] total_value = ctx.get("total_value").toString().split(";", -1);
                    
                    // These lists grow together, one entry per matched cost row, and are joined
                    // back with ";" into the PR context.
                    List<String> descrip = new ArrayList<String>();
                    List<String> newUnitPrice =  new ArrayList<String>();
                    List<String> newTotalValue =  new ArrayList<String>();
                    List<String> newProductCode =  new ArrayList<String>();
                    List<String> newProductName =  new ArrayList<String>();
                    List<String> newGlAccount =  new ArrayList<String>();
                    List<String> newGlDescr =  new ArrayList<String>();
                    List<String> newComment =  new ArrayList<String>();
                    
                    double total = 0;
                    double total_pln = 0;
                    double dAmount = 0;
                    boolean poHigher = false, poLower = false, noChange = false;
                    
                    // find bt and check if any of prs has changed
                    String bt_process_id = (String)ctx.get("bt_process_id");
                    // The business-trip definition and step are fixed here and searched again for
                    // every PR activity.
                    ArrayList<Activity> btTasksToCheck = P0045Tools.findOpenActivitiesForId("business_tr", "waiting_for_pr_approval");
                    Activity btActivity = null;
                    for(Activity act : btTasksToCheck){
                        // A null bt_process_id never matches, since equalsIgnoreCase(null) is
                        // false.
                        if(act.getProcessId().equalsIgnoreCase(bt_process_id)){
                            btActivity = act;
                            break;
                        }
                    }
                    // Without a matching trip the PR context is unchanged and all flags stay
                    // false, so no action is taken for this PR.
                    if(btActivity != null){
                        Map<String,Object> btCtx = as.getActivityContext(btActivity.getProcessId(), btActivity.getActivityId());
                        // make changes in data
                        String sDelegationNo =  (String)btCtx.get("business_travel_no");
                        String[] tTypeOfCost = btCtx.get("type_of_cost").toString().split(";", -1);
                        String[] tCostCurrency = btCtx.get("cost_currency_booking").toString().split(";", -1);
                        String[] tCostValue = btCtx.get("cost_value").toString().split(";", -1);
                        String[] tGeneratePo = btCtx.get("generate_po").toString().split(";", -1);
                        String[] tGeneratedPrPo = btCtx.get("generated_prpo_no").toString().split(";", -1);
                        String[] tApprovalRequired = btCtx.get("approval_required").toString().split(";", -1);                    
                        String[] tCcNo = btCtx.get("cc_no_cost").toString().split(";", -1);
                        String[] tCcHolder = btCtx.get("cc_holder_cost").toString().split(";", -1);

                        String[] tProductCode = btCtx.get("product_code_cost").toString().split(";", -1);
                        String[] tProductName = btCtx.get("product_name_cost").toString().split(";", -1);
                        String[] tGlAccount = btCtx.get("gl_account").toString().split(";", -1);
                        String[] tGlDescription = btCtx.get("gl_description").toString().split(";", -1);
                        String[] tComment = btCtx.get("comment_tab").toString().split(";", -1);

                        int pCount = 0; 
                        String currency = (String)ctx.get("currency"); // default PR currency
                        // The loop runs over the cost values, so every other split array must have
                        // at least as many entries, or an index exception skips this PR before the
                        // trip is saved.
                        for(int i=0;i<tCostValue.length;i++){
                            log.debug(pr_no+" | "+tGeneratedPrPo[i]+" | "+tGeneratePo[i]+" | "+tApprovalRequired[i]);
                            // A row belongs to this PR when its generated PR/PO number equals
                            // pr_no, ignoring case, and generate_po is "yes".
                            if(pr_no.equalsIgnoreCase(tGeneratedPrPo[i]) && tGeneratePo[i].equalsIgnoreCase("yes")){
                                // check if approval is needed
                                if(tApprovalRequired[i].matches("Yes.*higher")){
                                    poAction = "value_higher";
                                    poHigher = true;
                                } else if(tApprovalRequired[i].matches("Yes.*lower")){
                                    poAction = "value_lower";
                                    poLower = true;
                                } else if(tApprovalRequired[i].equalsIgnoreCase("No")){
                                    poAction = "no_change";
                                    noChange = true;
                                } else {
                                    poAction = "";
                                }
                                log.debug(poAction);

                                // regenerate approved costs
                                if(poAction.equalsIgnoreCase("value_higher") || poAction.equalsIgnoreCase("value_lower")){
                                    newUnitPrice.add(tCostValue[i]);
                                    newTotalValue.add(tCostValue[i]);
                                    dAmount = MathFunctions.round(Double.valueOf(tCostValue[i]), 2);
                                    total = MathFunctions.round(Double.valueOf(total+dAmount), 2);
                                    tApprovalRequired[i] = "No";
                                } else {
                                    // pCount counts matched rows, so the k-th matched trip row
                                    // reuses the PR's k-th existing value. For example, if trip
                                    // rows 1 and 3 match, they take total_value[0] and
                                    // total_value[1].
                                    newUnitPrice.add(total_value[pCount]);
                                    newTotalValue.add(total_value[pCount]);
                                    // In this branch total still adds the trip's cost value, not
                                    // the PR value kept as the price.
                                    dAmount = MathFunctions.round(Double.valueOf(tCostValue[i]), 2);
                                    total = MathFunctions.round(Double.valueOf(total+dAmount), 2);
                                }
                                // use currency and cost center from business trip
                                log.debug(tCostCurrency[i]);
                                // Overwritten on each matched row, so the last matched row decides
                                // the currency used for the rate and the cost-center fields.
                                currency = tCostCurrency[i];
                                ctx.put("currency", tCostCurrency[i]);
                                ctx.put("cost_center_no", tCcNo[i]);
                                ctx.put("cost_center", GeneratePoForBusinessTrip.getCCName(tCcNo[i]));
                                ctx.put("department_manager", tCcHolder[i]);

                                descrip.add(sDelegationNo.concat(" ").concat(tTypeOfCost[i]));

                                // copy other data
                                newProductCode.add(tProductCode[i]);
                                newProductName.add(tProductName[i]);
                                newGlAccount.add(tGlAccount[i]);
                                newGlDescr.add(tGlDescription[i]);                        
                                newComment.add(tComment[i]);
                                pCount++;
                            }
                        }
                        // Only approval_required was changed. The trip is saved to both its
                        // process and its activity context before the PR is accepted below.
                        btCtx.put("approval_required", String.join(";", tApprovalRequired));
                        ps.setProcessContext(btActivity.getProcessId(), btCtx);
                        as.setActivityContext(btActivity.getProcessId(), btActivity.getActivityId(), btCtx);
                        log.debug("Updated BT: "+btActivity.getProcessId() + " | " +btActivity.getActivityId());
                        
                        // get current currency rate
                        SimpleDateFormat workflowDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date currentDate = new Date();
                        String sCurrentDate = workflowDateFormat.format(currentDate);

                        String sRate = Double.toString(P0045Tools.getCurrencyRateFromNbp(currency,sCurrentDate).doubleValue());
                        double dRate = 0.0;
                        if (!StringUtils.isBlank(sRate)) {
                            dRate = Double.parseDouble(sRate);
                            log.debug(total+" * "+dRate);
                            // Example: a total of 100.0 at a rate of 4.25 gives 425.0 in PLN.
                            total_pln = MathFunctions.round(Double.valueOf(total * dRate), 2);
                        }
                        // pr_total_value_in_pln and total_in_pln receive the same value.
                        ctx.put("total", total);
                        ctx.put("pr_total_value_in_pln", total_pln);
                        ctx.put("total_in_pln", total_pln);
                        ctx.put("unit_net_price", String.join(";", newUnitPrice));
                        ctx.put("total_value", String.join(";", newTotalValue));
                        ctx.put("descrip", String.join(";", descrip));
                        ctx.put("product_code", String.join(";", newProductCode));
                        ctx.put("product_name", String.join(";", newProductName));
                        ctx.put("gl_account", String.join(";", newGlAccount));
                        ctx.put("gl_descr", String.join(";", newGlDescr));
                        ctx.put("comments", String.join(";", newComment));

                    }

                    log.debug(poHigher+" "+poLower+" "+noChange);
                    String action = "";
                    // Example: one row marked higher and another marked lower gives
                    // "value_higher".
                    if(poHigher){
                        action = "value_higher";
                    } else if(poLower){
                        action  = "value_lower";
                    } else if(noChange){
                        action = "no_change";
                    }
                    if(!StringUtils.isBlank(action)){
                        // The updated PR context and the chosen action are passed on together with
                        // the activity's definition id.
                        P0045Tools.acceptActivity(activity.getProcessId(), activity.getActivityDefinitionId(), ctx, action);
                    } else {
                        log.debug("No changes, no action needed...");
                    }
                } catch (Exception e){
                    log.error("Error for: "+activity.getActivityId());
                    log.error(e.getMessage(), e);
                }
                
            }
        } catch (Exception ex){
            log.error(ex.getMessage(), ex);
        } finally {
            log.debug("VerifyBusinessTripPoAfterReturn finished.");
        }
        
    }
    
}
