/*
 * A workflow variable setter that appends one row to a dynamic table about a partial customs
 * clearance. The row holds the SAD number, amount, percentage, an empty assignment and an archive
 * link, and is stored under the five column ids. set runs three steps in order on the process
 * named by processIdToUpdate: add the row to every open activity's context, add it to the process
 * context, then post a comment on the process's last activity. An exception in any step stops the
 * later ones, is logged at debug level and is rethrown.
 */
package com.valdador.plugin.client.setters;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.valdador.plugin.client.common.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@VariableSetter
public class AddSADDataToExistingInvoice {

    private  Logger log = Logger.getLogger(AddSADDataToExistingInvoice.class);

    @Autowired
    private ProcessService processService;
    @Autowired
    private ActivityService activityService;
    @Autowired
    private ActivityFinder activityFinder;
    @Autowired
    private CommentService commentService;
    
    /**
     * The column ids of the dynamic table. Both update methods fill them by index 0 to 4 and pass
     * the whole array to addRecords, so changing the order changes which value lands in which
     * column.
     */
    private final String[] TEMPORARY_ADMISSION_TABLE_COLUMN_IDS ={"pdszf_numer_sad", "pdszf_kwota_odprawy_cze", "pdszf_procent_z_calosci","pdszf_assignment", "pdszf_podglad"};
    
    @Define
    public void definition(VariableSetterDefinitionBuilder builder) {
        builder
            .id("add-sad-data-to-existing-invoice-setter")
            .name("setter.add-sad-data-to-existing-invoice.name")
            .description("setter.add-sad-data-to-existing-invoice.desc")
            .category(Categories.INVOICES)
            .icon(SilkIconPack.TABLE_ROW_INSERT)
            .parameter()
                .id("sadNo")
                .name("setter.add-sad-data-to-existing-invoice.sadNo.name")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("amount")
                .name("setter.add-sad-data-to-existing-invoice.amount.name")
                .type(Types.FLOAT)
                .create()
            .parameter()
                .id("percentOfInv")
                .name("setter.add-sad-data-to-existing-invoice.percentOfInv.name")
                .type(Types.FLOAT)
                .create()
            .parameter()
                .id("processIdToUpdate")
                .name("setter.add-sad-data-to-existing-invoice.processIdToUpdate.name")
                .type(Types.STRING)
                .create()
            .parameter()
                .id("referenceNo")
                .name("setter.add-sad-data-to-existing-invoice.referenceNo.name")
                .type(Types.STRING)
                .create();
    }
    
    public void set(@Param String sadNo, @Param Double amount,  @Param Double percentOfInv,
            @Param String processIdToUpdate, @Param String referenceNo, AcceptanceContext acceptanceContext) {
        
         
        try {
            updateActivityContext(sadNo, amount, percentOfInv, referenceNo, processIdToUpdate);
            updateProcessContext(sadNo, amount, percentOfInv, referenceNo, processIdToUpdate);
            addCommentWithUpdatedData(sadNo, amount, processIdToUpdate);
        } catch (Exception e) {
            // The exception is logged and rethrown unchanged, so the workflow sees the original
            // failure.
            log.debug(e.getMessage(), e);
            throw e;
        }
    }
    
    
    private void updateActivityContext(String sadNo, Double amount,  Double percentOfInv,String referenceNo,
            String processIdToUpdate) {
        // Only activities still open in the target process get the row; with none open, the
        // process context and comment are still updated.
        List<Activity> activities = activityFinder.findOpenedActivities(processIdToUpdate);
        for(Activity activity : activities){
            Map<String, Object> activityContextMap = activityService.getActivityContext(processIdToUpdate, activity.getActivityId());
            Map<String,String> toAdd = new HashMap<>();
            toAdd.put(TEMPORARY_ADMISSION_TABLE_COLUMN_IDS[0], sadNo);
            // String.valueOf on a Double gives text such as "12.5"; a null amount becomes "null".
            toAdd.put(TEMPORARY_ADMISSION_TABLE_COLUMN_IDS[1], String.valueOf(amount));
            toAdd.put(TEMPORARY_ADMISSION_TABLE_COLUMN_IDS[2], String.valueOf(percentOfInv));
            toAdd.put(TEMPORARY_ADMISSION_TABLE_COLUMN_IDS[3], "");
            toAdd.put(TEMPORARY_ADMISSION_TABLE_COLUMN_IDS[4], getDocLink(referenceNo));
            // addRecords receives the current context, the column ids and the new row values. The
            // map it returns is merged back with putAll, replacing entries with the same keys, and
            // the whole context is then saved.
            Map<String, Object> addedRecords = DynamicTableFunctions.addRecords(activityContextMap, TEMPORARY_ADMISSION_TABLE_COLUMN_IDS, toAdd);
            log.debug("Rekordy dodane do zadania "+activity.getActivityId()+": "+addedRecords);
            activityContextMap.putAll(addedRecords);
            activityService.setActivityContext(processIdToUpdate, activity.getActivityId(), activityContextMap);
        }
    }
    
    private void updateProcessContext(String sadNo, Double amount, Double percentOfInv, String referenceNo, String processIdToUpdate){
        // The same five-value row as in the activity step, written here to the process-level
        // context so the table is present there too.
        Map<String, Object> processContextMap = processService.getProcessContext(processIdToUpdate);
        Map<String,String> toAdd = new HashMap<>();
        toAdd.put(TEMPORARY_ADMISSION_TABLE_COLUMN_IDS[0], sadNo);
        toAdd.put(TEMPORARY_ADMISSION_TABLE_COLUMN_IDS[1], String.valueOf(amount));
        toAdd.put(TEMPORARY_ADMISSION_TABLE_COLUMN_IDS[2], String.valueOf(percentOfInv));
        toAdd.put(TEMPORARY_ADMISSION_TABLE_COLUMN_IDS[3], "");
        toAdd.put(TEMPORARY_ADMISSION_TABLE_COLUMN_IDS[4], getDocLink(referenceNo));
        Map<String, Object> addedRecords = DynamicTableFunctions.addRecords(processContextMap, TEMPORARY_ADMISSION_TABLE_COLUMN_IDS, toAdd);
        log.debug("Rekordy dodane do procesu "+processIdToUpdate+": "+addedRecords);
        processContextMap.putAll(addedRecords);
        processService.setProcessContext(processIdToUpdate, processContextMap);
    }
    
    private void addCommentWithUpdatedData(String sadNo, Double amount, String processId){
        // The comment is attached to whatever activity findLastActivity returns for the target
        // process, not to the one running this setter.
        String activityId =  activityFinder.findLastActivity(processId).getActivityId();
        Comment comment = new Comment();
        comment.setProcessId(processId);
        comment.setActivityId(activityId);
        // The author is always the fixed user "admin"; the timestamp is the current time in epoch
        // milliseconds.
        comment.setUserId("admin");
        comment.setTimestamp(new Date().getTime());
        comment.setComment("Dodano odprawę częściową przypisaną do tej faktury. Kwota odprawy = "+ convertFromStringToAmount(amount)+ ", Numer SAD = "+ sadNo);
        commentService.createComment(comment);
    }
    
    /**
     * The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 1234.5 gives
     * "1234.5" and 10.0 gives "10". Where the default locale uses a comma separator, "1234,5" is
     * turned back into "1234.5".
     */
    public String convertFromStringToAmount(Double value) {
        String sAmount = new DecimalFormat("#.##").format(value);
        sAmount = sAmount.replace(",", ".");
        return sAmount;
    }
    
    
    private String getDocLink(String referenceNo) {
        // The base URL comes from the HTTPLink system property; referenceNo is appended as given
        // as the value of the journal-number index search.
        String link = SystemProperties.getString("HTTPLink");
        return link+"/ShowDocumentFromArchive.do?type=docclass&objectName=Faktury%20-%20odprawy%20cz%C4%99%C5%9Bciowe&indexName=Numer%20dziennika&value="+referenceNo;
    }
}
